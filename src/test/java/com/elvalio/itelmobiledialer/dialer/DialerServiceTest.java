/*
 * Drives DialerService the two ways the screens do, through messages on its handler and through
 * the GUI local broadcast, and reads the outcome from the broadcasts DialerTest records and from
 * SignallingState. Every action is followed by settle, so the service thread and the main thread
 * have both run before each assertion. Covers the operator lookup at start, the behaviour without
 * a network, registration and shutdown, rate queries, and digits during a call.
 */
package com.elvalio.itelmobiledialer.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.SignallingState;
import com.elvalio.itelmobiledialer.signalling.StunInfo;

import org.junit.Test;

import java.io.ObjectInputStream;

/** DialerService against the stand-in switch, driven as RootActivity and the screens drive it. */
public class DialerServiceTest extends DialerTest {
    /**
     * Extra keys on the service's broadcasts, looked up through last().
     */
    private static final String IMAGE = "com.elvalio.itelmobiledialer.message.update_registration_image";
    private static final String BALANCE = "com.elvalio.itelmobiledialer.message.update_balance";

    /**
     * Fills what and obj on a message from the service and sends it, then settles so the message
     * is handled before the caller asserts.
     */
    private void send(int what, String number) {
        Message msg = service.obtainMessage();
        msg.what = what;
        msg.obj = number;
        service.sendMessage(msg);
        settle();
    }

    /**
     * Sends the same GUI broadcast the screens send, carrying a single extra.
     */
    private void gui(String extra, String value) {
        LocalBroadcastManager.getInstance(app).sendBroadcast(
                new Intent("com.elvalio.itelmobiledialer.dialerguiintent").putExtra(extra, value));
        settle();
    }

    @Test
    public void startLooksUpTheOperatorOrAsksForIt() throws Exception {
        // Code 3001 resolves to Open Voice. Start also writes STUN_INFO.txt as a serialized
        // StunInfo, with AUTO_PROVISION set for this operator.
        prefs.edit().putString("op_code", "3001").commit();
        service.onStartCommand(null, 0, 1);
        settle();
        assertEquals("Open Voice", last("operator_name"));
        assertEquals("www.openvoice.example", last("operator_website"));
        try (ObjectInputStream in = new ObjectInputStream(app.openFileInput("STUN_INFO.txt"))) {
            assertTrue(((StunInfo) in.readObject()).AUTO_PROVISION);
        }
        // An unknown code and an empty code both end in a get_operator broadcast. Clearing the
        // recorder each round keeps last() to this round only.
        for (String code : new String[] {"9999", ""}) {
            broadcasts.clear();
            prefs.edit().putString("op_code", code).commit();
            gui("restart_sip_provider", "");
            assertNotNull(last("get_operator"));
        }
        broadcasts.clear();
        // With switch_port 1 instead of the switch's port, the restart is expected to report
        // newtork_unavialble and no operator.
        prefs.edit().putString("op_code", "2001").putString("switch_port", "1").commit();
        gui("restart_sip_provider", "");
        assertNotNull(last("newtork_unavialble"));
        assertNull(last("operator_name"));
    }

    @Test
    public void withoutNetworkOnlyARequestedRetryReachesTheSwitch() {
        prefs.edit().putString("op_code", "2001").commit();
        // A null active network stands for no connection at all.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        service.onStartCommand(null, 0, 1);
        settle();
        assertNotNull(last("newtork_unavialble"));
        assertNull(last("operator_name"));
        // The static flag lets the next restart reach the switch despite the missing network, and
        // the service clears it once used.
        DialerService.retryRequested = true;
        gui("restart_sip_provider", "");
        assertEquals("Phoneserve", last("operator_name"));
        assertFalse(DialerService.retryRequested);
    }

    @Test
    public void registrationFollowsTheSwitchAndShutdownUnregisters() {
        prefs.edit().putString("op_code", "2001").commit();
        // After message 10 with a wrong password: not registered, image false, the failure status,
        // and no balance broadcast.
        login("alice", "wrong");
        send(10, null);
        assertFalse(SignallingState.registered);
        assertEquals(false, last(IMAGE));
        assertEquals("Registration failed: wrong username or password", last("status"));
        assertNull(last(BALANCE));
        login("alice", "secret");
        gui("start_registration", "");
        assertTrue(SignallingState.registered);
        assertEquals(true, last(IMAGE));
        assertEquals("Balance: 5.00", last(BALANCE));
        // Message 7 unregisters and makes the service stop itself.
        send(7, null);
        assertFalse(SignallingState.registered);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void rateOfANumberOrNoRoute() {
        prefs.edit().putString("op_code", "2001").commit();
        login("alice", "secret");
        send(12, null);
        // 447712345 matches a priced prefix, while 999 gets the "No route" text in the same extra.
        gui("rate_number", "447712345");
        assertEquals("0.10 per minute, 50 minutes", last("rate_duration"));
        gui("rate_number", "999");
        assertEquals("No route to 999", last("rate_duration"));
    }

    @Test
    public void digitsGoToTheSwitchOnlyWhileACallIsUp() {
        prefs.edit().putString("op_code", "2001").commit();
        login("alice", "secret");
        // A call before registering fails. After message 11 it connects, and digits append to the
        // status ("sent 42"). After HANG_UP, the digit 9 changes nothing.
        send(DialerService.CALL, "15550100");
        assertEquals("Call failed: not registered", last("status"));
        send(11, null);
        send(DialerService.CALL, "15550100");
        assertEquals("In call with 15550100", last("status"));
        service.sendDigits("4");
        service.sendDigits("2");
        settle();
        assertEquals("In call with 15550100, sent 42", last("status"));
        send(DialerService.HANG_UP, null);
        assertEquals("Call ended", last("status"));
        service.sendDigits("9");
        settle();
        assertEquals("Call ended", last("status"));
    }
}
