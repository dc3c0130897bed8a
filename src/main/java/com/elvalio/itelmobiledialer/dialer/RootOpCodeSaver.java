/*
 * Dialog button handler that saves the typed operator code under the op_code preference, then asks
 * the root activity to restart SIP.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.DialogInterface;
import android.widget.EditText;

final class RootOpCodeSaver implements DialogInterface.OnClickListener {
    private final EditText textField;
    final RootActivity activity;

    RootOpCodeSaver(RootActivity activity, EditText textField) {
        this.activity = activity;
        this.textField = textField;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String opcode = this.textField.getText().toString();
        // commit writes synchronously, so the code is stored before sendRestartSip runs. An empty
        // field is stored as an empty string.
        this.activity.preferences.edit().putString("op_code", opcode).commit();
        this.activity.sendRestartSip();
    }
}
