package com.elvalio.itelmobiledialer.dialer;

import com.elvalio.itelmobiledialer.signalling.StunInfo;

import java.io.ObjectInputStream;

/**
 * Loads the operator's StunInfo that DialerService saved, asks for credentials when they are missing
 * and otherwise registers.
 */
final class RootCheckTask implements Runnable {
    final RootActivity activity;

    RootCheckTask(RootActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Cleared first, so a failed read cannot leave an earlier StunInfo behind.
        RootActivity.stunInfo = null;
        // As in Options, a missing or unreadable file leaves the default StunInfo.
        try (ObjectInputStream in = new ObjectInputStream(this.activity.openFileInput("STUN_INFO.txt"))) {
            RootActivity.stunInfo = (StunInfo) in.readObject();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (RootActivity.stunInfo == null) {
            RootActivity.stunInfo = new StunInfo();
        }
        // Registration is requested only when checkCredentials returns false.
        if (!this.activity.checkCredentials()) {
            this.activity.requestRegistration();
        }
    }
}
