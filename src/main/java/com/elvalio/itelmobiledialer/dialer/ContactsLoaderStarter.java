/*
 * Runnable that restarts loader 0 with the fragment as its callbacks, which rebuilds the contacts
 * query from the current search text.
 */
package com.elvalio.itelmobiledialer.dialer;

final class ContactsLoaderStarter implements Runnable {
    final InviteFriendsFragment fragment;

    ContactsLoaderStarter(InviteFriendsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment.getLoaderManager().restartLoader(0, null, this.fragment);
    }
}
