/*
 * Holds a drawable resource id and, when run, sets it as the background of the root activity's
 * imageView.
 */
package com.elvalio.itelmobiledialer.dialer;

final class RootFavoriteBackgroundUpdater implements Runnable {
    final RootActivity activity;
    private final int resId;

    RootFavoriteBackgroundUpdater(RootActivity activity, int resId) {
        this.activity = activity;
        this.resId = resId;
    }

    @Override
    public final void run() {
        this.activity.imageView.setBackgroundResource(this.resId);
    }
}
