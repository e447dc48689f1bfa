/*
 * Edits one blocked contact whose id arrives as the "id" intent extra. On start it loads all
 * contacts, finds the one whose id matches, and fills the name and number fields and the
 * blocking-option spinner from its stored call and SMS flags. Save checks that both fields are
 * non-empty, turns the spinner position back into the two flags, updates that row by id and
 * closes; Cancel closes without writing. The flags are the localized yes and no strings, so the
 * spinner mapping in both directions must stay in step with the three entries of blockingOption.
 */
package com.Brivira.blockedNumber;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.Brivira.blockedNumber.classes.NewContact;
import com.Brivira.blockedNumber.classes.db.DatabaseHandler;
import com.balysv.materialripple.MaterialRippleLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;

public class ActivityEditNumberBlackList extends AppCompatActivity{

	private EditText numberEditText;
	private EditText nameEditText;
	private Spinner blockingOptionSpinner;
	private TextView txt_PhoneNo,txt_Name,txt_BlockingOptions;
	private String[] blockingOption;
	/**
	 * This is kept as the string from the intent; it is compared as text when loading and parsed
	 * to int when saving, so a non-numeric value fails at parseInt on save.
	 */
	private String id;
	private MyApplication globV;
	private Button btn_Cancel,btn_Save;
	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		setContentView(R.layout.activity_edit_number_blacklist); 
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		if(toolbar != null){
			toolbar.setTitle(R.string.add_number);
			toolbar.setLogo(R.drawable.ic_launcher);
			setSupportActionBar(toolbar);
		}
		globV = (MyApplication) getApplicationContext();
		globV.showInterstitial();

		id = getIntent().getStringExtra("id");
		// This order defines the spinner positions used by both databaseGetingData and
		// DatabaseUpdateEntry: 0 is call and SMS, 1 call only, 2 SMS only.
		blockingOption = new String[] { getString(R.string.call_sms), getString(R.string.call_only) ,getString(R.string.sms_only)};

		adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		Typeface myFont = Typeface.createFromAsset(this.getAssets(), "shinAkibapunx.ttf");

		txt_PhoneNo = (TextView)findViewById(R.id.text_phone_no);
		txt_PhoneNo.setTypeface(myFont);
		txt_Name = (TextView)findViewById(R.id.text_name);
		txt_Name.setTypeface(myFont);
		txt_BlockingOptions = (TextView)findViewById(R.id.text_blocking_options);
		txt_BlockingOptions.setTypeface(myFont);
		numberEditText = (EditText) findViewById(R.id.editTextPhoneNumber);
		nameEditText = (EditText) findViewById(R.id.editTextName);

		blockingOptionSpinner = (Spinner)findViewById(R.id.spinnerBlockingOption);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,blockingOption);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		blockingOptionSpinner.setAdapter(adapter);

		// This runs after the spinner has its adapter, since loading sets the spinner's selection.
		databaseGetingData();

		btn_Cancel = (Button)findViewById(R.id.btnCancel);
		btn_Save = (Button)findViewById(R.id.btnSaveEdit);
		ApplyMaterialEffect(btn_Cancel);
		ApplyMaterialEffect(btn_Save);

		btn_Cancel.setTypeface(myFont);
		btn_Cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityEditNumberBlackList.this.finish();
			}
		});

		btn_Save.setTypeface(myFont);
		btn_Save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// An empty name or number shows a toast and nothing is saved; DatabaseUpdateEntry
				// repeats the same check before writing.
				if(nameEditText.getText().toString().equals("") || nameEditText.getText().toString().equals(null) || numberEditText.getText().toString().equals("") || numberEditText.getText().toString().equals(null))
				{
					Toast.makeText(ActivityEditNumberBlackList.this, getString(R.string.make_sure_that_name_or_number_field_are_filled),Toast.LENGTH_LONG).show();		
				}
				else
				{
					DatabaseUpdateEntry();
				}
			}
		});

	}

	/**
	 * Walks all contacts and fills the form from the one whose id, turned to text, equals the id
	 * extra. If none matches, the fields stay empty and the spinner stays at position 0.
	 */
	public void databaseGetingData()
	{
		DatabaseHandler dbhandler;
		dbhandler = new DatabaseHandler(ActivityEditNumberBlackList.this);
		List<NewContact> contacts = dbhandler.getAllContacts();

		if (contacts != null && contacts.size() > 0)
		{
			for(int i =0;i<contacts.size();i++)
			{
				if(id.equals(""+contacts.get(i).getId()))
				{
					numberEditText.setText(contacts.get(i).getNumber());
					nameEditText.setText(contacts.get(i).getName());
					// Flags map to positions: yes/yes to 0, yes/no to 1, no/yes to 2; a no/no pair
					// matches none and leaves the spinner at its default 0.
					if(contacts.get(i).getCall().equals(getString(R.string.yes))  && contacts.get(i).getSMS().equals(getString(R.string.yes)))
						blockingOptionSpinner.setSelection(0);
					if(contacts.get(i).getCall().equals(getString(R.string.yes))  && contacts.get(i).getSMS().equals(getString(R.string.no)))
						blockingOptionSpinner.setSelection(1);
					if(contacts.get(i).getCall().equals(getString(R.string.no))  && contacts.get(i).getSMS().equals(getString(R.string.yes)))
						blockingOptionSpinner.setSelection(2);
				}
			}  
		}
		return;
	}

	/**
	 * Builds the call and SMS flags from the spinner position and updates the contact under the
	 * intent's id; position 2, for example, gives call "no" and SMS "yes".
	 */
	public void DatabaseUpdateEntry()
	{  
		if(nameEditText.getText().toString().length()>0 && !nameEditText.getText().toString().equals(null) && numberEditText.getText().toString().length()>0 && !numberEditText.getText().toString().equals(null))
		{
			String sms = "",call = "";
			DatabaseHandler dbhandler;
			dbhandler = new DatabaseHandler(ActivityEditNumberBlackList.this);

			// The spinner holds only three items, so one of these branches always sets both flags.
			if(blockingOptionSpinner.getSelectedItemPosition()==0) 
			{
				call = getString(R.string.yes);
				sms =  getString(R.string.yes);
			}
			if(blockingOptionSpinner.getSelectedItemPosition()==1) 
			{
				call = getString(R.string.yes);
				sms = getString(R.string.no);
			}
			if(blockingOptionSpinner.getSelectedItemPosition()==2) 
			{
				call = getString(R.string.no);
				sms = getString(R.string.yes);
			}
			NewContact updateContact = new NewContact(Integer.parseInt(id),nameEditText.getText().toString(),numberEditText.getText().toString(),call,sms);
			dbhandler.updateContact(updateContact);
			// The toast uses the application context, so it is not tied to this activity, which
			// finishes on the next line.
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.updated),Toast.LENGTH_SHORT).show();
			finish(); 
		}
		else
		{
			Toast.makeText(this, R.string.please_fill_all_fields, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onPause() {
		adView.pause();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		adView.resume();
	}
	@Override
	public void onDestroy() {
		adView.destroy();
		super.onDestroy();
	}

	/**
	 * This is the same ripple setup as on the blocked-call list; rippleDelayClick holds the click
	 * until the ripple animation ends.
	 */
	private void ApplyMaterialEffect(View view){
		MaterialRippleLayout.on(view)
				.rippleColor(Color.BLACK)
				.rippleOverlay(true)
				.rippleDiameterDp(10)
				.rippleHover(true)
				.rippleDelayClick(true)
				.rippleFadeDuration(350)
				.rippleDuration(500)
				.rippleAlpha(0.3f)
				.ripplePersistent(false)
				.create();
	}

}
