/*
 * Routes service broadcasts to the root activity by which extra key is present. Only the first
 * matching key in the order below is handled per intent.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

final class RootServiceReceiver extends BroadcastReceiver {
    final RootActivity activity;

    RootServiceReceiver(RootActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            if (extras.containsKey("operator_name")) {
                // Operator info is ignored once showSplash is false.
                if (this.activity.showSplash) {
                    RootActivity.onOperatorInfoReceived(this.activity);
                    this.activity.operatorName = intent.getExtras().getString("operator_name");
                    this.activity.operatorWebsite = intent.getExtras().getString("operator_website");
                    // The activity fields are filled before the updater is posted, so
                    // OperatorInfoUpdater runs with the new name and website.
                    this.activity.handler.post(new OperatorInfoUpdater(this.activity));
                }
            } else if (extras.containsKey("get_operator")) {
                this.activity.showOperatorCodeDialog();
            } else if (extras.containsKey("newtork_unavialble")) {
                RootActivity.onNetworkUnavailable(this.activity);
            } else if (extras.containsKey("exit")) {
                this.activity.shutdownService();
            }
        }
    }
}
