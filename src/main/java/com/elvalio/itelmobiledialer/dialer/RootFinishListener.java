/*
 * Dialog button handler that finishes the root activity whenever the button is clicked, whatever
 * the button index.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.DialogInterface;

final class RootFinishListener implements DialogInterface.OnClickListener {
    final RootActivity activity;

    RootFinishListener(RootActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
