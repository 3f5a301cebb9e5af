/*
 * Starts MyLockService and finishes at once, so launching this activity shows no screen of its
 * own.
 */
package com.talvonia.fancyclock.screenlock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class StartingLockScreen extends Activity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent i = new Intent(this, MyLockService.class);
		startService(i);
		finish();
	}
}
