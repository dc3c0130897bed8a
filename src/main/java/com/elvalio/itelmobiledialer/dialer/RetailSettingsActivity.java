/*
 * Preference screen for the switch IP and port, username, password, caller ID, IVR extension and
 * auto-start. The fields are edited in the preference framework's own storage. onOk validates them
 * and copies them into the "MobileDialer" preferences under other keys: user_name to username,
 * caller_id to phone, ivr_extension to ivr and auto_start_state to autostart. onPreferenceChange
 * checks an entered IP while the user edits and keeps each summary showing either the value or a
 * "No ... Specified." text. onOk checks again with a stricter pattern before saving and returning
 * RESULT_OK.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.elvalio.mobiledialer.vyke.phoneserve.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RetailSettingsActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener {
	private SharedPreferences  preferences;
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings_preferences);
        setContentView(R.layout.options_layout);
        
        // Summaries below are seeded from the "MobileDialer" values, but the emptiness test uses
        // each preference's own text. A field that is empty on screen therefore shows its
        // placeholder even when a saved value exists.
        preferences = getApplicationContext().getSharedPreferences("MobileDialer", MODE_PRIVATE);
        
        EditTextPreference mSwitchip, mSwitchport, mUsername, mCallerId, mIvrExt;
        String switchip, switchport, username, callerId, ivrExt;
        
        switchip = preferences.getString("switch_ip", "0.0.0.0");
        
        mSwitchip = ((EditTextPreference)findPreference("switch_ip"));
        mSwitchip.getEditText().setKeyListener(IpAddressKeyListener.getInstance());
        
        // Null text, empty text or the all-zero address shows the placeholder.
        if (mSwitchip != null && (mSwitchip.getText() == null || mSwitchip.getText().equals("0.0.0.0") || mSwitchip.getText().equals("")))
        	mSwitchip.setSummary("No IP Specified.");
        else 
        	mSwitchip.setSummary(switchip);
        
        // Each field reports to this activity so onPreferenceChange can validate the value and
        // refresh its summary.
        mSwitchip.setOnPreferenceChangeListener(this);
        
        switchport = preferences.getString("switch_port", "0");
        
        mSwitchport = ((EditTextPreference)findPreference("switch_port"));
        if (mSwitchport != null && (mSwitchport.getText() == null || mSwitchport.getText().equals("")))
        	mSwitchport.setSummary("No Port Specified.");
        else 
        	mSwitchport.setSummary(switchport);
        
        mSwitchport.setOnPreferenceChangeListener(this);
        
        username = preferences.getString("username", "");
        
        mUsername = ((EditTextPreference)findPreference("user_name"));
        if (mUsername != null && (mUsername.getText() == null || mUsername.getText().equals("")))
        	mUsername.setSummary("No Username Specified.");
        else 
        	mUsername.setSummary(username);
        
        mUsername.setOnPreferenceChangeListener(this);
        
        callerId = preferences.getString("phone", "");
        
        mCallerId = ((EditTextPreference)findPreference("caller_id"));
        if (mCallerId != null && (mCallerId.getText() == null || mCallerId.getText().equals("")))
        	mCallerId.setSummary("No Caller ID Specified.");
        else 
        	mCallerId.setSummary(callerId);
        
        mCallerId.setOnPreferenceChangeListener(this);
        
        ivrExt = preferences.getString("ivr", "");
        
        mIvrExt = ((EditTextPreference)findPreference("ivr_extension"));
        if (mIvrExt != null && (mIvrExt.getText() == null || mIvrExt.getText().equals("")))
        	mIvrExt.setSummary("No IVR Extension Specified.");
        else 
        	mIvrExt.setSummary(ivrExt);
        
        mIvrExt.setOnPreferenceChangeListener(this);
        
        ((CheckBoxPreference)findPreference("auto_start_state")).setOnPreferenceChangeListener(this);
        
        // The screen itself gets the same listener. onPreferenceChange accepts keys it does not
        // list without changing anything.
        getPreferenceScreen().setOnPreferenceChangeListener(this); 
    }
    
    public void onCancel(View v) {
    	setResult (RESULT_CANCELED);
		finish ();
    }    
    
    /**
     * Reads the current text of every preference rather than the "MobileDialer" values, so it
     * saves whatever the screen holds.
     */
    public void onOk(View v) {    
    	EditTextPreference mSwitchip, mSwitchport, mUsername, mCallerId, mIvrExt;
        String switchip, switchport, username, password, callerId, ivrExt;
        boolean autoStart;
        
        mSwitchip = ((EditTextPreference)findPreference("switch_ip"));
        switchip = mSwitchip.getText();
        
        mSwitchport = ((EditTextPreference)findPreference("switch_port"));
        switchport = mSwitchport.getText();
        
        mUsername = ((EditTextPreference)findPreference("user_name"));
        username = mUsername.getText();
        
        password = ((EditTextPreference)findPreference("password")).getText();
        
        mCallerId = ((EditTextPreference)findPreference("caller_id"));
        callerId = mCallerId.getText();
        
        mIvrExt = ((EditTextPreference)findPreference("ivr_extension"));
        ivrExt = mIvrExt.getText();
        
        autoStart = ((CheckBoxPreference)findPreference("auto_start_state")).isChecked();
        
        Pattern ipPattern = 
            Pattern.compile(
            "^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
            "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
            "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
            "([01]?\\d\\d?|2[0-4]\\d|25[0-5])$"
            ); // IP pattern
        
        // A null IP is matched as an empty string, which fails, so the IP toast is shown.
        Matcher matchIp = ipPattern.matcher(switchip == null ? "" : switchip);
        
        // Checks run in order and stop at the first failure, so at most one toast appears and
        // nothing is stored until all checks pass.
        if (!matchIp.matches()) {
        	Toast.makeText (this, "please enter a valid ip", Toast.LENGTH_LONG).show ();
        }
        else if (TextUtils.isEmpty(switchport) || switchport.equalsIgnoreCase("0")) {
        	// Reached only with a valid IP. An empty port or exactly "0" is refused.
        	Toast.makeText (this, "please enter a valid port", Toast.LENGTH_LONG).show ();
        }
        else {
            // All seven values go into one editor and one commit, so they are saved together.
            preferences.edit().putString("switch_ip", switchip).
            putString("switch_port", switchport).
            putString("ivr", ivrExt).
            putString("username", username).
            putString("password", password).
            putString("phone", callerId).
            putBoolean("autostart", autoStart).commit();
            
            setResult (RESULT_OK);
    		finish ();
        }
    }
    
    @Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		if(preference.getKey().equals("switch_ip")) {
			if(newValue.toString().equals("") || newValue.toString().equals("0.0.0.0")) {
				preference.setSummary("No IP Specified.");
				return true;
			}
			else {
				// split drops trailing empty pieces, so "1.2.3." yields three parts and is
				// rejected just like "1.2.3".
				String[] parts = newValue.toString().split("\\.");
				
				if(parts.length == 4) {					
					for(int i = 0; i<parts.length; i++) {
						boolean error = false;
						
						try {
							if(Integer.valueOf(parts[i]) > 255 || Integer.valueOf(parts[i]) <0) {
								error = true;
							}
						} catch (Exception e) {
							// parts that are not numbers pass this check
						}
						
						
						if(error) {
							Toast.makeText(this, "Invalid IP Address!!", Toast.LENGTH_LONG).show();
							// Returning false rejects the change, keeping the old value and
							// summary.
							return false;
						}
					}
				}
				else {
					Toast.makeText(this, "Invalid IP Address!!", Toast.LENGTH_LONG).show();
					return false;
				}
			}
		} else if(preference.getKey().equals("switch_port")) {
			// For the remaining text fields only emptiness is checked. A non-empty value falls
			// through to the shared summary update at the end.
			if(newValue.toString().equals("")) {
				preference.setSummary("No Port Specified.");
				return true;
			}
		} else if(preference.getKey().equals("user_name")) {
			if(newValue.toString().equals("")) {
				preference.setSummary("No Username Specified.");
				return true;
			}
		} else if(preference.getKey().equals("caller_id")) {
			if(newValue.toString().equals("")) {
				preference.setSummary("No Caller ID Specified.");
				return true;
			}
		} else if(preference.getKey().equals("ivr_extension")) {
			if(newValue.toString().equals("")) {
				preference.setSummary("No IVR Extension Specified.");
				return true;
			}
		} else {
			// Keys not listed, such as auto_start_state, are accepted without touching the
			// summary.
			return true;
		}
		// Reached by a non-empty port, username, caller ID or IVR extension, or by an IP that
		// passed the part checks.
		preference.setSummary(newValue.toString());
		return true;
	}
}
