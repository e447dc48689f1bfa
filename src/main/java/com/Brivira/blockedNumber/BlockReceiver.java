/*
 * Listens for phone-state and SMS-received broadcasts and checks the sender against the block list
 * that DatabaseHandler stores. A ringing call from a listed number is ended through TelecomManager
 * and added to the call records with the current time. An SMS is stopped at the first message
 * whose sender's entry has its SMS flag set. Each broadcast opens a new handler and reads the
 * whole list again.
 */
package com.Brivira.blockedNumber;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telecom.TelecomManager;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;

import com.Brivira.blockedNumber.classes.CallNewRecord;
import com.Brivira.blockedNumber.classes.NewContact;
import com.Brivira.blockedNumber.classes.db.DatabaseHandler;

import java.text.DateFormat;
import java.util.Date;

/**
 * Ends a ringing call from a block-list number whose call flag is yes and records it as a blocked
 * call, and aborts an incoming SMS from a number whose SMS flag is yes. Numbers match as on the
 * screens: the same text.
 */
public class BlockReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        DatabaseHandler dbhandler = new DatabaseHandler(context);
        // The stored flags are compared with this resource text, so an entry counts as blocking
        // only when its flag equals it exactly.
        String yes = context.getString(R.string.yes);

        if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
            // Idle and off-hook updates return here, so a call is ended and recorded only while it
            // is ringing.
            if (!TelephonyManager.EXTRA_STATE_RINGING.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE))) {
                return;
            }
            String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            NewContact contact = findListed(dbhandler, number);
            if (contact != null && yes.equals(contact.getCall())) {
                TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
                telecomManager.endCall();
                // The time is stored as locale-formatted text, so the records list is ordered by
                // id and not by this value.
                String date = DateFormat.getDateTimeInstance().format(new Date());
                dbhandler.addContactCallRec(new CallNewRecord(contact.getName(), number, date));
            }
        } else if (Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction())) {
            for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
                NewContact contact = findListed(dbhandler, message.getOriginatingAddress());
                if (contact != null && yes.equals(contact.getSMS())) {
                    // This stops the ordered SMS broadcast from reaching later receivers, and the
                    // return skips the remaining message parts.
                    abortBroadcast();
                    return;
                }
            }
        }
    }

    /**
     * Scans the entries in id order and returns the first one whose number is the same string, so
     * "+15550001" does not match "5550001". A null number matches nothing and gives null.
     */
    private NewContact findListed(DatabaseHandler dbhandler, String number) {
        for (NewContact contact : dbhandler.getAllContacts()) {
            if (contact.getNumber().equals(number)) {
                return contact;
            }
        }
        return null;
    }
}
