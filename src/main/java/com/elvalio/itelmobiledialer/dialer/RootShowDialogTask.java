package com.elvalio.itelmobiledialer.dialer;

/**
 * Posted runnable that shows the activity's dialog 100.
 */
final class RootShowDialogTask implements Runnable {
    final RootActivity activity;

    RootShowDialogTask(RootActivity activity) {
        this.activity = activity;
    }

    RootShowDialogTask(RootActivity activity, byte b) {
        this(activity);
    }

    @Override
    public final void run() {
        this.activity.showDialog(100);
    }
}
