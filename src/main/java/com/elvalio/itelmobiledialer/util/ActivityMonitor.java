package com.elvalio.itelmobiledialer.util;

/**
 * Keeps whether a screen of the app is in front.
 */
public final class ActivityMonitor {
    /**
     * One flag for all screens, so the last call wins.
     */
    private static boolean inFront = false;

    public static void activityResumed() {
        inFront = true;
    }

    public static void activityPaused() {
        inFront = false;
    }
}
