/*
 * Binds with BIND_AUTO_CREATE, so binding creates DialerService if needed. getService stays null
 * until onServiceConnected arrives asynchronously, and again after a disconnect, so callers must
 * check it.
 */
package com.elvalio.itelmobiledialer.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds a screen to DialerService and hands out the service once it is connected.
 */
public final class ServiceConnector implements ServiceConnection {
    private final Context context;
    private DialerService service;

    public ServiceConnector(Context context) {
        this.context = context;
    }

    public ServiceConnector bind() {
        context.bindService(new Intent(context, DialerService.class), this, Context.BIND_AUTO_CREATE);
        return this;
    }

    public void unbind() {
        context.unbindService(this);
    }

    public DialerService getService() {
        return service;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // Works only with the in-process LocalBinder that DialerService returns from onBind.
        service = ((DialerService.LocalBinder) binder).getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
    }
}
