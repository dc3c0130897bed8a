/*
 * Plain record for one More-page grid entry: its label, icon drawable resource and an int value,
 * which MoreMenuAdapter copies into each cell.
 */
package com.elvalio.itelmobiledialer.dialer;

final class MoreMenuItem {
    String label;
    int value;
    int iconResId;
    final MorePageActivity activity;

    public MoreMenuItem(MorePageActivity activity, String label, int iconResId, int value) {
        this.activity = activity;
        this.label = label;
        this.iconResId = iconResId;
        this.value = value;
    }
}
