/*
 * Base for the Robolectric screen tests. Before each test it registers DeviceProvider for the
 * contacts and call-log authorities, so picker results and call-log queries read an in-memory
 * database filled by contact and callLogEntry. The static helpers start screens, tap buttons and
 * rows, answer the latest AlertDialog and read list rows. Each action is followed by idle, so
 * queued main-thread work finishes before a test asserts anything.
 */
package com.Brivira.blockedNumber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import com.Brivira.blockedNumber.classes.db.DatabaseHandler;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** What the screen tests share: the device's providers, the launcher, and the user's taps. */
public abstract class AppTest {

    /** The device's contacts (phone data rows) and call log, served from an in-memory database. */
    public static class DeviceProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database that starts empty for each provider.
            db = SQLiteDatabase.create(null);
            // Column names match the platform constants the tests use: Phone.DATA is data1 and
            // DISPLAY_NAME is display_name. For calls, CACHED_NAME is name and CACHED_NUMBER_TYPE
            // is numbertype.
            db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, data1 TEXT, display_name TEXT)");
            db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, type INTEGER, name TEXT,"
                    + " numbertype INTEGER, date INTEGER)");
            return true;
        }

        private static String table(Uri uri) {
            // Phone.CONTENT_URI has a phones path segment. Every other URI, including the call-log
            // one, goes to the calls table.
            return uri.getPathSegments().contains("phones") ? "phones" : "calls";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // A URI ending in a number, as the picker returns, replaces any selection with an _id
            // lookup. For example, .../phones/99 finds no row when nothing was inserted under id
            // 99.
            if (uri.getLastPathSegment().matches("\\d+")) {
                selection = "_id = ?";
                args = new String[]{uri.getLastPathSegment()};
            }
            return db.query(table(uri), projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new rowid is appended, so the URI that contact returns resolves back to its row
            // through query.
            return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void serveDeviceProviders() {
        // The same provider class serves both authorities, so contacts and call-log URIs are
        // routed only by table.
        Robolectric.setupContentProvider(DeviceProvider.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(DeviceProvider.class, CallLog.AUTHORITY);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static DatabaseHandler db() {
        // A new handler for each use is enough, because every handler method closes the database
        // itself.
        return new DatabaseHandler(app());
    }

    /** A contact's phone row, as the contact picker hands it back. */
    static Uri contact(String name, String number) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.CommonDataKinds.Phone.DATA, number);
        values.put(ContactsContract.Contacts.DISPLAY_NAME, name);
        // The returned row URI is what tests hand back as the contact picker's result data.
        return app().getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, values);
    }

    static void callLogEntry(String cachedName, String number, long date) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.CACHED_NAME, cachedName);
        // The date is in milliseconds, and the call-log screen orders entries by it.
        values.put(CallLog.Calls.DATE, date);
        app().getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
    }

    /** Starts an activity as the launcher does, after checking that it is a launcher entry. */
    static <T extends Activity> ActivityController<T> launch(Class<T> activityClass) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<String> entries = new ArrayList<String>();
        // Limiting the query to this package means the assertion checks that the manifest declares
        // the activity itself as a launcher entry.
        for (ResolveInfo info : app().getPackageManager().queryIntentActivities(intent.setPackage(app().getPackageName()), 0)) {
            entries.add(info.activityInfo.name);
        }
        assertTrue(entries.contains(activityClass.getName()));
        return Robolectric.buildActivity(activityClass, intent.setClass(app(), activityClass)).setup();
    }

    /** Starts the activity that this one last started, with its intent. */
    static <T extends Activity> T started(Activity from, Class<T> activityClass) {
        // This takes the next recorded start off the queue, so each call returns the next screen
        // that was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    static void idle() {
        // Runs every task queued on the main looper, delayed ones included, so dialogs, toasts and
        // list layouts exist before assertions.
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
    }

    static void tap(Activity activity, int buttonId) {
        activity.findViewById(buttonId).performClick();
        idle();
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void chooseItem(int item) {
        // Triggers the item listener of the latest dialog, as a tap on that line would.
        shadowOf(dialog()).clickOnItem(item);
        idle();
    }

    static void pressButton(int whichButton) {
        dialog().getButton(whichButton).performClick();
        idle();
    }

    /** Picks a blocking option in the dialog and presses OK. */
    static void chooseOption(int option) {
        chooseItem(option);
        pressButton(AlertDialog.BUTTON_POSITIVE);
    }

    /** The rows the list shows: name, number and, where there is one, the detail line. */
    static List<String> rows(ListView list) {
        // Idles first so a refilled list has laid out its children. Only child views are read, so
        // rows that are not laid out are not counted.
        idle();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            String detail = ((TextView) row.findViewById(R.id.textRowDetail)).getText().toString();
            // Gives strings such as "Ann 5550001 Call: yes   SMS: no". Call-log rows have an empty
            // detail, so they read "Fay 5550006".
            rows.add(((TextView) row.findViewById(R.id.textRowName)).getText() + " "
                    + ((TextView) row.findViewById(R.id.textRowNumber)).getText() + (detail.isEmpty() ? "" : " " + detail));
        }
        return rows;
    }

    /** Presses a screen's "Delete all" button: No must leave its rows, Yes must empty the list. */
    static void deleteAllOnlyOnYes(Activity activity, int buttonId, ListView list) {
        int before = rows(list).size();
        tap(activity, buttonId);
        pressButton(AlertDialog.BUTTON_NEGATIVE);
        // No must leave the row count unchanged; the second press then checks that Yes leaves no
        // rows.
        assertEquals(before, rows(list).size());

        tap(activity, buttonId);
        pressButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Collections.emptyList(), rows(list));
    }

    static void tapRow(ListView list, int position) {
        idle();
        // The position is also passed as the id, matching CustomAdaptor.getItemId.
        list.performItemClick(list.getChildAt(position), position, position);
        idle();
    }

    /** Holds a finger on the row past the long-press timeout, then lifts it. */
    static void longPressRow(ListView list, int position) {
        idle();
        View row = list.getChildAt(position);
        // The touch point is the row's centre in list coordinates, so the list hit-tests the
        // intended row.
        float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Moving the clock past twice the long-press timeout lets the pending long-press check
        // fire while the finger is down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2 * ViewConfiguration.getLongPressTimeout()));
        // The up event shares the down time, so it ends the same gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }
}
