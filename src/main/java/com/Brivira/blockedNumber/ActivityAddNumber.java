/*
 * Keeps the blocked-number list: it shows the stored entries in a ListView and lets the user add,
 * edit or delete entries, or clear the whole list. A number can be added from the contact picker
 * or by typing it in; the third add option opens the call-log screen. Both working add paths share
 * the fields Name, Number, Call, Sms and exist: a scan of the database sets exist, a
 * blocking-option dialog sets Call and Sms, and its OK button stores a NewContact only when exist
 * is still 0. After every database change, the five parallel lists are cleared and refilled by
 * GetDataFromDatabse, and the ListView is invalidated so that the adapter, which holds those same
 * list objects, redraws. onResume runs the same refresh, so changes made on the edit screen show
 * on return.
 */
package com.Brivira.blockedNumber;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.Brivira.blockedNumber.adapter.CustomAdaptor;
import com.Brivira.blockedNumber.classes.NewContact;
import com.Brivira.blockedNumber.classes.db.DatabaseHandler;
import com.Brivira.blockedNumber.dialogs.DialogAddNumber;
import com.balysv.materialripple.MaterialRippleLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class ActivityAddNumber extends AppCompatActivity {

    private ListView listView;
    private Button btn_DeleteAll;
    private Button btn_AddContact;
    /**
     * Name and Number hold the entry being added. In the contact path, Name is only overwritten
     * when the display-name query returns a row, so otherwise it keeps its previous value, which
     * starts empty.
     */
    private String Name = "";
    private String Number = "";
    /**
     * Call and Sms hold the localized R.string.yes or R.string.no text, not booleans, and are
     * passed unchanged into NewContact.
     */
    private String Call;
    private String Sms;
    /**
     * These arrays are built in onCreate from string resources, and the dialog handlers act on
     * their index order. Options is 0 edit, 1 delete; itemsForAddNumber is 0 contacts, 1 typed
     * input, 2 call logs; blockingOption is 0 call and SMS, 1 call only, 2 SMS only.
     */
    private String[] Options;
    private String[] itemsForAddNumber;
    private String[] blockingOption;
    private int checkButtonForOneClick = 0;
    private CustomAdaptor listAdaptor;
    /**
     * The five lists are parallel: index i in each one describes the same stored contact. The
     * adapter receives these exact instances, so they are cleared and refilled in place and never
     * reassigned.
     */
    private ArrayList<String> NameList = new ArrayList<String>();
    private ArrayList<String> NumberList = new ArrayList<String>();
    private ArrayList<String> callList = new ArrayList<String>();
    private ArrayList<String> smsList = new ArrayList<String>();
    private ArrayList<Integer> idList = new ArrayList<Integer>();
    /**
     * The cast only succeeds if the manifest declares MyApplication as the application class;
     * otherwise it throws ClassCastException.
     */
    private MyApplication globV;
    private AdView adView;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The switch is on resultCode first; requestCode is only checked inside the RESULT_OK
        // branch.
        switch (resultCode) {
            case RESULT_CANCELED:
                break;
            // Only requestCode 1, the contact picker, is handled here; a result for requestCode 4
            // from the call-log screen reaches this case and does nothing.
            case RESULT_OK:
                // requestCode 1 comes from the picker, which is opened on Phone.CONTENT_URI, so
                // the returned URI points at a single phone data row.
                if (data != null && requestCode == 1) {
                    Uri uriOfPhoneNumberRecord = data.getData();
                    System.out.println("outside");
                    // Retrieve the ID of the record and build the URI for that phone number
                    String idOfPhoneRecord = uriOfPhoneNumberRecord.getLastPathSegment();
                    // This reads only the DATA column of the phone row whose _ID equals the picked
                    // URI's last segment. For phone rows, DATA holds the number as it was stored.
                    Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone
                            .CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Phone.DATA}, ContactsContract.CommonDataKinds.Phone._ID + "=?", new String[]{idOfPhoneRecord}, null);
                    // Zero rows means the picked record has no phone row, and the code falls
                    // through to the toast in the else branch.
                    if (cursor != null && cursor.getCount() > 0) {
                        // Get (the first) phone number associated with that contact

                        cursor.moveToFirst();

                        @SuppressLint("InlinedApi") String formattedPhoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA));

                        // The number is kept exactly as stored, formatting included, and the
                        // duplicate check compares exact strings. So "555-1234" and "5551234"
                        // count as different numbers.
                        Number = formattedPhoneNumber;

                        // Any exception while reading the name is swallowed. Name then keeps its
                        // prior value, and the blocking dialog is still shown.
                        try {

                            // query the picked record for the display name
                            cursor.close();
                            // A null projection returns every column of the picked row, and
                            // DISPLAY_NAME is then found by index in that result.
                            cursor = getContentResolver().query(uriOfPhoneNumberRecord, null, null, null, null);

                            int nameIdx = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);


                            if (cursor.moveToFirst()) {
                                Name = cursor.getString(nameIdx);
                            }
                            cursor.close();

                        } catch (Exception e) {
                        }

                        // The handler is final because the OK listener below captures it and uses
                        // it later, when the button is pressed.
                        final DatabaseHandler dbhandler = new DatabaseHandler(this);


                        // exist is a field, so it is reset here before the scan. Any exact number
                        // match sets it to 1, and the loop keeps going to the end without changing
                        // that outcome.
                        exist = 0;
                        List<NewContact> cur = dbhandler.getAllContacts();
                        if (cur != null) {

                            if (cur.size() > 0) {
                                for (int i = 0; i < cur.size(); i++) {
                                    if ((cur.get(i).getNumber().equals(Number))) {
                                        exist = 1;
                                    }
                                }
                            }

                        }


                        // Call and Sms are fields, and the preselected row 0 does not fire
                        // onClick, so they are set to row 0's yes/yes before the dialog shows.
                        Call = getString(R.string.yes);
                        Sms = getString(R.string.yes);
                        // Row 0 starts checked. Tapping a row only updates Call and Sms; the
                        // dialog stays open until OK is pressed.
                        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityAddNumber.this);
                        builder.setTitle(getString(R.string.blocking_option_));
                        builder.setSingleChoiceItems(blockingOption, 0, new DialogInterface.OnClickListener() {


                            public void onClick(DialogInterface dialog, int item) {

                                if (item == 0) {
                                    // This logs the two resource ids as integers, not their text.
                                    Log.d("Test", "" + R.string.yes + " " + R.string.yes);
                                    Call = getString(R.string.yes);
                                    Sms = getString(R.string.yes);

                                }

                                if (item == 1) {
                                    Call = getString(R.string.yes);
                                    Sms = getString(R.string.no);
                                }

                                if (item == 2) {
                                    Call = getString(R.string.no);
                                    Sms = getString(R.string.yes);
                                }

                            }

                        });


                        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {


                                // exist is read when OK is pressed, not when the dialog is built.
                                // For example, exist 0 stores the entry and shows the success
                                // toast, while exist 1 only shows the already-added toast.
                                if (exist != 1) {
                                    NewContact newContact = new NewContact(Name, Number, Call, Sms);
                                    // Adding contact to database process
                                    dbhandler.addContact(newContact);
                                    Toast.makeText(ActivityAddNumber.this, getString(R.string.successfully_added), Toast.LENGTH_LONG).show();

                                    // Refresh sequence: clear all five lists, refill them from the
                                    // database, then invalidateViews so every visible row is
                                    // rebuilt from the shared lists.
                                    NameList.clear();
                                    NumberList.clear();
                                    callList.clear();
                                    smsList.clear();
                                    idList.clear();
                                    GetDataFromDatabse();
                                    listView.invalidate();
                                    listView.invalidateViews();

                                } else {
                                    Toast.makeText(ActivityAddNumber.this, getString(R.string.already_added), Toast.LENGTH_LONG).show();
                                }
                                dialog.dismiss();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();

                    } else {
                        // The cursor can be non-null but empty here, so it is closed before the
                        // toast.
                        if (cursor != null) cursor.close();
                        Toast.makeText(this, getString(R.string.having_no_mobile_number_plz_select_correct_one), Toast.LENGTH_LONG).show();
                    }

                }
                break;
            default:
                // Any resultCode other than OK or canceled, such as a custom code, is only logged.
                Log.w("TestActivity", "WARNING: Unknown resultCode");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window w = getWindow();
        // This flag lets the window draw the backgrounds of the system bars itself.
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        setContentView(R.layout.activity_add_number);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // The toolbar becomes the action bar only if the layout contains it.
        if (toolbar != null) {

            toolbar.setTitle(R.string.add_number);
            toolbar.setLogo(R.drawable.ic_launcher);
            setSupportActionBar(toolbar);
        }

        // An interstitial is requested on every onCreate, including each recreation of the
        // activity.
        globV = (MyApplication) getApplicationContext();
        globV.showInterstitial();


        // These set the call-and-SMS defaults that match row 0 of blockingOption.
        Call = getString(R.string.yes);
        Sms = getString(R.string.yes);
        Options = new String[]{getString(R.string.edit), getString(R.string.delete)};


        itemsForAddNumber = new String[]{getString(R.string.add_from_contacts), getString(R.string.input_number), getString(R.string.add_from_call_logs)};

        blockingOption = new String[]{getString(R.string.call_sms), getString(R.string.call_only), getString(R.string.sms_only)};

        // The layout must contain adView, because onPause, onResume and onDestroy call it without
        // a null check.
        adView = (AdView) findViewById(R.id.adView);

        //Ad Request for load Adds
        AdRequest adRequest = new AdRequest.Builder().build();

        //Load ads into Banner Ads
        adView.loadAd(adRequest);


        btn_DeleteAll = (Button) findViewById(R.id.btnDeleteAllBlackList);
        btn_AddContact = (Button) findViewById(R.id.btnAddContact);
        // Each button is wrapped in a ripple layout before its click listener is set.
        ApplyMaterialEffect(btn_DeleteAll);
        ApplyMaterialEffect(btn_AddContact);
        // Delete-all asks for confirmation first. Yes empties the table and refreshes the list; No
        // does nothing.
        btn_DeleteAll.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                final DatabaseHandler dbhandler = new DatabaseHandler(ActivityAddNumber.this);

                AlertDialog.Builder alert = new AlertDialog.Builder(ActivityAddNumber.this);

                alert.setTitle(R.string.are_you_sure_to_delete_black_list_);

                alert.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        dbhandler.deleteBlackListAll();

                        NameList.clear();
                        NumberList.clear();
                        callList.clear();
                        smsList.clear();
                        idList.clear();
                        GetDataFromDatabse();
                        listView.invalidate();
                        listView.invalidateViews();

                    }
                });

                alert.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });

                AlertDialog alertDialog = alert.create();
                alertDialog.show();


            }
        });


        btn_AddContact.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(ActivityAddNumber.this);
                builder.setTitle(getString(R.string.make_your_selection));
                builder.setItems(itemsForAddNumber, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        if (item == 0) {

                            // This flag is set to 1 when the picker is launched and is never reset
                            // anywhere in this class.
                            checkButtonForOneClick = 1;
                            // ACTION_PICK on the phone table lets the user choose one specific
                            // number. The result comes back through onActivityResult with
                            // requestCode 1.
                            Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                            startActivityForResult(contactPickerIntent, 1);
                        }

                        if (item == 2) {

                            Intent callLogsIntent = new Intent(ActivityAddNumber.this, ActivityCallLogs.class);
                            // requestCode 4 identifies the call-log screen; onActivityResult takes
                            // no action on that code.
                            startActivityForResult(callLogsIntent, 4);

                        }
                        if (item == 1) {


                            final DialogAddNumber dialogAddNumber = new DialogAddNumber(ActivityAddNumber.this);


                            // This replaces the OK handling of the typed-number dialog. Its input
                            // is validated here, before any database work starts.
                            dialogAddNumber.getButtonOk().setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {

                                    final DatabaseHandler dbhandler = new DatabaseHandler(ActivityAddNumber.this);
                                    String phone = dialogAddNumber.getNumber();
                                    // Only the length is checked; see isValidMobile.
                                    boolean phonevalid = isValidMobile(phone);

                                    // This needs a non-empty name and a number of 6 to 13
                                    // characters; otherwise the fill-all-fields toast is shown.
                                    // For example, name "A" with number "12345" fails because the
                                    // number has 5 characters.
                                    if ((dialogAddNumber.getName().length() > 0) && (!dialogAddNumber.getName().equals(null)) && phonevalid) {
                                        Name = dialogAddNumber.getName();
                                        Number = dialogAddNumber.getNumber();

                                        exist = 0;
                                        List<NewContact> cur = dbhandler.getAllContacts();
                                        if (cur != null) {

                                            if (cur.size() > 0) {
                                                for (int i = 0; i < cur.size(); i++) {
                                                    if ((cur.get(i).getNumber().equals(Number))) {
                                                        exist = 1;
                                                    }
                                                }
                                            }

                                        }


                                        // the dialog starts with "call & sms" selected
                                        Call = getString(R.string.yes);
                                        Sms = getString(R.string.yes);
                                        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityAddNumber.this);
                                        builder.setTitle(R.string.blocking_option_);
                                        builder.setSingleChoiceItems(blockingOption, 0, new DialogInterface.OnClickListener() {


                                            public void onClick(DialogInterface dialog, int item) {

                                                if (item == 0) {

                                                    Call = getString(R.string.yes);
                                                    Sms = getString(R.string.yes);

                                                }

                                                if (item == 1) {
                                                    Call = getString(R.string.yes);
                                                    Sms = getString(R.string.no);
                                                }

                                                if (item == 2) {
                                                    Call = getString(R.string.no);
                                                    Sms = getString(R.string.yes);
                                                }

                                            }

                                        });


                                        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {


                                                // Since exist is only ever 0 or 1, this test behaves
                                                // the same as exist != 1 in the contact path. Unlike
                                                // that path, a successful insert here shows no
                                                // toast.
                                                if (exist < 1) {
                                                    NewContact newContact = new NewContact(Name, Number, Call, Sms);
                                                    // Adding contact to database process
                                                    dbhandler.addContact(newContact);

                                                    NameList.clear();
                                                    NumberList.clear();
                                                    callList.clear();
                                                    smsList.clear();
                                                    idList.clear();
                                                    GetDataFromDatabse();
                                                    listView.invalidate();
                                                    listView.invalidateViews();

                                                } else {
                                                    Toast.makeText(ActivityAddNumber.this, getString(R.string.already_added), Toast.LENGTH_LONG).show();
                                                }
                                                dialog.dismiss();
                                            }
                                        });
                                        AlertDialog alert = builder.create();
                                        alert.show();
                                    } else {
                                        Toast.makeText(ActivityAddNumber.this, getString(R.string.please_fill_all_fields), Toast.LENGTH_LONG).show();
                                    }
                                }
                            });

                            dialogAddNumber.show();


                        }

                    }
                });
                AlertDialog alert = builder.create();

                alert.show();


            }
        });


        // This fills only the lists and does not need listView, so it can run before listView is
        // looked up. onResume runs after onCreate and clears and refills the lists again.
        GetDataFromDatabse();

        listView = (ListView) findViewById(R.id.listViewBlacklist);

        // The adapter shares the five list instances, which is why later refreshes only need to
        // invalidate the views.
        listAdaptor = new CustomAdaptor(ActivityAddNumber.this, NameList, NumberList, callList, smsList, idList);
        listView.setAdapter(listAdaptor);

        // The clicked row view's tag is sent as the string extra "id" to the edit screen. This
        // relies on the adapter having set a tag on every row.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {

                Intent intent = new Intent(ActivityAddNumber.this, ActivityEditNumberBlackList.class);
                intent.putExtra("id", view.getTag().toString());
                startActivity(intent);


            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long rowId) {


                // The tag is read now so the delete choice uses this row's id even after the
                // dialog opens.
                final String tagString = view.getTag().toString();
                AlertDialog.Builder builder = new AlertDialog.Builder(ActivityAddNumber.this);
                builder.setTitle(getString(R.string.make_your_selection));
                builder.setItems(Options, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        if (item == 0) {

                            Intent intent = new Intent(ActivityAddNumber.this, ActivityEditNumberBlackList.class);
                            intent.putExtra("id", view.getTag().toString());
                            startActivity(intent);

                        }
                        if (item == 1) {

                            // This deletes by the row's tag string and then refreshes the list
                            // inside delete.
                            delete(tagString);

                        }

                    }
                });


                AlertDialog alert = builder.create();
                alert.show();

                // Returning true consumes the long press, so no item click follows it.
                return true;

            }

        });


    }


    @Override
    protected void onDestroy() {
        // The banner ad is released before the activity is torn down.
        adView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        adView.pause();
        super.onPause();
    }

    /**
     * The list is refreshed before super.onResume and before the ad resumes, so edits made on the
     * edit screen appear on return.
     */
    @Override
    protected void onResume() {

        NameList.clear();
        NumberList.clear();
        callList.clear();
        smsList.clear();
        idList.clear();
        GetDataFromDatabse();
        listView.invalidate();
        listView.invalidateViews();
        super.onResume();
        adView.resume();


    }

    /**
     * Appends one entry per stored contact to each of the five lists, in the order getAllContacts
     * returns them, and never clears them first. Callers must clear all five lists beforehand, or
     * rows repeat: with 3 stored contacts, two calls without a clear leave 6 rows. A null or empty
     * result adds nothing.
     */
    private void GetDataFromDatabse() {
        final DatabaseHandler dbhandler = new DatabaseHandler(this);
        List<NewContact> contacts = dbhandler.getAllContacts();
        if (contacts != null) {
            if (contacts.size() > 0) {
                for (int i = 0; i < contacts.size(); i++) {
                    NameList.add(contacts.get(i).getName());
                    NumberList.add(contacts.get(i).getNumber());
                    callList.add(contacts.get(i).getCall());
                    smsList.add(contacts.get(i).getSMS());
                    idList.add(contacts.get(i).getId());
                }
            }
        }

    }


    /**
     * Deletes the record with the given id string, rebuilds the lists the same way as the other
     * refreshes, and confirms with a short toast.
     */
    public void delete(String idForDelete) {

        final DatabaseHandler dbhandler = new DatabaseHandler(this);
        dbhandler.deleteContact(idForDelete);
        NameList.clear();
        NumberList.clear();
        callList.clear();
        smsList.clear();
        idList.clear();
        GetDataFromDatabse();
        listView.invalidate();
        listView.invalidateViews();
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.contact_deleted), Toast.LENGTH_SHORT).show();


    }

    /**
     * Duplicate flag shared between the duplicate scan and the OK handlers: 0 means the number is
     * not stored yet, and 1 means it already is.
     */
    int exist = 0;
    /**
     * Reads the device call log newest first, ordered by DATE descending. For each row, it shows a
     * toast and logs the number and cached name. The query needs the call-log read permission;
     * without it, the content provider throws SecurityException.
     */
    public void getCallLog() {



        Log.v("asd", "NUmber:");

        // Four columns are requested, but only NUMBER and CACHED_NAME are read.
        String[] strFields = { android.provider.CallLog.Calls.NUMBER,android.provider.CallLog.Calls.TYPE,android.provider.CallLog.Calls.CACHED_NAME,android.provider.CallLog.Calls.CACHED_NUMBER_TYPE };
        String strOrder = android.provider.CallLog.Calls.DATE + " DESC";
        @SuppressWarnings("deprecation")
        Cursor mCallCursor = getContentResolver().query(
                android.provider.CallLog.Calls.CONTENT_URI, strFields, null,
                null, strOrder);

        if (mCallCursor.moveToFirst()) {
            do{
                int numberIdx = mCallCursor.getColumnIndex(android.provider.CallLog.Calls.NUMBER);
                int nameIdx = mCallCursor.getColumnIndex(android.provider.CallLog.Calls.CACHED_NAME);

                Toast.makeText(getApplicationContext(), "NUmber:"+mCallCursor.getString(numberIdx)+"  Name:"+mCallCursor.getString(nameIdx), Toast.LENGTH_SHORT).show();
                Log.v("asd", "NUmber:"+mCallCursor.getString(numberIdx)+"  Name:"+mCallCursor.getString(nameIdx));

            }while(mCallCursor.moveToNext());
        }
        mCallCursor.close();


    }

    /**
     * Accepts lengths from 6 to 13 inclusive and does not check the characters. For example,
     * "123456" passes, "12345" fails, and "abcdef" passes. A null phone would throw
     * NullPointerException.
     */
    private boolean isValidMobile(String phone) {
        boolean check;
        if (phone.length() < 6 || phone.length() > 13) {
            check = false;
        } else {
            check = true;
        }
        return check;
    }
    private void ApplyMaterialEffect(View view) {

        // This wraps the view in a MaterialRippleLayout. rippleDelayClick(true) holds back the
        // click until the ripple finishes; the ripple runs for 500 ms, fades over 350 ms, and is
        // drawn as a black overlay at 0.3 alpha.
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
