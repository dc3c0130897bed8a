/*
 * Passes the whole search text to the fragment's applyFilter after every edit, including an empty
 * string when the field is cleared; the other two callbacks do nothing.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Hands the search text to the invite list's filter.
 */
final class SearchTextWatcher implements TextWatcher {
    final InviteFriendsFragment fragment;

    SearchTextWatcher(InviteFriendsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        this.fragment.applyFilter(s.toString());
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
