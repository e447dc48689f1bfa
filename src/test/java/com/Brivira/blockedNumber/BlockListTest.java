/*
 * Robolectric tests for the block-list screen and the call-log and edit screens it opens. Each
 * test seeds the app database or the fake device providers, drives the screens through AppTest
 * helpers, and then checks both the shown rows and the stored entries. The add button opens a
 * chooser: item 0 picks a contact, item 1 types an entry and item 2 opens the call log. Each path
 * ends in a blocking-option dialog where items 0, 1 and 2 store call/SMS as yes/yes, yes/no and
 * no/yes, and OK with no choice stores yes/yes.
 */
package com.Brivira.blockedNumber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.Brivira.blockedNumber.classes.NewContact;
import com.Brivira.blockedNumber.dialogs.DialogAddNumber;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The block list, its three ways to add, edit, delete and delete all. */
@RunWith(RobolectricTestRunner.class)
public class BlockListTest extends AppTest {

    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.listViewBlacklist);
    }

    /**
     * Chooser item 0 must ask for a result from ACTION_PICK on the phone rows. The test then
     * returns the given row URI with RESULT_OK, as the picker would.
     */
    private static void pickContact(Activity activity, Uri picked) {
        tap(activity, R.id.btnAddContact);
        chooseItem(0);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, request.intent.getData());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picked));
        idle();
    }

    private static void typeEntry(Activity activity, String name, String number) {
        tap(activity, R.id.btnAddContact);
        // Chooser item 1 opens DialogAddNumber. Its fields are filled through their view ids
        // before OK is clicked.
        chooseItem(1);
        DialogAddNumber dialog = (DialogAddNumber) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editTextName)).setText(name);
        ((EditText) dialog.findViewById(R.id.editTextPhoneNumber)).setText(number);
        dialog.getButtonOk().performClick();
        idle();
    }

    private static ActivityCallLogs openCallLogs(Activity activity) {
        tap(activity, R.id.btnAddContact);
        chooseItem(2);
        // Chooser item 2 starts the call-log screen for a result, which is built here from that
        // same intent.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(ActivityCallLogs.class, intent).setup().get();
    }

    @Test
    public void blockListShowsEverySavedEntryTaggedWithItsId() {
        db().addContact(new NewContact("Ann", "5550001", "yes", "no"));
        db().addContact(new NewContact("Bob", "5550002", "no", "yes"));

        ListView list = list(launch(ActivityAddNumber.class).get());

        assertEquals(Arrays.asList("Ann 5550001 Call: yes   SMS: no", "Bob 5550002 Call: no   SMS: yes"), rows(list));
        // The row's tag must be the stored id of the second entry, not its list position.
        assertEquals(db().getAllContacts().get(1).getId(), list.getChildAt(1).getTag());
    }

    @Test
    public void addFromContactsSavesThePickedNumberOnceAndRefusesARecordWithoutNumber() {
        // The row URI is kept so the same number can be picked again for the duplicate check.
        Uri picked = contact("Carl", "5550003");
        Activity activity = launch(ActivityAddNumber.class).get();

        pickContact(activity, picked);
        chooseOption(1);
        assertEquals("Successfully added", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Carl 5550003 Call: yes   SMS: no"), rows(list(activity)));

        pickContact(activity, contact("Cyd", "5550013"));
        // OK with no option chosen stores both flags as yes.
        pressButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Cyd 5550013 Call: yes   SMS: yes", rows(list(activity)).get(1));

        // Picking the same number again is refused and the stored count stays at 2.
        pickContact(activity, picked);
        chooseOption(0);
        assertEquals("This number is already added", ShadowToast.getTextOfLatestToast());
        assertEquals(2, db().getAllContacts().size());

        // No phone row has id 99, so the lookup is empty and the screen refuses it.
        pickContact(activity, ContentUris.withAppendedId(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 99));
        assertEquals("This contact has no mobile number, please select a correct one", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addByHandSavesTheTypedEntryOnce() {
        Activity activity = launch(ActivityAddNumber.class).get();
        typeEntry(activity, "Eli", "5550014");
        // Eli takes the first row, so Dan is read from index 1.
        chooseOption(2);

        typeEntry(activity, "Dan", "5550004");
        pressButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Dan 5550004 Call: yes   SMS: yes", rows(list(activity)).get(1));

        // A second identical entry is refused, leaving two entries.
        typeEntry(activity, "Dan", "5550004");
        pressButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("This number is already added", ShadowToast.getTextOfLatestToast());
        assertEquals(2, db().getAllContacts().size());
    }

    @Test
    public void typedEntryNeedsANameAndSixToThirteenCharacters() {
        Activity activity = launch(ActivityAddNumber.class).get();
        // Refused inputs are an empty name, 5 characters and 14 characters. The chooser staying as
        // the latest dialog shows that no option dialog opened.
        for (String[] refused : new String[][]{{"", "5550004"}, {"Eve", "12345"}, {"Eve", "12345678901234"}}) {
            typeEntry(activity, refused[0], refused[1]);
            assertEquals("Please fill all fields", ShadowToast.getTextOfLatestToast());
            assertEquals("Make your selection", shadowOf(dialog()).getTitle());
        }
        // Both bounds are accepted, and "+919876543210" counts its plus sign within its 13
        // characters.
        for (String accepted : new String[]{"123456", "+919876543210"}) {
            typeEntry(activity, "Eve", accepted);
            assertEquals("Blocking option:", shadowOf(dialog()).getTitle());
        }
    }

    @Test
    public void blockingOptionsMapToStoredFlagsAndBackInTheEditSpinner() {
        ActivityController<ActivityAddNumber> main = launch(ActivityAddNumber.class);
        List<String> numbers = Arrays.asList("5550010", "5550011", "5550012");
        // Each option is stored under a new, larger id, so row order follows the option index.
        for (int option = 0; option < 3; option++) {
            typeEntry(main.get(), "Opt", numbers.get(option));
            chooseOption(option);
        }
        assertEquals(Arrays.asList("Opt 5550010 Call: yes   SMS: yes", "Opt 5550011 Call: yes   SMS: no",
                "Opt 5550012 Call: no   SMS: yes"), rows(list(main.get())));

        for (int option = 0; option < 3; option++) {
            tapRow(list(main.get()), option);
            ActivityEditNumberBlackList edit = started(main.get(), ActivityEditNumberBlackList.class);
            // The edit spinner shows the stored flags at the same position the option dialog used,
            // so 0, 1 and 2 round-trip.
            assertEquals(option, ((Spinner) edit.findViewById(R.id.spinnerBlockingOption)).getSelectedItemPosition());
        }
    }

    @Test
    public void addFromCallLogSavesTheTappedCallOnceAndTheBlockListShowsIt() {
        // A null cached name is shown as "Unknown", and the later date 2000 puts Fay first.
        callLogEntry(null, "5550005", 1000);
        callLogEntry("Fay", "5550006", 2000);
        ActivityController<ActivityAddNumber> main = launch(ActivityAddNumber.class);

        ActivityCallLogs logs = openCallLogs(main.get());
        ListView logList = (ListView) logs.findViewById(R.id.listViewCallLogs);
        assertEquals(Arrays.asList("Fay 5550006", "Unknown 5550005"), rows(logList));
        // Row 1 is the unnamed call, so it is stored under the name "Unknown".
        tapRow(logList, 1);
        chooseOption(1);
        assertEquals("Successfully added", ShadowToast.getTextOfLatestToast());
        assertTrue(logs.isFinishing());

        // The main screen is put through pause and resume before its list is read back, as a
        // return from the call-log screen would.
        main.pause().resume();
        assertEquals(Arrays.asList("Unknown 5550005 Call: yes   SMS: no"), rows(list(main.get())));

        logs = openCallLogs(main.get());
        tapRow((ListView) logs.findViewById(R.id.listViewCallLogs), 1);
        // The same call added again is refused and one entry remains.
        chooseOption(0);
        assertEquals("This number is already added", ShadowToast.getTextOfLatestToast());
        assertEquals(1, db().getAllContacts().size());
    }

    @Test
    public void editSavesUnderTheSameIdAndCancelLeavesTheEntry() {
        db().addContact(new NewContact("Gus", "5550007", "yes", "yes"));
        // The id is kept to show that saving an edit updates the row in place instead of adding
        // one.
        int id = db().getAllContacts().get(0).getId();
        ActivityController<ActivityAddNumber> main = launch(ActivityAddNumber.class);

        tapRow(list(main.get()), 0);
        ActivityEditNumberBlackList edit = started(main.get(), ActivityEditNumberBlackList.class);
        EditText name = (EditText) edit.findViewById(R.id.editTextName);
        assertEquals("Gus", name.getText().toString());
        assertEquals("5550007", ((EditText) edit.findViewById(R.id.editTextPhoneNumber)).getText().toString());
        name.setText("Gil");
        ((Spinner) edit.findViewById(R.id.spinnerBlockingOption)).setSelection(2);
        tap(edit, R.id.btnSaveEdit);
        assertEquals("Updated", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());

        main.pause().resume();
        assertEquals(Arrays.asList("Gil 5550007 Call: no   SMS: yes"), rows(list(main.get())));
        assertEquals(id, db().getAllContacts().get(0).getId());

        // The long-press menu has edit as item 0 and delete as item 1.
        longPressRow(list(main.get()), 0);
        chooseItem(0);
        edit = started(main.get(), ActivityEditNumberBlackList.class);
        ((EditText) edit.findViewById(R.id.editTextName)).setText("Changed");
        // Cancel closes the screen and the stored name stays unchanged.
        tap(edit, R.id.btnCancel);
        assertTrue(edit.isFinishing());
        assertEquals("Gil", db().getAllContacts().get(0).getName());
    }

    @Test
    public void editRefusesABlankField() {
        db().addContact(new NewContact("Hal", "5550008", "yes", "yes"));
        Activity main = launch(ActivityAddNumber.class).get();
        tapRow(list(main), 0);
        ActivityEditNumberBlackList edit = started(main, ActivityEditNumberBlackList.class);
        // The name stays blank on the second pass, so that case has both fields empty.
        for (int field : new int[]{R.id.editTextName, R.id.editTextPhoneNumber}) {
            ((EditText) edit.findViewById(field)).setText("");
            tap(edit, R.id.btnSaveEdit);
            assertEquals("Make sure that the name and number fields are filled", ShadowToast.getTextOfLatestToast());
            // The edit screen must stay open after each refusal.
            assertFalse(edit.isFinishing());
        }
        assertEquals("Hal", db().getAllContacts().get(0).getName());
    }

    @Test
    public void longPressDeleteRemovesTheEntry() {
        db().addContact(new NewContact("Ida", "5550009", "yes", "yes"));
        db().addContact(new NewContact("Jon", "5550010", "yes", "yes"));
        Activity activity = launch(ActivityAddNumber.class).get();

        longPressRow(list(activity), 0);
        // A long press must open only the menu and not the edit screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
        chooseItem(1);

        // Deleting the first row leaves Jon, both on screen and in the database.
        assertEquals("Contact deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Jon 5550010 Call: yes   SMS: yes"), rows(list(activity)));
        assertEquals("Jon", db().getAllContacts().get(0).getName());
    }

    @Test
    public void deleteAllEmptiesTheListOnlyOnYes() {
        db().addContact(new NewContact("Kim", "5550011", "yes", "yes"));
        Activity activity = launch(ActivityAddNumber.class).get();

        assertEquals(1, rows(list(activity)).size());
        // The database must be empty too, not just the list.
        deleteAllOnlyOnYes(activity, R.id.btnDeleteAllBlackList, list(activity));
        assertTrue(db().getAllContacts().isEmpty());
    }
}
