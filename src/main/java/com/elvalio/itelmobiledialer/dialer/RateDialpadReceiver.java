/*
 * Receives broadcasts for the Rate screen and pushes their contents into it. The dialpad action's
 * rate_duration extra goes to the output view, and extras may also carry a balance string or a
 * registration flag.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

final class RateDialpadReceiver extends BroadcastReceiver {
    final RateActivity activity;

    RateDialpadReceiver(RateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String outString;

        // Extras are still checked after this branch, so one intent can update both the duration
        // and the balance or status.
        if ("com.elvalio.dialer.dialpad_intent_filter".equals(intent.getAction())) {
            outString = intent.getStringExtra("rate_duration");
            this.activity.outputView.setText(outString);
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            if (extras.containsKey("com.elvalio.itelmobiledialer.message.update_balance")) {
                outString = extras.getString("com.elvalio.itelmobiledialer.message.update_balance");
                this.activity.showOutput(outString);
                // Returning here means a registration flag in the same intent as a balance is
                // ignored.
                return;
            }
            if (extras.containsKey("com.elvalio.itelmobiledialer.message.update_registration_image")) {
                // If the key is present, its boolean value is passed straight to
                // setStatusIndicator.
                this.activity.setStatusIndicator(extras.getBoolean("com.elvalio.itelmobiledialer.message.update_registration_image"));
            }
        }
    }
}
