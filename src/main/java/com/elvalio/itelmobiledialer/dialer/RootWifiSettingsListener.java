/*
 * Dialog button handler that opens the system Wi-Fi settings screen and then notifies the root
 * activity through onWifiSettingsOpened.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.DialogInterface;
import android.content.Intent;

final class RootWifiSettingsListener implements DialogInterface.OnClickListener {
    final RootActivity activity;

    RootWifiSettingsListener(RootActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Uses the platform action string directly, which equals Settings.ACTION_WIFI_SETTINGS.
        this.activity.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
        RootActivity.onWifiSettingsOpened(this.activity);
    }
}
