/*
 * Shows a full-screen PIN keypad over the system lock screen with a day-of-month label, a banner
 * ad and an interstitial ad, and closes itself once the correct four-digit PIN is entered.
 * onCreate sets up the window, ads, keyguard, call listener and keypad. One shared click handler
 * then builds EnteredVal and advances the star image through counter. On a wrong PIN,
 * keyPadLockedFlag blocks input while Lockandclockop waits about two seconds and then resets the
 * same fields on the UI thread. An off-hook call also closes the screen, and the call listener is
 * removed in onDestroy.
 */
package com.talvonia.fancyclock.screenlock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Calendar;

public class FancyclockScreenlockMain extends Activity implements
		OnClickListener {

	private InterstitialAd mInterstitial;
	public static final String GETPASSWORD = "pinlock";
	/**
	 * PIN read from default SharedPreferences under GETPASSWORD, falling back to "1234" when none
	 * is stored.
	 */
	private String getpassword;
	Context appContext;
	String EnteredVal;
	/**
	 * Index into pinimages for the next star image; it runs from 1 to 5 while digits are typed and
	 * is reset to 0 or 1 after a wrong PIN.
	 */
	int counter;
	TextView dateview;
	private Animation wrongone;
	SharedPreferences prefrences;
	SharedPreferences pref;
	Button seven, eight, nine, zero, Eleven, Twelve, four, five, six, one, two,
			three, button10, buttonExit, buttonDelete;
	ImageView stars;

	private AdView mAdView;
	private StateListener phoneStateListener = new StateListener();
	int day = 0;
	int gravity = 0;
	RelativeLayout relativeLayout;
	final int PIN_LENGTH = 4;
	/**
	 * True while the wrong-PIN feedback runs; every digit press is ignored until Lockandclockop's
	 * onPostExecute clears it.
	 */
	boolean keyPadLockedFlag = false;
	/**
	 * Star images indexed by digits entered so far: index 0 shows none, index 4 shows four.
	 */
	int pinimages[] = new int[] { R.drawable.none, R.drawable.one,
			R.drawable.two, R.drawable.three, R.drawable.four };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The keyguard window type plus SHOW_WHEN_LOCKED and DISMISS_KEYGUARD let this activity
		// draw above the lock screen.
		getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
		getWindow()
				.addFlags(
						WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
								| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		// Must run before setContentView, or Android throws when the feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		mInterstitial = new InterstitialAd(this);
		mInterstitial.setAdUnitId(getResources().getString(R.string.interstitial));
		mInterstitial.loadAd(new AdRequest.Builder().build());
		this.setContentView(R.layout.activity_main);

		// Shows the interstitial as soon as it finishes loading; the showInterstitial call later
		// in onCreate only shows it if it is already loaded by then.
		mInterstitial.setAdListener(new AdListener() {
			public void onAdLoaded() {
				FancyclockScreenlockMain.this.showInterstitial();
			}
		});

		mAdView = new AdView(this);
		mAdView.setAdUnitId(getResources().getString(R.string.banner));
		mAdView.setAdSize(AdSize.SMART_BANNER);
		RelativeLayout layout = findViewById(R.id.fancyclock_layout);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		layout.addView(mAdView, params);
		mAdView.loadAd(new AdRequest.Builder().build());
		showInterstitial();

		// Turns off the system keyguard so this activity acts as the only lock.
		KeyguardManager mKM = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		KeyguardManager.KeyguardLock mKL = mKM.newKeyguardLock("keyguard");
		mKL.disableKeyguard();
		
		
		if (getIntent() != null)
		{
		if (getIntent().hasExtra("kill"))
		{
		// A "kill" extra of 1 closes the activity; onCreate still runs to the end.
		if (getIntent().getExtras().getInt("kill") == 1)
		{
			finish();
		}}}

		// Any exception from starting the service or registering the call listener is swallowed,
		// and setup continues.
		try {
			Intent check = new Intent(this, MyLockService.class);
			startService(check);
			TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			telephonyManager.listen(phoneStateListener,
					PhoneStateListener.LISTEN_CALL_STATE);
			Log.d("Error", "Find in On create");
		} catch (Exception e) {

		}

		/* Fetching the stored PIN from SharedPreferences */

		getpassword = PreferenceManager
				.getDefaultSharedPreferences(FancyclockScreenlockMain.this)
				.getString(GETPASSWORD, "1234");
		dateview = findViewById(R.id.tvdate);

		pref = getSharedPreferences("password", Context.MODE_PRIVATE);

		appContext = this;
		EnteredVal = "";
		counter = 0;
		stars = findViewById(R.id.im1);
		// Shows pinimages[0] (no stars) before any digit is typed.
		stars.setImageResource(pinimages[counter]);

		Typeface tf = Typeface.createFromAsset(getAssets(),
				"fonts/xpressiveblack.ttf");
		Calendar c = Calendar.getInstance();
		day = c.get(Calendar.DAY_OF_MONTH);

		dateview.setText("" + day);
		dateview.setTypeface(tf);

		// Set to 1 so the first press shows pinimages[1]; for example, the fourth press shows
		// image four and leaves counter at 5.
		counter = 1;
		OnClickListener buttonhandler = new OnClickListener() {

			@Override
			public void onClick(View v) {

				// When in animation, ignore all button clicks
				if (keyPadLockedFlag)
					return;

				Button b = (Button) v;

				if (EnteredVal.length() < PIN_LENGTH) {

					if (counter <= PIN_LENGTH) {
						// The button's own label is appended, so the digit labels must match the
						// characters of the stored PIN even though they are drawn transparent.
						EnteredVal += b.getText();
						stars.setImageResource(pinimages[counter]);
						counter++;
					}

					Log.v("PinView", "User entered " + EnteredVal.length() + " digits");

					// Four digits complete: a match closes the lock; a mismatch shakes the stars,
					// vibrates for one second, shows a toast and locks the keypad until the reset
					// task runs.
					if (EnteredVal.length() == PIN_LENGTH) {
						if (EnteredVal.equals(getpassword)) {
							finish();
						} else {
							counter = 0;
							wrongone = AnimationUtils.loadAnimation(appContext,
									R.anim.wrong);
							wrongone.setAnimationListener(new AnimationListener() {

								@Override
								public void onAnimationStart(Animation animation) {

								}

								@Override
								public void onAnimationRepeat(Animation animation) {

								}

								@Override
								public void onAnimationEnd(Animation animation) {

								}

							});

							stars.startAnimation(wrongone);
							stars.setImageResource(R.drawable.wronginput);
							Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
							vibrator.vibrate(1000);
							Toast.makeText(FancyclockScreenlockMain.this,
									"Wrong Password entered", Toast.LENGTH_LONG)
									.show();
							keyPadLockedFlag = true;
							new Lockandclockop().execute("");
						}
					}
				} else {

					// With four digits already held, a further press only clears the entry and
					// adds no digit.
					EnteredVal = "";

					Log.v("PinView", "User entered=" + EnteredVal);

				}

			}
		};

		zero = findViewById(R.id.btn0);
		// The label is hidden but still read by the click handler as the digit value.
		zero.setTextColor(Color.TRANSPARENT);
		zero.setOnClickListener(buttonhandler);

		one = findViewById(R.id.btn1);
		one.setTextColor(Color.TRANSPARENT);
		one.setOnClickListener(buttonhandler);

		two = findViewById(R.id.btn2);
		two.setTextColor(Color.TRANSPARENT);
		two.setOnClickListener(buttonhandler);

		three = findViewById(R.id.btn3);
		three.setTextColor(Color.TRANSPARENT);
		three.setOnClickListener(buttonhandler);

		four = findViewById(R.id.btn4);
		four.setTextColor(Color.TRANSPARENT);
		four.setOnClickListener(buttonhandler);

		five = findViewById(R.id.btn5);
		five.setTextColor(Color.TRANSPARENT);
		five.setOnClickListener(buttonhandler);

		six = findViewById(R.id.btn6);
		six.setTextColor(Color.TRANSPARENT);
		six.setOnClickListener(buttonhandler);

		seven = findViewById(R.id.btn7);
		seven.setTextColor(Color.TRANSPARENT);
		seven.setOnClickListener(buttonhandler);

		eight = findViewById(R.id.btn8);
		eight.setTextColor(Color.TRANSPARENT);
		eight.setOnClickListener(buttonhandler);

		nine = findViewById(R.id.btn9);
		nine.setTextColor(Color.TRANSPARENT);
		nine.setOnClickListener(buttonhandler);

		Eleven = findViewById(R.id.btn11);

		Twelve = findViewById(R.id.btn12);
		// Buttons 11 and 12 and the date label go to this activity's own onClick instead of the
		// digit handler.
		Eleven.setOnClickListener(this);
		Twelve.setOnClickListener(this);
		dateview.setOnClickListener(this);

	}

	public boolean onCreateOptionsMenu(Menu menu) {

		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		// Stops call-state callbacks registered in onCreate so the listener no longer calls finish
		// on a destroyed activity.
		super.onDestroy();
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(
				phoneStateListener, PhoneStateListener.LISTEN_NONE);
	}

	@Override
	@SuppressLint("NewApi")
	public void onBackPressed() {
	}

	public void showInterstitial() {
		// Show the ad if it's ready.
		if (mInterstitial.isLoaded()) {
			mInterstitial.show();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn11:
			Toast.makeText(
					FancyclockScreenlockMain.this,
					"Use 10 as 0 for  your password,11 and 12 can not be used as password.",
					Toast.LENGTH_LONG).show();
			break;

		case R.id.btn12:
			Toast.makeText(
					FancyclockScreenlockMain.this,
					"Use 10 as 0 for  your password,11 and 12 can not be used as password.",
					Toast.LENGTH_LONG).show();
			break;

		case R.id.tvdate:

			// Opens the calendar app through an explicit component; if that activity does not
			// exist, the exception is ignored and nothing happens.
			Intent i = new Intent();
			ComponentName cn = new ComponentName("com.android.calendar",
					"com.android.calendar.LaunchActivity");
			i.setComponent(cn);
			try {
				startActivity(i);
			} catch (ActivityNotFoundException e) {

			}

			break;
		}
	}

	/**
	 * Closes the lock screen when a call goes off-hook, so the call is not hidden behind it.
	 */
	class StateListener extends PhoneStateListener {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {

			super.onCallStateChanged(state, incomingNumber);

			switch (state) {
			case TelephonyManager.CALL_STATE_OFFHOOK:
				System.out.println("Call Activity");
				finish();
				break;
			}
		}
	}

	/**
	 * Supplies the delay after a wrong PIN: the work runs off the UI thread, and the reset runs
	 * back on the UI thread in onPostExecute.
	 */
	private class Lockandclockop extends AsyncTask<String, Void, String> {

		protected String doInBackground(String... params) {

			// Two one-second sleeps give about two seconds of wrong-input display; an interrupt is
			// printed and the loop continues.
			for (int i = 0; i < 2; i++) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {

					e.printStackTrace();
				}
			}

			return "Executed";
		}

		@Override
		protected void onPostExecute(String result) {

			// Restores the state onCreate set up, with counter at 1 and an empty star image, then
			// unlocks the keypad.
			EnteredVal = "";
			counter = 1;
			stars.setImageResource(pinimages[0]);
			keyPadLockedFlag = false;

		}

		protected void onPreExecute() {

		}

		protected void onProgressUpdate(Void... values) {

		}
	}

}
