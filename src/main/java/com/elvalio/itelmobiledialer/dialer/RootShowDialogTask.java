package com.elvalio.itelmobiledialer.dialer;

/**
 * Posted runnable that shows the activity's dialog 100.
 */
final class RootShowDialogTask implements Runnable {
    final RootActivity activity;

    RootShowDialogTask(RootActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.showDialog(100);
    }
}
