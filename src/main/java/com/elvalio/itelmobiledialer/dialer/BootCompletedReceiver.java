package com.elvalio.itelmobiledialer.dialer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts the dialer after boot when the autostart flag of the retail settings is set.
 */
public final class BootCompletedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The autostart flag is off unless it has been set in the MobileDialer preferences.
        if (context.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE).getBoolean("autostart", false)) {
            // A receiver has no task of its own, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            context.startActivity(new Intent(context, RootActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
