/*
 * Checks the lock flow in Robolectric: the launcher starting the lock service, the receiver
 * opening the lock screen on screen-off or boot as a preference allows, and the lock screen's PIN
 * keypad, help buttons, date link and call handling. The broadcast helper sends an intent, drains
 * the main looper and returns the activity the receiver started. The other helpers click keypad
 * buttons by resource name and read which drawable the PIN indicator shows.
 */
package com.talvonia.fancyclock.screenlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private Intent broadcast(String action) {
		app.sendBroadcast(new Intent(action));
		shadowOf(Looper.getMainLooper()).idle();
		// Null when no activity was started, which the tests use to prove a broadcast was ignored.
		return shadowOf(app).getNextStartedActivity();
	}

	private FancyclockScreenlockMain lockScreen() {
		return Robolectric.buildActivity(FancyclockScreenlockMain.class).setup().get();
	}

	private static void enter(Activity a, String keys) {
		for (char k : keys.toCharArray()) {
			a.findViewById(a.getResources().getIdentifier("btn" + k, "id", a.getPackageName())).performClick();
		}
	}

	private static int shown(Activity a) {
		// getCreatedFromResId gives the resource the indicator's drawable was loaded from, so it
		// can be compared with R.drawable ids.
		return shadowOf(((ImageView) a.findViewById(R.id.im1)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void launcherStartsLockServiceAndCloses() {
		// The launcher activity finishes itself right after starting MyLockService.
		assertTrue(Robolectric.buildActivity(StartingLockScreen.class).setup().get().isFinishing());
		assertEquals(MyLockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void runningServiceLocksOnScreenOffAndTracksScreenOn() {
		ServiceController<MyLockService> service = Robolectric.buildService(MyLockService.class).create();
		Intent lock = broadcast(Intent.ACTION_SCREEN_OFF);
		assertEquals(FancyclockScreenlockMain.class.getName(), lock.getComponent().getClassName());
		// The receiver starts the activity from a non-activity context, which Android only allows
		// with the new-task flag.
		assertTrue((lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		// wasScreenOn is static, so it keeps its value between broadcasts: screen-off clears it
		// and screen-on sets it.
		assertFalse(MyLockReciever.wasScreenOn);
		broadcast(Intent.ACTION_SCREEN_ON);
		assertTrue(MyLockReciever.wasScreenOn);
		service.destroy();
		// Destroying the service unregisters the receiver, so a later screen-off starts nothing.
		assertNull(broadcast(Intent.ACTION_SCREEN_OFF));
	}

	@Test
	public void lockPreferenceRulesScreenOffAndBoot() {
		// commit() writes synchronously, so the receiver sees the value. With LOCK true, neither
		// screen-off nor boot opens the lock screen; with it false, boot does.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(MyLockReciever.LOCK, true).commit();
		Robolectric.buildService(MyLockService.class).create();
		assertNull(broadcast(Intent.ACTION_SCREEN_OFF));
		assertNull(broadcast(Intent.ACTION_BOOT_COMPLETED));
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(MyLockReciever.LOCK, false).commit();
		assertEquals(FancyclockScreenlockMain.class.getName(), broadcast(Intent.ACTION_BOOT_COMPLETED).getComponent().getClassName());
		// Boot arrives through the manifest registration, which this query confirms names
		// MyLockReciever.
		assertEquals(MyLockReciever.class.getName(), app.getPackageManager()
				.queryBroadcastReceivers(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()), 0)
				.get(0).activityInfo.name);
	}

	@Test
	public void lockScreenShowsDayRestartsServiceIgnoresBackAndObeysKill() {
		FancyclockScreenlockMain a = lockScreen();
		// The date view shows the day of month unpadded, so the 7th reads "7", not "07".
		assertEquals("" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH),
				((TextView) a.findViewById(R.id.tvdate)).getText().toString());
		assertEquals(R.drawable.none, shown(a));
		// Opening the lock screen starts MyLockService again.
		assertEquals(MyLockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back is sent as a full down and up pair, and the lock screen must stay open.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(a.isFinishing());
		// A kill extra of 1 makes a fresh lock screen finish at once.
		Intent kill = new Intent(app, FancyclockScreenlockMain.class).putExtra("kill", 1);
		assertTrue(Robolectric.buildActivity(FancyclockScreenlockMain.class, kill).setup().get().isFinishing());
	}

	@Test
	public void rightPinFillsIndicatorAndUnlocks() {
		FancyclockScreenlockMain a = lockScreen();
		// The indicator steps through one to four as each digit of the default PIN 1234 is
		// entered, and the fourth right digit unlocks.
		int[] steps = { R.drawable.one, R.drawable.two, R.drawable.three, R.drawable.four };
		for (int i = 0; i < 4; i++) {
			enter(a, "1234".substring(i, i + 1));
			assertEquals(steps[i], shown(a));
		}
		assertTrue(a.isFinishing());
		// A stored GETPASSWORD value replaces the default, so 1234 no longer unlocks and 5890
		// does.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString(FancyclockScreenlockMain.GETPASSWORD, "5890").commit();
		a = lockScreen();
		enter(a, "1234");
		assertFalse(a.isFinishing());
		a = lockScreen();
		enter(a, "5890");
		assertTrue(a.isFinishing());
	}

	@Test
	public void wrongPinWarnsLocksKeypadThenClears() throws InterruptedException {
		FancyclockScreenlockMain a = lockScreen();
		enter(a, "1235");
		assertEquals("Wrong Password entered", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.wronginput, shown(a));
		// A wrong PIN shows a toast and the wrong-input image and vibrates for 1000 ms.
		assertEquals(1000, shadowOf((Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		enter(a, "1234");
		// While the wrong-input image shows, the keypad ignores digits, so even the right PIN
		// neither unlocks nor changes the image.
		assertEquals(R.drawable.wronginput, shown(a));
		assertFalse(a.isFinishing());
		// The reset is polled in real time: every 50 ms the main looper is drained, for at most
		// 10000 ms, until the indicator shows none again.
		long deadline = System.currentTimeMillis() + 10000;
		while (shown(a) != R.drawable.none && System.currentTimeMillis() < deadline) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(R.drawable.none, shown(a));
		enter(a, "1234");
		assertTrue(a.isFinishing());
	}

	@Test
	public void helpButtonsToastAndDateOpensCalendar() {
		FancyclockScreenlockMain a = lockScreen();
		String help = "Use 10 as 0 for  your password,11 and 12 can not be used as password.";
		// Buttons 11 and 12 are not digits; each shows the same hint toast.
		a.findViewById(R.id.btn11).performClick();
		assertEquals(help, ShadowToast.getTextOfLatestToast());
		// Clearing the toasts makes the next assertion prove that btn12 showed its own toast.
		ShadowToast.reset();
		a.findViewById(R.id.btn12).performClick();
		assertEquals(help, ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.tvdate).performClick();
		// Tapping the date starts the calendar app's launch activity by explicit component.
		assertEquals("com.android.calendar/.LaunchActivity", shadowOf(a).getNextStartedActivity().getComponent().flattenToShortString());
		// From here, starting an activity that no app provides throws, so the second tap checks
		// that the lock screen survives a missing calendar app without throwing or finishing.
		shadowOf(app).checkActivities(true);
		a.findViewById(R.id.tvdate).performClick();
		assertFalse(a.isFinishing());
	}

	@Test
	public void answeredCallClosesLockScreen() {
		// A lock screen that was already destroyed must not react to the call, while the live one
		// does.
		FancyclockScreenlockMain gone = Robolectric.buildActivity(FancyclockScreenlockMain.class).setup().destroy().get();
		FancyclockScreenlockMain a = lockScreen();
		// An off-hook state means a call was answered, which must finish the open lock screen.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
		assertFalse(gone.isFinishing());
	}
}
