/*
 * Rate screen. The user types a number into inputView or picks one from contacts, RateInputWatcher
 * reacts to edits, and rate text and registration state are shown through runnables posted on a
 * main-thread handler. A contact pick yields a list whose first entry serves as the dialog title
 * and whose remaining entries are numbers. A single number is filled in directly, while several
 * are offered in a dialog built by onCreateDialog. A local receiver for the dialpad filter is
 * registered in onCreate and removed in onDestroy.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.signalling.SignallingState;
import com.elvalio.itelmobiledialer.util.ContactHelper;
import com.elvalio.mobiledialer.vyke.phoneserve.R;

import java.util.LinkedList;
import java.util.List;

public class RateActivity extends Activity {
	SharedPreferences prefs;
    EditText inputView;
    TextView outputView;
    BroadcastReceiver rateDialpadReceiver = new RateDialpadReceiver(this);
    private Handler handler;
    
    /**
     * Index 0 holds the title and the rest hold numbers, until onCreateDialog removes the title.
     */
    List numbers = new LinkedList();
    
    public void onClick(View v) {
    	switch (v.getId()) {
    	case R.id.add_contact:
    		ContactHelper.getInstance().pickContact(this, v.getId());
    		break;
    	}
    }
    
    public final void showOutput(String s) {
    	// Posting through the handler lets callers on any thread update views. The handler is
    	// created in onCreate, so these methods must not be called before it.
    	handler.post(new RateInfoUpdater(this, s));
    }
    
    public final void setStatusIndicator(boolean reg) {
    	int imgId = reg ? R.drawable.active : R.drawable.inactive;
    	handler.post(new RateRegistrationImageUpdater(this, imgId));
    }
    
    @Override
	protected void onActivityResult (
			int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// The list is replaced on each pick, so numbers from an earlier pick never mix with a
			// new one.
			numbers = ContactHelper.getInstance().getContactNumbers(this, data.getData ());
			int size = numbers.size();
			
			// Fewer than two entries means there is no number beyond the title. Exactly two means
			// one number, which has every non-digit stripped; for example "+44 20 7946" becomes
			// "44207946".
			if (size < 2)
				Toast.makeText (this, R.string.no_number_found, Toast.LENGTH_LONG).show ();
			else if (size == 2)
				inputView.setText(((String)numbers.get(1)).replaceAll("\\D", ""));
			else {
				// removeDialog drops the cached dialog for this id, so showDialog calls
				// onCreateDialog again with the new list. The request code doubles as the dialog
				// id.
				removeDialog(requestCode);
				showDialog(requestCode);
			}
		}
	}
	
	@Override
	protected Dialog onCreateDialog (int id) {
		// Takes the title off the list, leaving only numbers as dialog items. A screen recreated
		// with the dialog open has no list, so that dialog is not rebuilt.
		if (numbers.isEmpty())
			return null;
		// Removing the title, rather than only reading it, leaves each dialog item at the same
		// index as its number in the list.
		String title = (String)numbers.remove(0);
		return new AlertDialog.Builder (this)
		.setTitle (title)
		.setIcon (R.drawable.icon)
		.setItems ((String[])numbers.toArray(new String[0]), new RateNumberSelectListener(this))
		.create();
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences("MobileDialer", 0);      
        
        setContentView(R.layout.rate);
        
        inputView = (EditText)findViewById(R.id.input);
        outputView = (TextView)findViewById(R.id.output);
        handler = new Handler();
        
        showOutput(ITelMobileDialerGUI.rateInfo);
        
        // Set the indicator correctly
        setStatusIndicator(SignallingState.registered);
        
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(
        		rateDialpadReceiver, new IntentFilter("com.elvalio.dialer.dialpad_intent_filter"));
        
        inputView.addTextChangedListener(new RateInputWatcher(this));
        
        inputView.requestFocus();
       
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	
    	InputMethodManager imm =
    		(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Opens the soft keyboard on every resume. inputView already took focus in onCreate.
        imm.showSoftInput(inputView, InputMethodManager.SHOW_IMPLICIT);
    }
    
	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(rateDialpadReceiver);
		super.onDestroy();
	}
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean h = false;
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	        // Back finishes this screen. Other keys return false without reaching the default
	        // handling.
	        finish();
	        h = true;
	    }
	    return h;
	}
	
}
