/*
 * Lists the phone's call log, newest call first, and lets the user add a logged number to the
 * blocked-contacts table, blocking calls, SMS or both. getCallLog fills two parallel lists, number
 * and display name, which the adapter shows row by row. Tapping a row copies that row's name and
 * number into fields, checks whether the number is already stored, and opens a dialog whose choice
 * sets the Call and Sms fields to the localized yes or no strings. OK stores the contact only when
 * it is new, then closes the activity either way.
 */
package com.Brivira.blockedNumber;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.Brivira.blockedNumber.adapter.AdapterForCallLogsList;
import com.Brivira.blockedNumber.classes.NewContact;
import com.Brivira.blockedNumber.classes.db.DatabaseHandler;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class ActivityCallLogs extends AppCompatActivity{

	AdapterForCallLogsList adapterForCallLogsList;
	ListView listView;
	/**
	 * These hold the localized yes/no strings for the current choice; they are reset for every
	 * tapped row and written into the new contact on OK.
	 */
	String Call,Sms;
	private MyApplication globV;
	private String[] blockingOption;
	private AdView adView;
	
	private ArrayList<String> NameForLogs = new ArrayList<String>();
	private ArrayList<String> NumberForLogs = new ArrayList<String>();
	private ArrayList<String> DateForLogs = new ArrayList<String>();
	
	/**
	 * This is 1 when the tapped number already matches a stored contact, else 0; it is recomputed
	 * on each row tap before the dialog opens.
	 */
	int exist = 0;
	String Name = "",Number = "";
	
	/**
	 * Reads all call-log rows sorted by DATE descending and appends number and cached name in
	 * lockstep, so index i of both lists is the same call. A row with no cached name gets the
	 * localized "unknown" label. If the log is empty, moveToFirst returns false and both lists
	 * stay empty.
	 */
	public void getCallLog()
	{
		Log.v("asd","NUmber:");
		String[] strFields = {
				CallLog.Calls.NUMBER,
				CallLog.Calls.TYPE, 
				CallLog.Calls.CACHED_NAME,
				CallLog.Calls.CACHED_NUMBER_TYPE
		};
		String strOrder = android.provider.CallLog.Calls.DATE + " DESC";
		Cursor mCallCursor = ActivityCallLogs.this.getContentResolver().query(android.provider.CallLog.Calls.CONTENT_URI,
				strFields, 
				null, 
				null, 
				strOrder
				);
		if (mCallCursor.moveToFirst()) {
	        do {
	            // Column indexes are looked up from the cursor and refer to the projection above.
	            final int numberIdx = mCallCursor.getColumnIndex(android.provider.CallLog.Calls.NUMBER);
	            final int nameIdx = mCallCursor.getColumnIndex(android.provider.CallLog.Calls.CACHED_NAME);

	            NumberForLogs.add(mCallCursor.getString(numberIdx));

	            if(mCallCursor.getString(nameIdx)!=null)
	            NameForLogs.add( mCallCursor.getString(nameIdx) );
	            else
	                NameForLogs.add( getString(R.string.unknown) );

	            Log.v("asd","NUmber:"+mCallCursor.getString(numberIdx)+"  Name:"+ mCallCursor.getString(nameIdx) );

	        } while (mCallCursor.moveToNext());
	    }
		// The cursor is closed once all rows are copied, because the lists, not the cursor, back
		// the adapter.
		mCallCursor.close();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		
		setContentView(R.layout.activity_call_logs);


		//set toolBar
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		if(toolbar != null){
			toolbar.setTitle(R.string.add_number);
			toolbar.setLogo(R.drawable.ic_launcher);
			setSupportActionBar(toolbar);
		}

		Name = "";
		Number = ""; 
		Call = getString(R.string.yes);
		Sms = getString(R.string.yes); 

		blockingOption = new String[] {getString(R.string.call_sms), getString(R.string.call_only),getString(R.string.sms_only)};

		adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest); 
		
		listView = (ListView) findViewById(R.id.listViewCallLogs);
		getCallLog();

			adapterForCallLogsList = new AdapterForCallLogsList(ActivityCallLogs.this,NameForLogs,NumberForLogs);

		listView.setAdapter(adapterForCallLogsList);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {

				// position is valid for both lists because they line up with
				// the adapter rows.
				Name = NameForLogs.get(position);
				Number = NumberForLogs.get(position);

				// the dialog starts with "call & sms" selected
				Call = getString(R.string.yes);
				Sms = getString(R.string.yes);

				final DatabaseHandler dbhandler;
				dbhandler = new DatabaseHandler(ActivityCallLogs.this);
				// The duplicate check compares numbers by exact string equality, so the same
				// number stored in another format, for example with and without a country prefix,
				// is not seen as a match.
				List<NewContact> cur = dbhandler.getAllContacts();

				exist = 0;
				if (cur != null && cur.size() > 0)
				{
					for(int i =0;i<cur.size();i++)
					{ 
						if(cur.get(i).getNumber().equals(Number))  
							exist = 1; 
					}
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(ActivityCallLogs.this);
				builder.setTitle(R.string.blocking_option_);
				// Item indexes map to the blocking choices: 0 sets both to yes, 1 blocks calls
				// only (Sms no), 2 blocks SMS only (Call no).
				builder.setSingleChoiceItems(blockingOption, 0,  new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int item) {

						if(item == 0)
						{
							Call = getString(R.string.yes);
							Sms =  getString(R.string.yes);
						}
						if(item == 1)
						{
							Call = getString(R.string.yes);
							Sms = getString(R.string.no);
						}
						if(item == 2)
						{
							Call = getString(R.string.no);
							Sms = getString(R.string.yes);
						}

					}
				});
				// The dbhandler captured above is reused here; the contact is built from the Name,
				// Number, Call and Sms fields as they stand when OK is pressed.
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						if(exist!=1)
						{
							NewContact newContact = new NewContact(Name,Number,Call,Sms);
							dbhandler.addContact(newContact);
							Toast.makeText(ActivityCallLogs.this, getString(R.string.successfully_added),Toast.LENGTH_LONG).show();
						}
						else
						{
							Toast.makeText(ActivityCallLogs.this, getString(R.string.already_added),Toast.LENGTH_LONG).show(); 
						}
						dialog.dismiss();
						// The activity closes after OK whether or not a contact was added.
						ActivityCallLogs.this.finish(); 
					}
				});

				AlertDialog alert = builder.create();
				alert.show();
			}
		});  
	}
	

	/**
	 * The banner ad is paused before the superclass call and resumed after it, following the
	 * activity's lifecycle.
	 */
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

}
