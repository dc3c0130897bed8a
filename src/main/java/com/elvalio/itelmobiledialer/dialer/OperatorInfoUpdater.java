package com.elvalio.itelmobiledialer.dialer;

import android.widget.TextView;

import com.elvalio.mobiledialer.vyke.phoneserve.R;

/**
 * Shows the operator name and website that RootServiceReceiver stored on the splash, then sets the
 * tabs up a moment later.
 */
final class OperatorInfoUpdater implements Runnable {
    final RootActivity activity;

    OperatorInfoUpdater(RootActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ((TextView) this.activity.findViewById(R.id.operator_name)).setText(this.activity.getOperatorName());
        ((TextView) this.activity.findViewById(R.id.operator_website)).setText(this.activity.getOperatorWebsite());
        // The 1500 ms delay keeps the operator name and website on the splash for a moment before
        // RootSetupTask replaces it with the tabs.
        this.activity.handler.postDelayed(new RootSetupTask(this.activity), 1500);
    }
}
