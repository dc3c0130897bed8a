package com.elvalio.itelmobiledialer.dialer;

import android.content.DialogInterface;

/**
 * Cancelling the operator code dialog shuts down the service, the same as RootCancelListener.
 */
final class RootOpCodeCancelListener implements DialogInterface.OnCancelListener {
    final RootActivity activity;

    RootOpCodeCancelListener(RootActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.activity.shutdownService();
    }
}
