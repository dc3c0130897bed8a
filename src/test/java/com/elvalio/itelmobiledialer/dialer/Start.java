/*
 * Brings the dialer up in an order that mirrors a device start: the switch address is stored
 * first, then the contacts provider, permission and service binder are put in place, and only then
 * is the root activity launched and the service started. The service's looper and the main looper
 * are then pumped together until the root activity has built its tab host or 100 rounds have
 * passed, so the printed state and the screenshot reflect a settled screen rather than the first
 * frame.
 */
package com.elvalio.itelmobiledialer.dialer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.view.View;

import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.stubs.StandInContacts;
import com.elvalio.stubs.StandInSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the dialer with Robolectric standing in for Android (mvn -B -Pstart test): does the host's
 * part (the stand-in switch and contacts store, the service started and bound), launches RootActivity
 * as the launcher does, prints what the screen shows and saves it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        // Port 0 lets the system choose a free port, which port() then reads back for the settings
        // below.
        StandInSwitch voipSwitch = new StandInSwitch(0);
        Application app = RuntimeEnvironment.getApplication();
        // The switch address, typed into the retail settings as a user would.
        RetailSettingsActivity settings = Robolectric.setupActivity(RetailSettingsActivity.class);
        ((EditTextPreference) settings.findPreference("switch_ip")).setText("127.0.0.1");
        ((EditTextPreference) settings.findPreference("switch_port")).setText(String.valueOf(voipSwitch.port()));
        settings.onOk(null);

        // Registering under the contacts authority sends the app's content queries to the
        // in-memory store, and the READ_CONTACTS grant lets Robolectric's permission checks pass.
        Robolectric.setupContentProvider(StandInContacts.class, "com.android.contacts");
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        DialerService service = Robolectric.buildService(DialerService.class).create().get();
        // Robolectric then hands this binder to any bindService call for DialerService, so the app
        // reaches this same service instance instead of a new one.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DialerService.class), service.onBind(null));

        // The intent for the manifest's launcher activity, the same one the launcher would send.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        RootActivity root = Robolectric.buildActivity(RootActivity.class, launch).setup().get();
        service.onStartCommand(launch, 0, 1);
        // Each round runs the service's pending work and then advances the main clock by 100 ms,
        // so the wait is at most 10 seconds of simulated time. If tabHost never appears, the loop
        // still ends and the output shows "Tabs: none".
        for (int i = 0; i < 100 && root.tabHost == null; i++) {
            // The message is used only to reach the service's handler and, through it, the looper
            // that the handler runs on.
            shadowOf(service.obtainMessage().getTarget().getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // A final pass runs anything posted during the last round.
        shadowOf(service.obtainMessage().getTarget().getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();

        // This is null when no dialog was ever created, which is checked below.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The cast selects the Activity overload of shadowOf; peek leaves the intent queued and
        // gives null when nothing was started.
        Intent next = shadowOf((android.app.Activity) root).peekNextStartedActivity();
        System.out.println("Operator: " + root.getOperatorName() + " (" + root.getOperatorWebsite() + ")");
        System.out.println("Tabs: " + (root.tabHost == null ? "none" : root.tabHost.getTabWidget().getTabCount()
                + ", current: " + root.tabHost.getCurrentTabTag()));
        System.out.println("Status: " + (root.statusView == null ? "" : root.statusView.getText()));
        System.out.println("Dialog: " + (dialog != null && dialog.isShowing() ? dialog.getClass().getSimpleName() : "none"));
        System.out.println("Next screen: " + (next == null ? "none" : next.getComponent().getShortClassName()));

        View screen = root.getWindow().getDecorView();
        // The size comes from the laid-out decor view, and a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist (Maven creates it), otherwise FileOutputStream
        // throws.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
        voipSwitch.stop();
    }
}
