package com.Brivira.blockedNumber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.Telephony;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import com.Brivira.blockedNumber.classes.CallNewRecord;
import com.Brivira.blockedNumber.classes.NewContact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Blocking calls and SMS, the blocked-calls screen, and the ads. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BlockedCallsTest.CountingTelecomManager.class)
public class BlockedCallsTest extends AppTest {

    /** Counts the calls ended, which Robolectric's own shadow does not do. */
    @Implements(TelecomManager.class)
    public static class CountingTelecomManager extends ShadowTelecomManager {
        /**
         * Static and shared by every test in the run, so a test must zero it before it counts.
         */
        static int ended;

        @Implementation
        public boolean endCall() {
            // Each end-call request is counted, and the call always reports success.
            ended++;
            return true;
        }
    }

    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.listViewBlockCallList);
    }

    /**
     * Fakes an incoming call by sending the platform's phone-state broadcast in the ringing state
     * with the caller's number, then runs idle() before the caller checks anything.
     */
    private static void ring(String number) {
        app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        idle();
    }

    /** Sends an SMS from this number as the platform does, and tells whether it got past the app. */
    private static boolean smsPassesFrom(String number) {
        // The list is final so the anonymous receiver can add to it; a non-empty list means the
        // SMS reached the end of the order.
        final List<Intent> passed = new ArrayList<Intent>();
        IntentFilter filter = new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        // Priority 0 puts this receiver behind any receiver that asked for a higher priority. If
        // one of those aborts the ordered broadcast, this receiver never sees it.
        filter.setPriority(0);
        BroadcastReceiver later = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                passed.add(intent);
            }
        };
        app().registerReceiver(later, filter, Context.RECEIVER_EXPORTED);
        app().sendOrderedBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[]{deliverPdu(number)}).putExtra("format", "3gpp"), null);
        idle();
        // Unregistering stops old receivers from piling up when a test sends several SMS in turn.
        app().unregisterReceiver(later);
        return !passed.isEmpty();
    }

    /** A GSM SMS-DELIVER PDU from a national number, with the text "A". */
    private static byte[] deliverPdu(String number) {
        // An odd-length number gets an F pad so the digits pair up, for example "5550023" becomes
        // "5550023F".
        String digits = number.length() % 2 == 0 ? number : number + "F";
        // The header embeds the number's digit count, not its padded length, so "5550023" gives
        // "07".
        StringBuilder hex = new StringBuilder(String.format("0004%02X81", number.length()));
        for (int i = 0; i < digits.length(); i += 2) {
            // Each pair of digits is written swapped, so "5550023F" becomes "55", "05", "20",
            // "F3".
            hex.append(digits.charAt(i + 1)).append(digits.charAt(i));
        }
        hex.append("0000621281000000000141");
        // Two hex characters make one byte, so the string must have an even length; the pad above
        // makes sure it does.
        byte[] pdu = new byte[hex.length() / 2];
        for (int i = 0; i < pdu.length; i++) {
            pdu[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return pdu;
    }

    @Test
    public void ringingCallFromACallBlockedNumberIsEndedAndListed() {
        // The first flag marks calls as blocked and the second marks SMS, as the two tests below
        // show by contrast.
        db().addContact(new NewContact("Lea", "5550020", "yes", "no"));
        CountingTelecomManager.ended = 0;

        ring("5550020");

        assertEquals(1, CountingTelecomManager.ended);
        List<String> rows = rows(list(launch(ActivityBlockedCallList.class).get()));
        assertEquals(1, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("Lea 5550020 "));
    }

    @Test
    public void callsFromUnlistedOrSmsOnlyNumbersPass() {
        db().addContact(new NewContact("Max", "5550021", "no", "yes"));
        CountingTelecomManager.ended = 0;

        // An unlisted number comes first, then a number that only blocks SMS. Neither must end a
        // call or leave a record.
        ring("5550022");
        ring("5550021");

        assertEquals(0, CountingTelecomManager.ended);
        assertTrue(db().getAllContactsCallRec().isEmpty());
    }

    @Test
    public void smsFromAnSmsBlockedNumberIsAbortedAndOthersPass() {
        db().addContact(new NewContact("Ned", "5550023", "no", "yes"));
        db().addContact(new NewContact("Ola", "5550024", "yes", "no"));

        // Three senders cover the three cases: an SMS-blocked number, a number that only blocks
        // calls, and an unlisted number.
        assertEquals(false, smsPassesFrom("5550023"));
        assertEquals(true, smsPassesFrom("5550024"));
        assertEquals(true, smsPassesFrom("5550025"));
    }

    @Test
    public void emptyBlockedCallsListSaysSo() {
        launch(ActivityBlockedCallList.class);
        assertEquals("Blocked calls list is empty", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void blockedCallsShowNewestFirstAndRowsDeleteCallAndSms() {
        db().addContactCallRec(new CallNewRecord("Pam", "5550026", "1 Dec 2026"));
        db().addContactCallRec(new CallNewRecord("Quin", "5550027", "2 Dec 2026"));
        Activity activity = launch(ActivityBlockedCallList.class).get();
        // Pam is added first but shown last, so the list runs newest first.
        assertEquals(Arrays.asList("Quin 5550027 2 Dec 2026", "Pam 5550026 1 Dec 2026"), rows(list(activity)));

        tapRow(list(activity), 0);
        // In the row menu, item 1 calls the number, item 2 texts it with "Hi" and item 0 deletes
        // the row.
        chooseItem(1);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:5550027"), call.getData());

        tapRow(list(activity), 0);
        chooseItem(2);
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals(Uri.parse("smsto:5550027"), sms.getData());
        assertEquals("Hi", sms.getStringExtra("sms_body"));

        tapRow(list(activity), 0);
        chooseItem(0);
        // The delete must change both the visible list and the stored records, leaving only Pam.
        assertEquals(Arrays.asList("Pam 5550026 1 Dec 2026"), rows(list(activity)));
        assertEquals("Pam", db().getAllContactsCallRec().get(0).getName());
    }

    @Test
    public void deleteAllBlockedCallsOnlyOnYes() {
        db().addContactCallRec(new CallNewRecord("Ray", "5550028", "3 Dec 2026"));
        Activity activity = launch(ActivityBlockedCallList.class).get();

        assertEquals(1, rows(list(activity)).size());
        deleteAllOnlyOnYes(activity, R.id.btnDeleteAllCallList, list(activity));
        assertTrue(db().getAllContactsCallRec().isEmpty());
    }

    @Test
    public void everyScreenAsksForTheInterstitialAndRunsItsBanner() {
        for (Class<? extends Activity> screen : Arrays.asList(ActivityAddNumber.class, ActivityBlockedCallList.class,
                ActivityCallLogs.class, ActivityEditNumberBlackList.class)) {
            ShadowLog.clear();
            // Runs each screen through its whole lifecycle; the "id" extra is there for screens
            // that read one.
            Robolectric.buildActivity(screen, new Intent().putExtra("id", "0")).setup().pause().stop().destroy();
            List<String> calls = new ArrayList<String>();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
                calls.add(item.msg);
            }
            List<String> expected = new ArrayList<String>(Arrays.asList("banner loadAd", "banner resume", "banner pause", "banner destroy"));
            // ActivityCallLogs is the only screen that does not ask for an interstitial, so it
            // expects just the four banner calls.
            if (screen != ActivityCallLogs.class) {
                expected.add(0, "interstitial loadAd");
            }
            assertEquals(screen.getSimpleName(), expected, calls);
        }
    }
}
