/*
 * List dialog handler that copies the tapped phone number into the Rate activity's input field as
 * digits only.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.DialogInterface;

final class RateNumberSelectListener implements DialogInterface.OnClickListener {
    final RateActivity activity;

    RateNumberSelectListener(RateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which is the tapped index into numbers, and "\\D" strips every non-digit, so "+1 (234)
        // 56-78" becomes "12345678".
        this.activity.inputView.setText(((String) this.activity.numbers.get(which)).replaceAll("\\D", ""));
    }
}
