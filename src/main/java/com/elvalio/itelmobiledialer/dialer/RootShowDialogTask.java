package com.elvalio.itelmobiledialer.dialer;

/**
 * Posted runnable that shows the activity's operator code dialog.
 */
final class RootShowDialogTask implements Runnable {
    final RootActivity activity;

    RootShowDialogTask(RootActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.showDialog(RootActivity.GET_OPERATOR_CODE);
    }
}
