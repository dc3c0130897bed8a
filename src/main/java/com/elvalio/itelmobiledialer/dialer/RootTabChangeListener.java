/*
 * Redraws the tab strip whenever the tab changes, so only the selected tab shows its pressed
 * drawable.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.widget.TabHost;

import com.elvalio.mobiledialer.vyke.phoneserve.R;

final class RootTabChangeListener implements TabHost.OnTabChangeListener {
    final RootActivity activity;

    RootTabChangeListener(RootActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTabChanged(String tabId) {
        // First every tab at index 0 to 4 gets its up drawable. Children past index 4 are left
        // unchanged.
        for (int i = 0; i < this.activity.tabHost.getTabWidget().getChildCount(); i++) {
            if (i == 0) {
                this.activity.tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.favorites_up);
            } else if (i == 1) {
                this.activity.tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.history_up);
            } else if (i == 2) {
                this.activity.tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.contacts_up);
            } else if (i == 3) {
                this.activity.tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.dialpad_up);
            } else if (i == 4) {
                this.activity.tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.more_up);
            }
        }
        // Then only the current tab gets its down drawable. For example, switching to tab 2 sets
        // all five to up and then child 2 to contacts_down. A current index outside 0 to 4 leaves
        // every tab up.
        switch (this.activity.tabHost.getCurrentTab()) {
            case 0:
                this.activity.tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.favorites_down);
                return;
            case 1:
                this.activity.tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.history_down);
                return;
            case 2:
                this.activity.tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.contacts_down);
                return;
            case 3:
                this.activity.tabHost.getTabWidget().getChildAt(3).setBackgroundResource(R.drawable.dialpad_down);
                return;
            case 4:
                this.activity.tabHost.getTabWidget().getChildAt(4).setBackgroundResource(R.drawable.more_down);
                return;
            default:
                return;
        }
    }
}
