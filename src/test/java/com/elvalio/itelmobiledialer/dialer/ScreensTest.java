/*
 * Checks the screens around the dialer: the login options, the retail switch settings, the boot
 * receiver, the more-page grid and the about screen. Each test builds its screen with Robolectric
 * and reads results from stored preferences, toasts, activity results, started activities or the
 * broadcasts DialerTest records. The options test also writes STUN_INFO.txt to check the
 * auto-provision case.
 */
package com.elvalio.itelmobiledialer.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.signalling.SignallingState;
import com.elvalio.itelmobiledialer.signalling.StunInfo;
import com.elvalio.mobiledialer.vyke.phoneserve.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.ObjectOutputStream;

/** Options, retail settings, the boot receiver, the more page and the about screen. */
public class ScreensTest extends DialerTest {
    /**
     * Reads the next activity started through the application; it throws if none was started.
     */
    private String nextScreen() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void optionsSavesTheLoginOrToastsOnBlankFields() throws Exception {
        Options options = Robolectric.setupActivity(Options.class);
        // Blank fields only toast: nothing is stored and the screen stays open.
        options.onOk(null);
        assertEquals(app.getString(R.string.blank_user_pass_alert), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.contains("username") || options.isFinishing());
        ((EditText) options.findViewById(R.id.username)).setText("alice");
        ((EditText) options.findViewById(R.id.password)).setText("secret");
        // A valid login stores the password, stores the username under "phone", broadcasts
        // start_registration, clears first_launch and returns RESULT_OK.
        options.onOk(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("secret", prefs.getString("password", null));
        assertEquals("alice", prefs.getString("phone", null));
        assertNotNull(last("start_registration"));
        assertFalse(prefs.getBoolean("first_launch", true));
        assertEquals(Activity.RESULT_OK, shadowOf(options).getResultCode());

        // A StunInfo with AUTO_PROVISION is written where the options screen reads it. After the
        // prefs are cleared, OK with a blank username closes the screen without saving one.
        StunInfo provisioning = new StunInfo();
        provisioning.AUTO_PROVISION = true;
        try (ObjectOutputStream out = new ObjectOutputStream(app.openFileOutput("STUN_INFO.txt", 0))) {
            out.writeObject(provisioning);
        }
        prefs.edit().clear().commit();
        options = Robolectric.setupActivity(Options.class);
        ((EditText) options.findViewById(R.id.username)).setText("");
        options.onOk(null);
        assertTrue(options.isFinishing());
        assertFalse(prefs.contains("username"));
    }

    @Test
    public void retailSettingsCheckTheSwitchAddressAndSaveOnlyOnOk() {
        RetailSettingsActivity settings = Robolectric.setupActivity(RetailSettingsActivity.class);
        EditTextPreference ip = (EditTextPreference) settings.findPreference("switch_ip");
        EditTextPreference port = (EditTextPreference) settings.findPreference("switch_port");
        assertEquals("No IP Specified.", ip.getSummary());
        assertEquals("" + voipSwitch.port(), port.getSummary());
        for (String bad : new String[] {"300.1.1.1", "10.0.1"}) {
            assertFalse(settings.onPreferenceChange(ip, bad));
            assertEquals("Invalid IP Address!!", ShadowToast.getTextOfLatestToast());
        }
        assertTrue(settings.onPreferenceChange(ip, ""));
        assertEquals("No IP Specified.", ip.getSummary());
        Preference callerId = settings.findPreference("caller_id");
        // Other preferences simply take the new value as their summary.
        assertTrue(settings.onPreferenceChange(callerId, "5550100"));
        assertEquals("5550100", callerId.getSummary());

        // onOk checks the IP before the port and saves nothing while either is invalid, so
        // switch_ip keeps the loopback address.
        ip.setText("10.0.0.300");
        settings.onOk(null);
        assertEquals("please enter a valid ip", ShadowToast.getTextOfLatestToast());
        port.setText("0");
        ip.setText("10.0.0.3");
        settings.onOk(null);
        assertEquals("please enter a valid port", ShadowToast.getTextOfLatestToast());
        assertEquals("127.0.0.1", prefs.getString("switch_ip", null));
        // Once both are valid, all values are saved, with ivr_extension stored under "ivr", and
        // the result is RESULT_OK.
        port.setText("5080");
        ((EditTextPreference) settings.findPreference("ivr_extension")).setText("200");
        settings.onOk(null);
        assertEquals("10.0.0.3", prefs.getString("switch_ip", null));
        assertEquals("5080", prefs.getString("switch_port", null));
        assertEquals("200", prefs.getString("ivr", null));
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());

        settings = Robolectric.setupActivity(RetailSettingsActivity.class);
        settings.onCancel(null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(settings).getResultCode());
    }

    @Test
    public void bootStartsTheDialerOnlyWithAutostart() {
        // Boot starts nothing until autostart is set, and then starts RootActivity.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        prefs.edit().putBoolean("autostart", true).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RootActivity.class.getName(), nextScreen());
    }

    @Test
    public void morePageCellsOpenTheirScreensAndBackGoesToTheDialer() {
        login("alice", "secret");
        RootActivity root = launchRoot().get();
        // Tab 4 holds the more page. Its first three cells are expected to open Options, About and
        // an email to support.
        root.tabHost.setCurrentTab(4);
        MorePageActivity more = (MorePageActivity) root.getCurrentActivity();
        GridView grid = (GridView) more.findViewById(R.id.more_menu_list);
        String[] opened = new String[3];
        for (int i = 0; i < 3; i++) {
            grid.getAdapter().getView(i, null, grid).findViewById(R.id.menu_icon).performClick();
            opened[i] = "" + shadowOf(app).peekNextStartedActivity().getComponent();
        }
        assertTrue(opened[0].endsWith("dialer.Options}"));
        assertTrue(opened[1].endsWith("dialer.AboutActivity}"));
        Intent email = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("support.pending@dialer.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // Back on the more page returns to the dialer tab, 3.
        more.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(3, root.tabHost.getCurrentTab());
    }

    @Test
    public void aboutShowsNameVersionAndRegistration() {
        // Registration is set before the screen is built, so the status background is expected to
        // show the active drawable.
        SignallingState.registered = true;
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Phoneserve Dialer 1.0", ((TextView) about.findViewById(R.id.info)).getText().toString());
        assertEquals(R.drawable.active,
                shadowOf(about.findViewById(R.id.registration_status).getBackground()).getCreatedFromResId());
    }
}
