/*
 * Responds to screen-off, screen-on and boot-completed broadcasts by opening
 * FancyclockScreenlockMain unless the "lock" preference is true. It reads that preference on
 * screen-off and on boot. It records screen state in the static wasScreenOn flag.
 */
package com.talvonia.fancyclock.screenlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class MyLockReciever extends BroadcastReceiver {
	public static final String LOCK = "lock";
	private boolean checkbox;
	/**
	 * Static, so the value set by one broadcast is visible to other code in the process.
	 */
	public static boolean wasScreenOn = true;
	private SharedPreferences pref;
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			
			pref= PreferenceManager.getDefaultSharedPreferences(context);
			checkbox = pref.getBoolean( LOCK, false);

			// A false "lock" preference, which is also the default, means the lock screen is
			// shown.
			if (!checkbox)

			{
				wasScreenOn = false;
				Intent myIntent = new Intent(context,
						FancyclockScreenlockMain.class);
				// NEW_TASK is required because the receiver's context is not an activity.
				myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(myIntent);
			}
		}

		else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {

			if (checkbox) {
			} else {
				// Uses the checkbox field as it stands, since this branch does not reread the
				// preference.
				wasScreenOn = true;

				Intent myIntent = new Intent(context,
						FancyclockScreenlockMain.class);
			
				myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
		}

		else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {

			pref= PreferenceManager.getDefaultSharedPreferences(context);
			checkbox = pref.getBoolean( LOCK, false);

			if (!checkbox) {
				Intent myIntent = new Intent(context,
						FancyclockScreenlockMain.class);
				myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(myIntent);
			}
		}

	}

}
