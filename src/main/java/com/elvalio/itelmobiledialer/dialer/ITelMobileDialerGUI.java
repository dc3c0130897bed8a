package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.mobiledialer.vyke.phoneserve.R;

/**
 * The dialer tab of RootActivity: number field and keypad; calls, hang-ups and the keys pressed in a
 * call go to DialerService through RootActivity.
 */
public class ITelMobileDialerGUI extends Activity {
    static boolean firstLaunch = true;
    /** The last balance text, which the rate screen shows when it opens. */
    static String rateInfo = "";

    EditText numberField;
    /**
     * Created with the activity, registered in onCreate and unregistered in onDestroy, so it only
     * hears the dialpad action while this tab exists.
     */
    BroadcastReceiver dialpadReceiver = new DialerDialpadReceiver(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialer);
        numberField = (EditText) findViewById(R.id.number);
        // Registered locally, so only broadcasts from this process, such as DialerService's, reach
        // it.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                dialpadReceiver, new IntentFilter("com.elvalio.dialer.dialpad_intent_filter"));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(dialpadReceiver);
        super.onDestroy();
    }

    /**
     * Works only while this activity is a tab of RootActivity; the parent is cast without a check.
     */
    final RootActivity root() {
        return (RootActivity) getParent();
    }

    public final void setNumber(String number) {
        numberField.setText(number);
    }

    // A key adds its digit to the number; in a call the service also sends it to the switch.
    public void onKey(View v) {
        String digit = ((Button) v).getText().toString();
        numberField.append(digit);
        root().sendDigits(digit);
    }

    public void onCall(View v) {
        // The whole field text goes as the number, even when it is empty; the outcome comes back
        // as a status broadcast.
        root().sendMessage(numberField.getText().toString(), DialerService.CALL);
    }

    public void onHangUp(View v) {
        // No number is needed; the service ignores a hang-up when no call is up.
        root().sendMessage(null, DialerService.HANG_UP);
    }

    public void onRate(View v) {
        startActivity(new Intent(this, RateActivity.class));
    }
}
