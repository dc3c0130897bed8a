/*
 * Reacts to DialerService's dialpad broadcasts. Each of the three extras is checked on its own, so
 * one intent may update several things. The balance is stored in the static rateInfo, while the
 * registration flag and the status go to the RootActivity reached through root().
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver for the dialer tab: keeps the balance text and hands the registration flag and the status
 * text to RootActivity.
 */
final class DialerDialpadReceiver extends BroadcastReceiver {
    /**
     * root() casts this tab's parent, so the tab must be hosted inside RootActivity.
     */
    final ITelMobileDialerGUI activity;

    DialerDialpadReceiver(ITelMobileDialerGUI activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent.hasExtra("com.elvalio.itelmobiledialer.message.update_balance")) {
            ITelMobileDialerGUI.rateInfo = intent.getStringExtra("com.elvalio.itelmobiledialer.message.update_balance");
        }
        if (intent.hasExtra("com.elvalio.itelmobiledialer.message.update_registration_image")) {
            this.activity.root().setStatusIndicator(intent.getBooleanExtra("com.elvalio.itelmobiledialer.message.update_registration_image", false));
        }
        if (intent.hasExtra("status")) {
            this.activity.root().postStatus(intent.getStringExtra("status"));
        }
    }
}
