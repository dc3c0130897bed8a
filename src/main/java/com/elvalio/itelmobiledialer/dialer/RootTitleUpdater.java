/*
 * Holds text captured at construction and, when run, writes it into the root activity's
 * statusView.
 */
package com.elvalio.itelmobiledialer.dialer;

final class RootTitleUpdater implements Runnable {
    final RootActivity activity;
    private final CharSequence text;

    RootTitleUpdater(RootActivity activity, CharSequence text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void run() {
        this.activity.statusView.setText(this.text);
    }
}
