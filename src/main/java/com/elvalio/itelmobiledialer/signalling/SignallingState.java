package com.elvalio.itelmobiledialer.signalling;

/**
 * Whether the dialer is registered at the switch; DialerService keeps it after each answer.
 */
public final class SignallingState {
    /**
     * Written on DialerService's thread and read on the main thread.
     */
    public static boolean registered = false;
}
