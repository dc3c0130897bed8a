/*
 * Runs on RootActivity's handler after the splash delay. It swaps in the tab layout and fills the
 * activity's tabHost, statusView and imageView fields before anything uses them. The two
 * placeholder tabs take their content from createTabContent, and the other three start their own
 * activities inside the tabs. Selecting the dialer tab and posting the credential check come last,
 * after the listener is set.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.signalling.SignallingState;
import com.elvalio.mobiledialer.vyke.phoneserve.R;

/**
 * Replaces the splash with the five tabs, in the order RootTabChangeListener gives them their
 * drawables, selects the dialer tab and then checks the credentials.
 */
final class RootSetupTask implements Runnable, TabHost.TabContentFactory {
    final RootActivity activity;

    RootSetupTask(RootActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.setContentView(R.layout.root);
        this.activity.tabHost = this.activity.getTabHost();
        this.activity.statusView = (TextView) this.activity.findViewById(R.id.status);
        this.activity.imageView = (ImageView) this.activity.findViewById(R.id.registration_status);
        // Brings the indicator in line with the current flag as soon as its view is found.
        this.activity.setStatusIndicator(SignallingState.registered);
        TabHost tabHost = this.activity.tabHost;
        // Favorites and history have no screen of their own, so their content is empty.
        tabHost.addTab(tabHost.newTabSpec("favorites").setIndicator("Favorites").setContent(this));
        tabHost.addTab(tabHost.newTabSpec("history").setIndicator("History").setContent(this));
        tabHost.addTab(tabHost.newTabSpec("contacts").setIndicator("Contacts")
                .setContent(new Intent(this.activity, InviteFriendsActivity.class)));
        tabHost.addTab(tabHost.newTabSpec("dialpad").setIndicator("Dialpad")
                .setContent(new Intent(this.activity, ITelMobileDialerGUI.class)));
        tabHost.addTab(tabHost.newTabSpec("more").setIndicator("More")
                .setContent(new Intent(this.activity, MorePageActivity.class)));
        // Set before selectDialerTab, so the switch away from the first-added tab also reaches the
        // listener.
        tabHost.setOnTabChangedListener(this.activity.tabChangeListener);
        this.activity.selectDialerTab();
        this.activity.postCheckTask();
    }

    @Override
    public final View createTabContent(String tag) {
        // Returns a new empty view on each call, so the two placeholder tabs never share one.
        return new View(this.activity);
    }
}
