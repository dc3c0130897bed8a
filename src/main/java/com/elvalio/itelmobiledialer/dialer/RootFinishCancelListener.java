/*
 * Cancel handler that finishes the root activity when the dialog is dismissed by cancelling rather
 * than by a button.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.DialogInterface;

final class RootFinishCancelListener implements DialogInterface.OnCancelListener {
    final RootActivity activity;

    RootFinishCancelListener(RootActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.activity.finish();
    }
}
