/*
 * Keeps a MyLockReciever registered for screen-on and screen-off broadcasts for as long as this
 * started service lives, and unregisters it on destroy; binding gives no binder.
 */
package com.talvonia.fancyclock.screenlock;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

public class MyLockService extends Service {
	private BroadcastReceiver mReceiver;

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		mReceiver = new MyLockReciever();
		// Screen-on and screen-off are only delivered to receivers registered at runtime, which is
		// why the receiver lives inside a running service.
		registerReceiver(mReceiver, filter);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
