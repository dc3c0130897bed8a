/*
 * Lets the user enter a username and password, prefilled from the "MobileDialer" preferences. It
 * reads a serialized StunInfo from the private file STUN_INFO.txt to decide whether those fields
 * are required. onOk stores the credentials unless auto-provisioning is on, broadcasts a
 * start_registration request, returns RESULT_OK and clears the first-launch flag. onCancel and the
 * back key only finish, which a caller that started this screen for a result sees as
 * RESULT_CANCELED.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.signalling.StunInfo;
import com.elvalio.itelmobiledialer.util.ActivityMonitor;
import com.elvalio.mobiledialer.vyke.phoneserve.R;

import java.io.FileInputStream;
import java.io.ObjectInputStream;

public class Options extends Activity {
	private StunInfo stunInfo;
    private SharedPreferences  preferences;
    
	private EditText usernameField;
	private EditText passwordField;

    @Override
	public void onBackPressed () {
    	finish();
    }
    
	public void onCancel (View v) {
    	finish();
    }
	
	@Override
    public void onConfigurationChanged (Configuration newConfig) {
        super.onConfigurationChanged (newConfig);
    }
    
    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView(R.layout.settings_activity);
        preferences = getApplicationContext().getSharedPreferences("MobileDialer", MODE_PRIVATE);
        
        this.stunInfo = null;
        // Try-with-resources closes the file stream. Any failure, such as a missing file or a
        // class mismatch, is only logged and leaves stunInfo null.
        try (FileInputStream f_in = this.openFileInput("STUN_INFO.txt")) {
            ObjectInputStream obj_in;

            obj_in = new ObjectInputStream(f_in);

            this.stunInfo = (StunInfo) obj_in.readObject();
            obj_in.close();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        // Falls back to a default StunInfo so that onOk never dereferences null.
        if(this.stunInfo == null)
            this.stunInfo = new StunInfo();
        
        usernameField = (EditText)findViewById(R.id.username);
        passwordField = (EditText)findViewById(R.id.password);
        usernameField.setText(preferences.getString("username", ""));
        passwordField.setText(preferences.getString("password", ""));
    }
    
    public void onOk (View v) {
        String user = usernameField.getText().toString();
        String pass = passwordField.getText().toString();
        
        // With AUTO_PROVISION set, blank fields are accepted and nothing is stored. Otherwise both
        // fields must be non-empty; if not, a toast is shown and the screen stays open.
        if((stunInfo.AUTO_PROVISION) || (user.length() != 0 && pass.length() !=0)) {
        	if(!stunInfo.AUTO_PROVISION) {
	            // The username is also saved as "phone". commit writes synchronously, so the
	            // values are stored before registration is requested.
	            preferences.edit().putString("username", user).
	            putString("password", pass).
	            putString("phone", user).commit();
        	}
            startRegistration();
    		setResult (RESULT_OK);
            finish();
            // Persisted so that RootActivity, which loads "first_launch" in onCreate, sees the
            // cleared flag on the next start.
            ITelMobileDialerGUI.firstLaunch = false;
            preferences.edit().putBoolean("first_launch", ITelMobileDialerGUI.firstLaunch).commit();
        } else {
        	Toast.makeText (this, R.string.blank_user_pass_alert, Toast.LENGTH_SHORT).show ();
        }
    }
    
    private synchronized void startRegistration() {
        // Sent through LocalBroadcastManager, so only receivers registered in this process for
        // this action receive it.
        Intent startRegIntent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        startRegIntent.putExtra("start_registration", "");
        LocalBroadcastManager.getInstance(this).sendBroadcast(startRegIntent);
    }
    
    @Override 
    protected void onPause () {
        super.onPause();
        
        // Keeps ActivityMonitor in step with the lifecycle, paired with activityResumed in
        // onResume.
        ActivityMonitor.activityPaused();
    }
    
    @Override
    protected void onResume () {
        super.onResume();
        
        ActivityMonitor.activityResumed();
    }
}
