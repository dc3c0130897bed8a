/*
 * Holds a drawable resource id and, when run, sets it as the background of the About activity's
 * registration_status image.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.widget.ImageView;

import com.elvalio.mobiledialer.vyke.phoneserve.R;

final class AboutRegistrationImageUpdater implements Runnable {
    final AboutActivity activity;
    private final int resId;

    AboutRegistrationImageUpdater(AboutActivity activity, int resId) {
        this.activity = activity;
        this.resId = resId;
    }

    /**
     * The resource id is applied as a background, not as the image's source drawable.
     */
    @Override
    public final void run() {
        ((ImageView) this.activity.findViewById(R.id.registration_status)).setBackgroundResource(this.resId);
    }
}
