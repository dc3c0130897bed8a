/*
 * Dialog button handler that marks a retry on DialerService and then asks the root activity to
 * restart SIP.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.DialogInterface;

import com.elvalio.itelmobiledialer.service.DialerService;

final class RootOperatorRetryListener implements DialogInterface.OnClickListener {
    final RootActivity activity;

    RootOperatorRetryListener(RootActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The static flag is set before the restart request so it is already in place when the
        // restart begins.
        DialerService.retryRequested = true;
        this.activity.sendRestartSip();
    }
}
