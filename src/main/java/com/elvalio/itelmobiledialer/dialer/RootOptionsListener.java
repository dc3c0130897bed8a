package com.elvalio.itelmobiledialer.dialer;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Opens Options and asks for a result under the request code that onActivityResult checks for.
 */
final class RootOptionsListener implements DialogInterface.OnClickListener {
    final RootActivity activity;

    RootOptionsListener(RootActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.startActivityForResult(new Intent(this.activity, Options.class), RootActivity.ADD_CREDENTIAL);
    }
}
