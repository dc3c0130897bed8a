/*
 * Launches RootActivity with DialerService bound by DialerTest, and checks the splash and tabs,
 * the operator-code dialog, the network dialog, the options screen when no login is stored, tab
 * changes for missed calls, dialing and call control, and closing when the service ends. Most
 * tests use launchRoot, which starts the service and runs two seconds past the splash. The helpers
 * read texts and background resource ids, press buttons by label, and click dialog buttons
 * followed by settle.
 */
package com.elvalio.itelmobiledialer.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.signalling.SignallingState;
import com.elvalio.mobiledialer.vyke.phoneserve.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/** RootActivity from the launcher, with DialerService bound and the stand-in switch. */
public class RootActivityTest extends DialerTest {
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the resource id the background drawable was created from, so tests compare against
     * R.drawable ids and not drawable objects.
     */
    private static int drawn(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /**
     * The cast selects the shadowOf overload that returns ShadowActivity.
     */
    private static ShadowActivity shadow(RootActivity root) {
        return shadowOf((Activity) root);
    }

    /**
     * Walks the view tree depth first and clicks every Button whose text equals the label; when
     * nothing matches, nothing happens.
     */
    private static void press(View view, String label) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(label)) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                press(((ViewGroup) view).getChildAt(i), label);
            }
        }
    }

    /**
     * Settles after the click because dialog buttons lead to service work.
     */
    private void click(int button) {
        dialog().getButton(button).performClick();
        settle();
    }

    @Test
    public void splashShowsTheOperatorThenFiveTabsAndRegistration() {
        login("alice", "secret");
        RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
        // With no op_code stored beforehand, building the activity is expected to store "2001".
        assertEquals("2001", prefs.getString("op_code", ""));
        service.onStartCommand(null, 0, 1);
        settle();
        assertEquals("Phoneserve", text(root, R.id.operator_name));
        assertEquals("www.phoneserve.example", text(root, R.id.operator_website));
        // Until the splash delay passes there is no tab host. Two seconds of main-looper time
        // later there are five tabs, with dialpad current.
        assertNull(root.tabHost);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        settle();
        assertEquals(5, root.tabHost.getTabWidget().getTabCount());
        assertEquals("dialpad", root.tabHost.getCurrentTabTag());
        assertTrue(root.getCurrentActivity() instanceof ITelMobileDialerGUI);
        assertTrue(SignallingState.registered);
        assertEquals(R.drawable.active, drawn(root.imageView));
        assertEquals("Registered", root.statusView.getText().toString());
        // Stored credentials mean no options screen is started.
        assertNull(shadow(root).getNextStartedActivity());
    }

    @Test
    public void operatorCodeDialogRestartsWithTheCodeOrShutsDown() {
        // The unknown code brings up the code dialog. Entering 2001 and pressing OK stores it and
        // loads Phoneserve.
        prefs.edit().putString("op_code", "9999").commit();
        RootActivity root = launchRoot().get();
        dialogField().setText("2001");
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("2001", prefs.getString("op_code", ""));
        assertEquals("Phoneserve", text(root, R.id.operator_name));

        // A second unknown code through sendRestartSip reopens the dialog, and cancelling it
        // finishes the activity and stops the service.
        prefs.edit().putString("op_code", "9998").commit();
        root.sendRestartSip();
        settle();
        dialog().cancel();
        settle();
        assertTrue(root.isFinishing());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void networkDialogReloadsAfterWifiSettingsAndRetriesOffline() {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ActivityController<RootActivity> controller = launchRoot();
        RootActivity root = controller.get();
        assertTrue(dialog().isShowing());
        // The positive button opens Wi-Fi settings. Coming back resumes the activity, which
        // broadcasts newtork_unavialble with an empty value and shows the dialog again. The
        // negative button then reaches the switch anyway.
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("android.settings.WIFI_SETTINGS", shadow(root).getNextStartedActivity().getAction());
        broadcasts.clear();
        controller.pause().resume();
        settle();
        assertEquals("", last("newtork_unavialble"));
        assertTrue(dialog().isShowing());
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Phoneserve", text(root, R.id.operator_name));
    }

    @Test
    public void missingCredentialsOpenOptions() {
        RootActivity root = launchRoot().get();
        // With no login stored, Options is started for a result. Cancelling it brings a dialog
        // whose positive button starts Options again as a plain start.
        Intent options = shadow(root).getNextStartedActivityForResult().intent;
        assertEquals(Options.class.getName(), options.getComponent().getClassName());
        shadow(root).receiveResult(options, Activity.RESULT_CANCELED, null);
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Options.class.getName(), shadow(root).getNextStartedActivity().getComponent().getClassName());

        login("alice", "secret");
        // RESULT_OK after a login is stored leads to registration.
        shadow(root).receiveResult(options, Activity.RESULT_OK, null);
        settle();
        assertTrue(SignallingState.registered);

        shadow(root).receiveResult(options, Activity.RESULT_CANCELED, null);
        // Cancelling again and choosing the negative button finishes the activity.
        click(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(root.isFinishing());
    }

    @Test
    public void tabsFollowMissedCallsAndTheDialerTakesANumber() {
        login("alice", "secret");
        ActivityController<RootActivity> controller = launchRoot();
        RootActivity root = controller.get();
        // A "missed" intent switches to tab 1 and swaps tab backgrounds (history down, dialpad
        // up). openDialerWith switches to tab 3 and fills its number field.
        controller.newIntent(new Intent().putExtra("missed", true));
        assertEquals(1, root.tabHost.getCurrentTab());
        assertEquals(R.drawable.history_down, drawn(root.tabHost.getTabWidget().getChildAt(1)));
        assertEquals(R.drawable.dialpad_up, drawn(root.tabHost.getTabWidget().getChildAt(3)));
        root.openDialerWith("15550100");
        assertEquals(3, root.tabHost.getCurrentTab());
        assertEquals("15550100", text(root.getCurrentActivity(), R.id.number));
    }

    @Test
    public void dialerCallsSendsKeysAndHangsUp() {
        login("alice", "secret");
        RootActivity root = launchRoot().get();
        Activity dialer = root.getCurrentActivity();
        // rateInfo already holds the balance text once launch has settled.
        assertEquals("Balance: 5.00", ITelMobileDialerGUI.rateInfo);
        // Keys are pressed by their labels, and the dialed 1555 shows in the call status. A later
        // "#" is sent as a digit during the call.
        for (String key : new String[] {"1", "5", "5", "5"}) {
            press(dialer.getWindow().getDecorView(), key);
        }
        dialer.findViewById(R.id.call).performClick();
        settle();
        assertEquals("In call with 1555", root.statusView.getText().toString());
        press(dialer.getWindow().getDecorView(), "#");
        settle();
        assertEquals("In call with 1555, sent #", root.statusView.getText().toString());
        dialer.findViewById(R.id.hang_up).performClick();
        settle();
        assertEquals("Call ended", root.statusView.getText().toString());
        dialer.findViewById(R.id.rates).performClick();
        // The rates button starts RateActivity through the application.
        assertEquals(RateActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rootClosesWhenTheServiceGoesAway() {
        RootActivity root = launchRoot().get();
        assertFalse(root.isFinishing());
        // onDestroy is called directly, and idling the main looper lets the activity react by
        // finishing.
        service.onDestroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(root.isFinishing());
    }
}
