/*
 * Keeps two independent tables behind SQLiteOpenHelper and maps them to NewContact and
 * CallNewRecord. Reads request columns in a fixed order and turn each cursor row into an object by
 * column index. Writes turn objects into ContentValues. Every public method runs one statement and
 * closes the helper before it returns, so callers can create a new handler for each use, as the
 * receiver and the tests do.
 */
package com.Brivira.blockedNumber.classes.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.Brivira.blockedNumber.classes.CallNewRecord;
import com.Brivira.blockedNumber.classes.NewContact;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's SQLite database: the block list (contacts) and the blocked calls (call_records).
 * Rows come back in the order they were added. Each call opens the database and closes it again.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "blockedNumber.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_CONTACTS = "contacts";
    private static final String TABLE_CALL_RECORDS = "call_records";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT never reuses the id of a deleted row, so an id kept in a row tag cannot
        // later refer to a different entry. The number column has no unique constraint, so nothing
        // here stops a duplicate.
        db.execSQL("CREATE TABLE " + TABLE_CONTACTS + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " name TEXT, number TEXT, call TEXT, sms TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_CALL_RECORDS + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " name TEXT, number TEXT, date TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addContact(NewContact contact) {
        // The new row id is not returned; callers get ids back through getAllContacts.
        getWritableDatabase().insert(TABLE_CONTACTS, null, contactValues(contact));
        close();
    }

    public void updateContact(NewContact contact) {
        // The row is matched by id. A contact built with the four-argument constructor has id 0,
        // which matches no row because AUTOINCREMENT ids start at 1, so such an update changes
        // nothing.
        getWritableDatabase().update(TABLE_CONTACTS, contactValues(contact), "id = ?",
                new String[]{String.valueOf(contact.getId())});
        close();
    }

    /**
     * The id comes as text and is bound as an argument, for example String.valueOf of a row tag.
     */
    public void deleteContact(String id) {
        getWritableDatabase().delete(TABLE_CONTACTS, "id = ?", new String[]{id});
        close();
    }

    public void deleteBlackListAll() {
        getWritableDatabase().delete(TABLE_CONTACTS, null, null);
        close();
    }

    public List<NewContact> getAllContacts() {
        List<NewContact> contacts = new ArrayList<NewContact>();
        // Ordering by the growing id returns entries in the order they were added. The column
        // order here must match the index reads below.
        Cursor cursor = getReadableDatabase().query(TABLE_CONTACTS,
                new String[]{"id", "name", "number", "call", "sms"}, null, null, null, null, "id");
        while (cursor.moveToNext()) {
            contacts.add(new NewContact(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4)));
        }
        // The cursor is closed before the helper, so the database is not left open with a live
        // cursor.
        cursor.close();
        close();
        return contacts;
    }

    public void addContactCallRec(CallNewRecord record) {
        ContentValues values = new ContentValues();
        values.put("name", record.getName());
        values.put("number", record.getNumber());
        values.put("date", record.getDate());
        getWritableDatabase().insert(TABLE_CALL_RECORDS, null, values);
        close();
    }

    public List<CallNewRecord> getAllContactsCallRec() {
        return queryCallRecords(null, null);
    }

    /** Returns the blocked call with this id, or null when there is none. */
    public CallNewRecord getContactCallRec(int id) {
        // id is the primary key, so at most one row comes back, and an empty result gives null.
        List<CallNewRecord> records = queryCallRecords("id = ?", new String[]{String.valueOf(id)});
        return records.isEmpty() ? null : records.get(0);
    }

    public void deleteContactCallRec(String id) {
        getWritableDatabase().delete(TABLE_CALL_RECORDS, "id = ?", new String[]{id});
        close();
    }

    public void deleteCallsListAll() {
        getWritableDatabase().delete(TABLE_CALL_RECORDS, null, null);
        close();
    }

    private ContentValues contactValues(NewContact contact) {
        ContentValues values = new ContentValues();
        values.put("name", contact.getName());
        values.put("number", contact.getNumber());
        values.put("call", contact.getCall());
        values.put("sms", contact.getSMS());
        return values;
    }

    /**
     * Shared by both call-record reads. A null selection returns every row, ordered by id.
     */
    private List<CallNewRecord> queryCallRecords(String selection, String[] selectionArgs) {
        List<CallNewRecord> records = new ArrayList<CallNewRecord>();
        Cursor cursor = getReadableDatabase().query(TABLE_CALL_RECORDS,
                new String[]{"id", "name", "number", "date"}, selection, selectionArgs, null, null, "id");
        while (cursor.moveToNext()) {
            records.add(new CallNewRecord(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3)));
        }
        cursor.close();
        close();
        return records;
    }
}
