/*
 * Drives the app in Robolectric the way the system would. It opens the launcher activity, creates
 * whatever service that activity started, sends a screen-off broadcast and opens whatever activity
 * the receiver started. It then clicks the keypad buttons named by the keys system property and
 * prints the shown date, the latest toast and whether the lock screen finished. Last, it saves a
 * picture of the lock screen window.
 */
package com.talvonia.fancyclock.screenlock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Starts the app as Android would: run with mvn -q test -Dtest=LaunchApp -Dkeys=1234 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
	@Test
	@SuppressWarnings("unchecked")
	public void launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.buildActivity(StartingLockScreen.class).setup();
		Intent service = shadowOf(app).getNextStartedService();
		// Robolectric only records startService calls, so the recorded service is built and
		// created by hand here, before the screen-off broadcast that needs its receiver.
		Robolectric.buildService((Class<? extends Service>) Class.forName(service.getComponent().getClassName()), service).create();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// Broadcasts are delivered on the main looper, so it is drained before asking which
		// activity the receiver started.
		shadowOf(Looper.getMainLooper()).idle();
		Intent lock = shadowOf(app).getNextStartedActivity();
		Activity a = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(lock.getComponent().getClassName()), lock).setup().get();
		for (char k : System.getProperty("keys", "").toCharArray()) {
			// For example, keys=12 clicks btn1 then btn2; getIdentifier gives 0 for a character
			// with no matching button id.
			a.findViewById(a.getResources().getIdentifier("btn" + k, "id", a.getPackageName())).performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("date shown: " + ((TextView) a.findViewById(R.id.tvdate)).getText());
		System.out.println("latest toast: " + ShadowToast.getTextOfLatestToast());
		System.out.println("lock screen closed: " + a.isFinishing());
		View decor = a.getWindow().getDecorView();
		// Native graphics mode makes drawing the laid-out decor view produce real pixels for the
		// PNG.
		Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/lockscreen.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("picture: target/lockscreen.png");
	}
}
