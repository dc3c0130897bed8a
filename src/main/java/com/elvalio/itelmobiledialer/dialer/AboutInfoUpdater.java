/*
 * Holds text captured at construction and, when run, writes it into the info TextView of the given
 * About activity.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.widget.TextView;

import com.elvalio.mobiledialer.vyke.phoneserve.R;

final class AboutInfoUpdater implements Runnable {
    final AboutActivity activity;
    private final CharSequence text;

    AboutInfoUpdater(AboutActivity activity, CharSequence text) {
        this.activity = activity;
        this.text = text;
    }

    /**
     * The view is looked up on every run, so the text lands on whatever info view the activity
     * shows at that moment.
     */
    @Override
    public final void run() {
        ((TextView) this.activity.findViewById(R.id.info)).setText(this.text);
    }
}
