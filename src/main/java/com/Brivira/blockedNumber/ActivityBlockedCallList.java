/*
 * Shows the stored blocked-call records in a list, in reverse of the order the database handler
 * returns them, and lets the user delete one record, delete all, call a number back or open an SMS
 * to it. Four parallel lists (name, number, date, id) hold one entry per record at the same index.
 * The list adapter is built from these same list instances, so every refresh clears them and
 * refills them in place through databaseGetData, then asks the ListView to redraw. Each row's tag
 * carries the record id, which the item dialog uses to delete or re-fetch the record.
 */
package com.Brivira.blockedNumber;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.Brivira.blockedNumber.adapter.AdapterForBlockList;
import com.Brivira.blockedNumber.classes.CallNewRecord;
import com.Brivira.blockedNumber.classes.db.DatabaseHandler;
import com.balysv.materialripple.MaterialRippleLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActivityBlockedCallList extends AppCompatActivity {
	private String[] Options ;
	/**
	 * The four lists run in parallel: index i in each describes the same record, so they are
	 * always cleared and filled together.
	 */
	public ArrayList<String> Name = new ArrayList<String>();
	public ArrayList<String> Number = new ArrayList<String>();
	public ArrayList<String> Date = new ArrayList<String>();
	public ArrayList<Integer> id = new ArrayList<Integer>();

	private MyApplication globV;
	ListView listView;
	AdapterForBlockList adapterForBlockList;
	Button btn_DeleteAll;
	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

		setContentView(R.layout.activity_block_calls);

		//set toolBar
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		if(toolbar != null){
			toolbar.setTitle(R.string.blocked_calls_list);
			toolbar.setLogo(R.drawable.ic_launcher);
			setSupportActionBar(toolbar);
		}

		globV = (MyApplication) getApplicationContext();
		globV.showInterstitial();

		listView = (ListView) findViewById(R.id.listViewBlockCallList);
		databaseGetData();

		btn_DeleteAll = (Button)findViewById(R.id.btnDeleteAllCallList);
		ApplyMaterialEffect(btn_DeleteAll);

		// Order matters: the item dialog treats index 0 as delete, 1 as call and 2 as SMS.
		Options = new String[] { getString(R.string.delete),getString(R.string.call) ,getString(R.string.sms)};

		adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		btn_DeleteAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final DatabaseHandler dbhandler;
				dbhandler = new DatabaseHandler(ActivityBlockedCallList.this);
				AlertDialog.Builder alert = new AlertDialog.Builder(ActivityBlockedCallList.this);
				alert.setTitle(getString(R.string.are_you_sure_to_delete_blocked_calls_list_));

				alert.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// The clear-and-reload here matches deleteItem: once the table is emptied,
						// databaseGetData finds no records, leaves the lists empty and shows the
						// empty-list toast.
						dbhandler.deleteCallsListAll();
						Name.clear();
						Number.clear();
						Date.clear();
						id.clear();
						databaseGetData();
						listView.invalidate();
						listView.invalidateViews();
					}
				});

				alert.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Canceled.
					}
				});
				AlertDialog alertDialog = alert.create();
				alertDialog.show();
			}
		});


		// The adapter gets these list references, which is why refreshes mutate the lists rather
		// than reassigning the fields.
		adapterForBlockList = new AdapterForBlockList(ActivityBlockedCallList.this, Name, Number, Date,id);

		listView.setAdapter(adapterForBlockList);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent,View view, int position, long rowId) {
				// The row's tag holds the record id; it is read once here for delete and read
				// again inside the call and SMS branches, where it is parsed to int for the
				// lookup.
				final String tagString  = view.getTag().toString();

				AlertDialog.Builder builder = new AlertDialog.Builder(ActivityBlockedCallList.this);
				builder.setTitle(getString(R.string.make_your_selection));
				builder.setItems(Options, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						if (item == 0) {
							deleteItem(tagString);
						}
						if (item == 1) {
							DatabaseHandler dbhandler = new DatabaseHandler(ActivityBlockedCallList.this); 
							CallNewRecord callNewRecord = dbhandler.getContactCallRec(Integer.parseInt(view.getTag().toString()));
							// ACTION_CALL places the call straight away instead of opening the
							// dialer, and needs the phone-call permission at run time.
							Intent dial = new Intent(Intent.ACTION_CALL);
							dial.setData(Uri.parse("tel:"+callNewRecord.getNumber()));
							startActivity(dial);
						}
						if (item == 2) {
							DatabaseHandler dbhandler = new DatabaseHandler(ActivityBlockedCallList.this); 
							CallNewRecord smsNewRecord = dbhandler.getContactCallRec(Integer.parseInt(view.getTag().toString()));
							Uri uri = Uri.parse("smsto:"+smsNewRecord.getNumber());
							Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
							// "sms_body" pre-fills the message text in the messaging app opened
							// for the smsto: URI.
							intent.putExtra("sms_body", getString(R.string.hi_));
							startActivity(intent);
						}

					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
	}

	/**
	 * Removes one record by its id string and rebuilds the list; the clear before databaseGetData
	 * is needed because that method only appends.
	 */
	public void deleteItem(String idForDelete)
	{
		DatabaseHandler dbhandler;
		dbhandler = new DatabaseHandler(ActivityBlockedCallList.this);
		dbhandler.deleteContactCallRec(idForDelete);
		Name.clear();
		Number.clear();
		Date.clear();
		id.clear();
		databaseGetData();
		listView.invalidate();
		listView.invalidateViews();
		return;
	}

	/**
	 * Appends every record from the handler to the four lists and then reverses each, so the
	 * record returned last appears first; records A, B, C are shown as C, B, A. With a null or
	 * empty result the lists are left as they are and a toast says the list is empty.
	 */
	public void databaseGetData()
	{
		DatabaseHandler dbhandler;
		dbhandler = new DatabaseHandler(ActivityBlockedCallList.this);
		List<CallNewRecord> records = dbhandler.getAllContactsCallRec();

		if (records != null && records.size() > 0)
		{
			for(int i =0;i<records.size();i++)
			{ 
				Name.add(records.get(i).getName());
				Number.add(records.get(i).getNumber());
				Date.add(records.get(i).getDate());
				id.add(records.get(i).getId()); 
			}
			// All four lists are reversed the same way so the index pairing between them is kept.
			Collections.reverse(Name);
			Collections.reverse(Number);
			Collections.reverse(Date);
			Collections.reverse(id);
		}
		else
		{
			Toast.makeText(this,getResources().getString(R.string.blocked_calls_list_is_empty_), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The banner ad is destroyed before the activity is torn down.
	 */
	@Override
	protected void onDestroy() {
		adView.destroy();
		super.onDestroy();
	}

	/**
	 * onResume also runs right after onCreate, so on first start the lists loaded in onCreate are
	 * cleared and read again here; this also picks up records added while the activity was in the
	 * background.
	 */
	@Override                                                                                                                                               
	protected void onResume() {

		Name.clear();
		Number.clear();
		Date.clear();
		id.clear();
		databaseGetData();
		listView.invalidate();
		listView.invalidateViews();

		adView.resume();
		super.onResume();
	}

	@Override
	public void onPause() {
		adView.pause();
		super.onPause();
	}

	/**
	 * Wraps the button in a ripple layout; rippleDelayClick holds the click listener back until
	 * the ripple finishes.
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
