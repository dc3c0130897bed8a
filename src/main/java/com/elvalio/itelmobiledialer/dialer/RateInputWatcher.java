/*
 * Sends each non-empty edit of the rate field to DialerService as a local broadcast with the
 * rate_number extra. The service's GuiReceiver queues it as a rate lookup, and the answer comes
 * back later as a rate_duration broadcast.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * Asks DialerService for the rate of the typed number whenever it changes; RateDialpadReceiver
 * shows the answer.
 */
final class RateInputWatcher implements TextWatcher {
    final RateActivity activity;

    RateInputWatcher(RateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Clearing the field sends no request.
        if (s.length() != 0) {
            Intent rateIntent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
            rateIntent.putExtra("rate_number", s.toString());
            LocalBroadcastManager.getInstance(this.activity).sendBroadcast(rateIntent);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
