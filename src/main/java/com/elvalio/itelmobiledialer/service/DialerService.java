/*
 * Turns every command into a Message for one HandlerThread. The binder path (sendMessage,
 * sendDigits) and GuiReceiver's broadcasts both end in handleMessage, which dispatches to start,
 * register, call, hangUp, digits or rate. Each of these uses ask for one HTTP GET whose key=value
 * answer is parsed into Properties. Results go out as local broadcasts: splash_intent for
 * start-up, and the dialpad filter for status, balance, registration and rates. callNumber and
 * SignallingState.registered are written by this class only on that thread.
 */
package com.elvalio.itelmobiledialer.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.elvalio.itelmobiledialer.signalling.SignallingState;
import com.elvalio.itelmobiledialer.signalling.StunInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Properties;

/**
 * Keeps the dialer's link to the VoIP switch at the switch_ip/switch_port settings: operator lookup,
 * registration, rates and calls. Commands come in as Messages and local broadcasts; all network work
 * runs on the service's own thread, and the screens hear back through local broadcasts.
 */
public class DialerService extends Service implements Handler.Callback {
    /** Codes the dialer tab sends through RootActivity.sendMessage, with the number in obj. */
    public static final int CALL = 1;
    public static final int HANG_UP = 2;

    /**
     * Sent from outside through sendMessage; it unregisters at the switch, clears the flag and
     * stops the service.
     */
    public static final int SHUTDOWN = 7;
    private static final int START = 20;
    private static final int RATE = 21;
    private static final int DIGITS = 22;

    private static final String DIALPAD = "com.elvalio.dialer.dialpad_intent_filter";

    /** Set before a restart from the network dialog: the next start tries the switch anyway. */
    public static boolean retryRequested = false;

    /**
     * Returned from every bind; ServiceConnector casts it back to LocalBinder to reach this
     * instance.
     */
    private final IBinder binder = new LocalBinder();
    private final BroadcastReceiver guiReceiver = new GuiReceiver();
    private HandlerThread thread;
    private Handler handler;
    private SharedPreferences preferences;
    /** The number of the call that is up, or null. */
    private String callNumber = null;

    public final class LocalBinder extends Binder {
        DialerService getService() {
            return DialerService.this;
        }
    }

    /**
     * Runs on the main thread and only queues Messages, so no network call happens there. The
     * extras are tested in order, so an intent carrying several triggers only the first.
     */
    private final class GuiReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("start_registration")) {
                handler.sendEmptyMessage(10);
            } else if (intent.hasExtra("restart_sip_provider")) {
                handler.sendEmptyMessage(START);
            } else if (intent.hasExtra("rate_number")) {
                handler.obtainMessage(RATE, intent.getStringExtra("rate_number")).sendToTarget();
            }
        }
    }

    public Message obtainMessage() {
        return handler.obtainMessage();
    }

    public void sendMessage(Message msg) {
        handler.sendMessage(msg);
    }

    public void sendDigits(String d) {
        handler.obtainMessage(DIGITS, d).sendToTarget();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = getSharedPreferences("MobileDialer", MODE_PRIVATE);
        // The thread must be started before its looper can back the Handler.
        thread = new HandlerThread("DialerService");
        thread.start();
        handler = new Handler(thread.getLooper(), this);
        LocalBroadcastManager.getInstance(this).registerReceiver(
                guiReceiver, new IntentFilter("com.elvalio.itelmobiledialer.dialerguiintent"));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command, including a repeat while the service already runs, queues a fresh
        // operator lookup; START_STICKY asks the system to recreate the service if it is killed.
        handler.sendEmptyMessage(START);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(guiReceiver);
        // Sent from the main thread, so it still goes out even though the worker thread quits
        // next.
        broadcast(new Intent("splash_intent").putExtra("exit", ""));
        thread.quit();
        super.onDestroy();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case START:
            start();
            break;
        // All three codes share the registration path; GuiReceiver sends 10.
        case 10:
        case 11:
        case 12:
            register();
            break;
        case SHUTDOWN:
            try {
                // A failed unregister is only logged; the flag is cleared and the service stops
                // either way.
                ask("unregister", "username", setting("username"));
            } catch (IOException e) {
                Log.w("DialerService", "unregister: " + e);
            }
            SignallingState.registered = false;
            stopSelf();
            break;
        case CALL:
            call((String) msg.obj);
            break;
        case HANG_UP:
            hangUp();
            break;
        case RATE:
            rate((String) msg.obj);
            break;
        case DIGITS:
            digits((String) msg.obj);
            break;
        default:
            // Unknown codes return false, so the Handler's own handleMessage gets them.
            return false;
        }
        return true;
    }

    // Network check, then the operator of op_code at the switch; the splash hears the outcome.
    private void start() {
        NetworkInfo network = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // The flag is read and cleared together, so one retry request covers exactly one start.
        boolean retry = retryRequested;
        retryRequested = false;
        // With no connected network the splash gets newtork_unavialble, unless a retry was
        // requested, in which case the lookup is tried anyway.
        if ((network == null || !network.isConnected()) && !retry) {
            broadcast(new Intent("splash_intent").putExtra("newtork_unavialble", ""));
            return;
        }
        String code = setting("op_code");
        Properties operator = null;
        try {
            // An empty op_code skips the request and leaves operator null, which ends in the
            // get_operator broadcast below, just as an answer with an error key does.
            if (code.length() != 0) {
                operator = ask("operator", "code", code);
            }
        } catch (IOException e) {
            broadcast(new Intent("splash_intent").putExtra("newtork_unavialble", ""));
            return;
        }
        if (operator == null || operator.containsKey("error")) {
            broadcast(new Intent("splash_intent").putExtra("get_operator", ""));
            return;
        }
        StunInfo info = new StunInfo();
        // Absent keys give false and 0, so an operator answer with only a name and a website
        // leaves StunInfo at its defaults.
        info.AUTO_PROVISION = Boolean.parseBoolean(operator.getProperty("auto_provision"));
        info.CALLTHROUGH = Boolean.parseBoolean(operator.getProperty("callthrough"));
        info.DID_AUTHENTICATION_TYPE = Integer.parseInt(operator.getProperty("did_authentication_type", "0"));
        // Written before the operator broadcast, so the file is in place before the splash hears
        // of the operator; a failed write is only logged and the broadcast still goes out.
        try (ObjectOutputStream out = new ObjectOutputStream(openFileOutput("STUN_INFO.txt", MODE_PRIVATE))) {
            out.writeObject(info);
        } catch (IOException e) {
            Log.w("DialerService", "STUN_INFO.txt: " + e);
        }
        broadcast(new Intent("splash_intent").putExtra("operator_name", operator.getProperty("name"))
                .putExtra("operator_website", operator.getProperty("website")));
    }

    private void register() {
        boolean registered = false;
        String status;
        try {
            Properties answer = ask("register", "username", setting("username"),
                    "password", setting("password"), "op_code", setting("op_code"));
            // Any error key counts as a refusal; the balance broadcast goes out only on success,
            // and before the status broadcast.
            registered = !answer.containsKey("error");
            status = registered ? "Registered" : "Registration failed: " + answer.getProperty("error");
            if (registered) {
                broadcast(new Intent(DIALPAD).putExtra("com.elvalio.itelmobiledialer.message.update_balance",
                        "Balance: " + answer.getProperty("balance")));
            }
        } catch (IOException e) {
            status = "Switch unreachable";
        }
        SignallingState.registered = registered;
        broadcast(new Intent(DIALPAD).putExtra("status", status)
                .putExtra("com.elvalio.itelmobiledialer.message.update_registration_image", registered));
    }

    private void call(String number) {
        String status;
        try {
            Properties answer = ask("call", "username", setting("username"), "number", number,
                    "caller_id", setting("phone"), "ivr", setting("ivr"));
            // Set only when the switch accepts, so a refused call also clears an earlier number; a
            // network failure leaves callNumber as it was.
            callNumber = answer.containsKey("error") ? null : number;
            status = callNumber != null ? "In call with " + number : "Call failed: " + answer.getProperty("error");
        } catch (IOException e) {
            status = "Switch unreachable";
        }
        broadcast(new Intent(DIALPAD).putExtra("status", status));
    }

    private void hangUp() {
        // With no call up, nothing is sent and no status is broadcast.
        if (callNumber == null) {
            return;
        }
        // Cleared before the request, so the call counts as over even if the hangup request fails.
        callNumber = null;
        try {
            ask("hangup", "username", setting("username"));
        } catch (IOException e) {
            Log.w("DialerService", "hangup: " + e);
        }
        broadcast(new Intent(DIALPAD).putExtra("status", "Call ended"));
    }

    // Digits go to the switch only while a call is up.
    private void digits(String d) {
        if (callNumber == null) {
            return;
        }
        String status;
        try {
            // Echoes the digits value from the switch's answer, e.g. "In call with 123, sent 5"; a
            // missing key shows as null.
            status = "In call with " + callNumber + ", sent " + ask("digits", "username", setting("username"), "digits", d).getProperty("digits");
        } catch (IOException e) {
            status = "Switch unreachable";
        }
        broadcast(new Intent(DIALPAD).putExtra("status", status));
    }

    private void rate(String number) {
        String text;
        try {
            Properties answer = ask("rate", "username", setting("username"), "number", number);
            // For example, rate=0.02 and minutes=50 give "0.02 per minute, 50 minutes".
            text = answer.containsKey("error") ? "No route to " + number
                    : answer.getProperty("rate") + " per minute, " + answer.getProperty("minutes") + " minutes";
        } catch (IOException e) {
            text = "Switch unreachable";
        }
        broadcast(new Intent(DIALPAD).putExtra("rate_duration", text));
    }

    private String setting(String key) {
        // A missing setting reads as an empty string, so ask sends the key with an empty value.
        return preferences.getString(key, "");
    }

    // One GET to the switch; its answer is key=value lines, with an error line when it refuses.
    private Properties ask(String command, String... pairs) throws IOException {
        StringBuilder url = new StringBuilder("http://").append(preferences.getString("switch_ip", "0.0.0.0"))
                .append(':').append(preferences.getString("switch_port", "0")).append('/').append(command);
        // Arguments are read two at a time as name and value, so callers pass an even count; only
        // the values are URL-encoded.
        for (int i = 0; i < pairs.length; i += 2) {
            url.append(i == 0 ? '?' : '&').append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
        // Each request waits at most five seconds to connect and five to read; a timeout surfaces
        // as an IOException, which callers report as Switch unreachable.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        Properties answer = new Properties();
        // Codes of 400 and up read the error stream, so a refusal body with an error line is
        // parsed like a normal answer instead of being thrown.
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            answer.load(in);
        } finally {
            connection.disconnect();
        }
        return answer;
    }

    private void broadcast(Intent intent) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
