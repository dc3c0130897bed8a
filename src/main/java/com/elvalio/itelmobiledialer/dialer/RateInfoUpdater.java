/*
 * Holds text captured at construction and, when run, writes it into the Rate activity's info
 * TextView.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.widget.TextView;

import com.elvalio.mobiledialer.vyke.phoneserve.R;

final class RateInfoUpdater implements Runnable {
    final RateActivity activity;
    private final CharSequence text;

    RateInfoUpdater(RateActivity activity, CharSequence text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void run() {
        ((TextView) this.activity.findViewById(R.id.info)).setText(this.text);
    }
}
