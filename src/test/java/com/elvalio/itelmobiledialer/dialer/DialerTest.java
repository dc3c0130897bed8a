package com.elvalio.itelmobiledialer.dialer;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;

import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.SignallingState;
import com.elvalio.stubs.StandInSwitch;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * What the tests share: the stand-in switch on loopback with the settings pointing at it, and
 * DialerService started and bound as Android would (the host's part); every local broadcast of the
 * service or the screens is recorded.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class DialerTest {
    StandInSwitch voipSwitch;
    Application app;
    SharedPreferences prefs;
    ServiceController<DialerService> serviceController;
    DialerService service;
    final List<Intent> broadcasts = new ArrayList<>();

    @Before
    public void startHost() throws Exception {
        // Each test is a fresh process on the device: no singleton or flag from the test before.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        SignallingState.registered = false;
        DialerService.retryRequested = false;
        ITelMobileDialerGUI.rateInfo = "";
        // The settings take the port the switch reports, not the 0 passed here.
        voipSwitch = new StandInSwitch(0);
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
        // The address is saved before the service is created, so the service reads these values.
        prefs.edit().putString("switch_ip", "127.0.0.1").putString("switch_port", "" + voipSwitch.port()).commit();
        // The service is only created. Tests call onStartCommand themselves where the start path
        // matters.
        serviceController = Robolectric.buildService(DialerService.class).create();
        service = serviceController.get();
        // Every bindService for DialerService gets this instance's binder, so activities and tests
        // share one service.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DialerService.class), service.onBind(null));
        // Intents are kept in arrival order, and last() searches from the newest.
        BroadcastReceiver recorder = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        };
        for (String action : new String[] {"splash_intent", "com.elvalio.dialer.dialpad_intent_filter",
                "com.elvalio.itelmobiledialer.dialerguiintent"}) {
            LocalBroadcastManager.getInstance(app).registerReceiver(recorder, new IntentFilter(action));
        }
    }

    @After
    public void stopHost() {
        serviceController.destroy();
        voipSwitch.stop();
    }

    void login(String username, String password) {
        prefs.edit().putString("username", username).putString("password", password).commit();
    }

    /** Runs the service's thread and the main thread until both are idle. */
    void settle() {
        // A fixed six rounds, not until quiet. Each pass can post work to the other thread, and
        // work posted after the sixth round stays queued.
        for (int i = 0; i < 6; i++) {
            // The service's handler looper, reached through a message's target.
            shadowOf(service.obtainMessage().getTarget().getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The value of the last recorded broadcast that carries the extra, or null. */
    Object last(String extra) {
        // Searches newest first, so repeated status updates give the latest. An extra present with
        // a null value also returns null.
        for (int i = broadcasts.size() - 1; i >= 0; i--) {
            if (broadcasts.get(i).hasExtra(extra)) {
                return broadcasts.get(i).getExtras().get(extra);
            }
        }
        return null;
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The field of the latest dialog, for dialogs that ask for a value. */
    static EditText dialogField() {
        // Reads the view set on AlertDialog's controller. It throws ClassCastException if that
        // view is not an EditText.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(dialog(), "mAlert"), "mView");
    }

    /** RootActivity from the launcher, with the service started, run past the splash. */
    ActivityController<RootActivity> launchRoot() {
        ActivityController<RootActivity> root = Robolectric.buildActivity(RootActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        service.onStartCommand(null, 0, 1);
        settle();
        // Moves the main clock 2 s past the splash, then settles what the tab setup posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        settle();
        return root;
    }
}
