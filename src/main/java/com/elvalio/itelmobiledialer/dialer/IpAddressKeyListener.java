package com.elvalio.itelmobiledialer.dialer;

import android.text.InputType;
import android.text.method.NumberKeyListener;

/**
 * Key listener for the switch IP field: digits and dots only; one instance serves every field.
 */
final class IpAddressKeyListener extends NumberKeyListener {
    /**
     * Shared by every field and never changed.
     */
    private static final char[] ACCEPTED = "0123456789.".toCharArray();
    private static IpAddressKeyListener instance;

    /**
     * Not synchronized, so call it from one thread, the UI thread.
     */
    static IpAddressKeyListener getInstance() {
        if (instance == null) {
            instance = new IpAddressKeyListener();
        }
        return instance;
    }

    @Override
    protected char[] getAcceptedChars() {
        return ACCEPTED;
    }

    @Override
    public int getInputType() {
        // The decimal flag makes the soft keyboard offer the dot alongside the digits.
        return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
    }
}
