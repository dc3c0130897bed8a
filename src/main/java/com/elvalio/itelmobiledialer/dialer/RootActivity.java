/*
 * Root tab host of the dialer. onCreate starts and binds DialerService, registers a receiver for
 * "splash_intent" broadcasts, and shows a splash layout while showSplash is set; otherwise it
 * posts RootSetupTask. Other tabs and helper classes reach the service through this activity,
 * which wraps requests in Messages with numeric what codes, and they post UI changes onto its
 * main-thread handler. checkCredentials opens Options for a result: RESULT_OK sends code 11 to the
 * service, and a cancel shows the empty-credential dialog. Dialogs are built on demand in
 * onCreateDialog, and onDestroy unbinds and stops the service.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.service.ServiceConnector;
import com.elvalio.itelmobiledialer.signalling.SignallingState;
import com.elvalio.itelmobiledialer.signalling.StunInfo;
import com.elvalio.itelmobiledialer.util.ActivityMonitor;
import com.elvalio.mobiledialer.vyke.phoneserve.R;

public class RootActivity extends TabActivity {
	/**
	 * Request code for startActivityForResult. The dialog ids are declared further down.
	 */
	private static final int RELOGIN = 15;
	 
    static final int ADD_CREDENTIAL = 100010;
	private static final int SHOW_EMPTY_CREDENTIAL_DIALOG = 100011;
    
    TabHost tabHost;
    ImageView imageView;
    TextView statusView;
    /**
     * Cleared by hideSplash when operator info arrives. onCreate reads it to choose between the
     * splash layout and posting RootSetupTask.
     */
    boolean showSplash = true;
    Handler handler = new Handler();
    
    private Intent serviceIntent;
    private ServiceConnector serviceBinder = null;
    
    RootCheckTask checkTask = new RootCheckTask(this);
    
    // The tab selection listener
    TabHost.OnTabChangeListener tabChangeListener = new RootTabChangeListener(this);
    BroadcastReceiver splashReceiver = new RootServiceReceiver(this);
    /**
     * Set by onWifiSettingsOpened. onResume turns it into a single SIP restart broadcast and
     * clears it.
     */
    boolean reloadPending = false;
    
    String operatorName;
    String operatorWebsite;
    
    SharedPreferences preferences;
    
    void hideSplash () {
    	showSplash = false;
    }
    
    /**
     * Static hooks take the activity as an argument so that helper classes can act on it.
     */
    static void onOperatorInfoReceived (RootActivity activity) {
    	activity.hideSplash();
    }
    
    static void onNetworkUnavailable (RootActivity activity) {
    	activity.showDialog(SHOW_NETWORK_DIALOG);
    }
    
    static void onWifiSettingsOpened (RootActivity activity) {
    	activity.markReloadPending();
    }
    
    void postCheckTask () {
    	handler.post(checkTask);
    }
    
    // Asks for credentials when the stored ones are not enough to log in; true when it asked
    boolean checkCredentials () {
    	String username = preferences.getString("username", "");
    	String password = preferences.getString("password", "");
    	String pin = preferences.getString("PIN", "");
    	String pass = preferences.getString("pass", "");
    	// Reads the static stunInfo, which must already be assigned. Username and password are
    	// required only when AUTO_PROVISION is off.
    	boolean missing = !stunInfo.AUTO_PROVISION && (username.length() == 0 || password.length() == 0);
    	// && binds tighter than ||, so with CALLTHROUGH on, type 1 needs a PIN and type 2 needs
    	// both the PIN and "pass". For example, type 2 with PIN "1234" and an empty pass counts as
    	// missing.
    	if (stunInfo.CALLTHROUGH && (stunInfo.DID_AUTHENTICATION_TYPE == 1 && pin.length() == 0
    			|| stunInfo.DID_AUTHENTICATION_TYPE == 2 && (pin.length() == 0 || pass.length() == 0))) {
    		missing = true;
    	}
    	if (missing) {
    		// The answer comes back in onActivityResult under ADD_CREDENTIAL.
    		startActivityForResult(new Intent(this, Options.class), ADD_CREDENTIAL);
    	}
    	return missing;
    }
    
    void markReloadPending () {
    	reloadPending = true;
    }
    
    public String getOperatorName() {
    	return operatorName;
    }
    public String getOperatorWebsite() {
    	return operatorWebsite;
    }
    
    public final void selectDialerTab () {
    	// Tab index 3 is used as the dialer tab. openDialerWith requires that tab's activity to be
    	// ITelMobileDialerGUI.
    	tabHost.setCurrentTab (3);
    }
    
    public final void openDialerWith (String number) {
    	// Switching first makes the dialer tab the current activity before the cast.
    	selectDialerTab ();
    	((ITelMobileDialerGUI)getCurrentActivity()).setNumber(number);
    }
    
    public final void sendDigits (String d) {
    	// Also need to make sure if registration is active.
    	if (SignallingState.registered) {
    		serviceBinder.getService().sendDigits(d);
    	}
    }
    
	public final void sendMessage(String number, int type) {
		// The message is obtained from and sent to the service object, with the number as obj and
		// the type as what. This requires the binder to be connected.
		Message msg = serviceBinder.getService().obtainMessage ();
		msg.what = type;
		msg.obj = number;
		serviceBinder.getService().sendMessage(msg);
	}
	
	public final void setStatusIndicator (boolean reg) {
    	int imgId = reg ? R.drawable.active : R.drawable.inactive;
    	// Posted so the indicator can be changed from any thread.
    	handler.post(new RootFavoriteBackgroundUpdater(this, imgId));
    }
	
	public final void requestRegistration () {
		Message msg = serviceBinder.getService().obtainMessage ();
		// Uses code 10 here, 11 after credentials are added and 12 in goOnline. The service
		// interprets these codes.
		msg.what = 10;
		serviceBinder.getService().sendMessage(msg);
	}
	
	public final void shutdownService () {
		Message msg = serviceBinder.getService().obtainMessage ();
		msg.what = DialerService.SHUTDOWN;
		serviceBinder.getService().sendMessage(msg);
		// Finishing after the SHUTDOWN message leads to onDestroy, which unbinds and stops the
		// service.
		finish ();
	}
	
	/**
	 * Static, so every instance and the helper classes in the package share the same value.
	 */
	static StunInfo stunInfo;
	public final void goOnline () {
		selectDialerTab ();
		Message msg = serviceBinder.getService().obtainMessage ();
		msg.what = 12;
		serviceBinder.getService().sendMessage(msg);
	}
	
	public final void postStatus (String s) {
    	handler.post(new RootTitleUpdater(this, s));
    }
	
	final synchronized void sendRestartSip () {
        // Local broadcast with a "restart_sip_provider" extra, sent in-process like the
        // registration request in Options.
        Intent startRegIntent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        startRegIntent.putExtra("restart_sip_provider", "");
        LocalBroadcastManager.getInstance(this).sendBroadcast(startRegIntent);
    }
	
	@Override
	protected void onActivityResult (
			int requestCode, int resultCode, Intent data) {
		super.onActivityResult (requestCode, resultCode, data);
		switch (requestCode) {
		case ADD_CREDENTIAL:
			// On OK the service gets code 11. On cancel the empty-credential dialog offers a retry
			// or an exit.
			if (resultCode == RESULT_OK) {
				Message msg = serviceBinder.getService().obtainMessage ();
				msg.what = 11;
				serviceBinder.getService().sendMessage(msg);
			}
			else if (resultCode == RESULT_CANCELED) {
				showDialog (SHOW_EMPTY_CREDENTIAL_DIALOG);
			}
			break;
			
		case RELOGIN:
			// RELOGIN shuts the service down and finishes this activity.
			shutdownService ();
			
		default:
			break;
		}
	}

	@Override
	protected void onDestroy () {
		// Undoes onCreate step by step: the receiver, then the binding, then the started service.
		// The service was both started and bound, so both must be undone for it to stop.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(splashReceiver);
		serviceBinder.unbind();
		stopService (serviceIntent);
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onUserLeaveHint() {
	    super.onUserLeaveHint();
	    
	    // Reported here rather than in onPause, so only the user leaving the app, such as by
	    // pressing Home, counts as paused.
	    ActivityMonitor.activityPaused();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = getSharedPreferences("MobileDialer", 0);
        
		// Shared static flag that stays true until Options clears and stores it.
		ITelMobileDialerGUI.firstLaunch = preferences.getBoolean("first_launch", true);
        serviceIntent = new Intent (this, DialerService.class);
		// Started as well as bound, so the service keeps running apart from the binding until
		// onDestroy stops it.
		startService(serviceIntent);
		
		serviceBinder = new ServiceConnector (this).bind();
    	LocalBroadcastManager.getInstance(this).registerReceiver(splashReceiver, new IntentFilter("splash_intent"));
    	
    	// Seeds the operator code from the string resource only when none is stored, so a saved
    	// code is never overwritten.
    	if (preferences.getString("op_code", "").length() == 0) {
    		preferences.edit().putString("op_code", this.getString (R.string.opcode)).commit();
    	}
    	
    	// Must be set before showOperatorCodeDialog can post it.
    	operatorCodeTask = new RootShowDialogTask(this);
    	// A fresh instance starts with showSplash true, so the splash shows here unless hideSplash
    	// has already run.
    	if (showSplash) {
	    	setContentView(R.layout.splash);
    	}
    	else handler.post(new RootSetupTask(this));
	}
    
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent (intent);
		
		Bundle b = intent.getExtras ();
		if (b != null && b.containsKey ("hi")) {
			// the current tab stays as it is
		}
		else if (b != null && b.containsKey ("missed")) {
			// A "missed" extra switches to tab index 1.
			tabHost.setCurrentTab (1);
		}
	}
    
	// Dialogs
    final static int SHOW_NETWORK_DIALOG = 12;

    /**
     * Dialog ids for showDialog and onCreateDialog, separate from the request codes above.
     */
    static final int GET_OPERATOR_CODE = 100;
	
	@Override
	protected Dialog onCreateDialog(int i) {
		switch (i) {
		
		case SHOW_NETWORK_DIALOG:
			// Network dialog. Its buttons and cancel action are handled by the listener classes
			// passed to the builder.
			return new AlertDialog.Builder(this)
	            .setIcon(R.drawable.icon)
	            .setMessage(R.string.network_dialog_content)
	            .setTitle(R.string.network_dialog_title)
	            .setPositiveButton(R.string.network_dialog_connect,
	                new RootWifiSettingsListener(this))
	            .setNegativeButton(R.string.network_dialog_work_offlie,
	            	new RootOperatorRetryListener(this))
	            .setOnCancelListener(new RootCancelListener(this))
	            .create();
			
		case GET_OPERATOR_CODE:
			AlertDialog.Builder opBuilder = new AlertDialog.Builder(this);
			opBuilder.setIcon(R.drawable.icon);
			opBuilder.setTitle(R.string.operator_code);
	        final EditText input = new EditText(this);
	        // Limits the operator code field to numeric input.
	        input.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
	        input.setHint(R.string.operator_code_hint);
			opBuilder.setPositiveButton(android.R.string.ok,
					new RootOpCodeSaver(this, input));
			opBuilder.setOnCancelListener(new RootCancelListener(this));
			AlertDialog opDialog = opBuilder.create();
			// Sets the field as the dialog content with 10 pixels of spacing on each side. The
			// same field was passed to RootOpCodeSaver for the OK button.
			opDialog.setView (input, 10, 10, 10, 10);
			return opDialog;
			
			
		case SHOW_EMPTY_CREDENTIAL_DIALOG:
			return new AlertDialog.Builder(this)
			.setTitle(R.string.empty_credential_title)
			.setIcon(R.drawable.icon)
	        .setMessage(R.string.empty_credential_alert)
	        .setPositiveButton(R.string.yes_button,
	                new RootOptionsListener(this))
	            .setNegativeButton(R.string.no_button,
	                new RootFinishListener(this))
	        .setOnCancelListener(new RootFinishCancelListener(this))
	            .create();
		}
		// Any unknown id yields null, so no dialog is shown.
		return null;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Sends the restart only once per Wi-Fi settings visit, because the flag is cleared
		// straight after.
		if (reloadPending) {
			sendRestartSip();
			reloadPending = false;
		}
	}
	
    private RootShowDialogTask operatorCodeTask;
    public final void showOperatorCodeDialog () {
    	// Posted rather than shown directly, so the dialog is opened on the main thread whoever
    	// calls this.
    	handler.post(operatorCodeTask);
    }    
}
