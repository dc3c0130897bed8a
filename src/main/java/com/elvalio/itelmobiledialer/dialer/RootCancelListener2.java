package com.elvalio.itelmobiledialer.dialer;

import android.content.DialogInterface;

/**
 * Cancelling this dialog shuts down the service, the same as RootCancelListener.
 */
final class RootCancelListener2 implements DialogInterface.OnCancelListener {
    final RootActivity activity;

    RootCancelListener2(RootActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.activity.shutdownService();
    }
}
