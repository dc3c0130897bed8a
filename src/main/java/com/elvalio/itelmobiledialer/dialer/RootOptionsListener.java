package com.elvalio.itelmobiledialer.dialer;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Opens Options and asks for a result; 100010 is the request code that onActivityResult must check
 * for.
 */
final class RootOptionsListener implements DialogInterface.OnClickListener {
    final RootActivity activity;

    RootOptionsListener(RootActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.startActivityForResult(new Intent(this.activity, Options.class), 100010);
    }
}
