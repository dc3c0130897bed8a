/*
 * Cancel handler that calls the root activity's shutdownService when the dialog is cancelled, for
 * example by Back.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.DialogInterface;

final class RootCancelListener implements DialogInterface.OnCancelListener {
    final RootActivity activity;

    RootCancelListener(RootActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.activity.shutdownService();
    }
}
