/*
 * Fills the about screen with the app name plus the package's versionName, and with the active or
 * inactive drawable chosen from SignallingState.registered as it stands at creation. Both updates
 * are posted to a main-thread Handler, so they run after onCreate returns.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import com.elvalio.itelmobiledialer.signalling.SignallingState;
import com.elvalio.mobiledialer.vyke.phoneserve.R;

/**
 * About screen: the app's name and version, and the registration indicator.
 */
public class AboutActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        // Left empty if the package lookup fails, so the label is then just the app name and a
        // space.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Handler handler = new Handler();
        handler.post(new AboutInfoUpdater(this, getString(R.string.app_name) + " " + version));
        handler.post(new AboutRegistrationImageUpdater(this, SignallingState.registered ? R.drawable.active : R.drawable.inactive));
    }
}
