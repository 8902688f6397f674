package com.belvabex.digitimer5;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part under Robolectric, as a phone and its launcher do it, and a user's touches.
 */
final class Host {

	static ActivityController<Digitimer5> controller;

	/**
	 * Registers the two sounds MediaPlayer plays, launches StartActivity as a launcher would and
	 * follows the intent it starts into Digitimer5, in landscape and with window focus.
	 */
	static Digitimer5 start() {
		for (int id : new int[] {R.raw.beep3, R.raw.beep2}) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.belvabex.digitimer5/" + id),
					new ShadowMediaPlayer.MediaInfo(1000, 0));
		}
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		StartActivity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
		Intent next = shadowOf(start).getNextStartedActivity();
		RuntimeEnvironment.setQualifiers("+land");
		controller = Robolectric.buildActivity(Digitimer5.class, next).setup();
		Digitimer5 digi = controller.get();
		digi.onWindowFocusChanged(true);
		idle();
		return digi;
	}

	/** Runs what is due on the main thread, after the helper threads had a moment to post. */
	static void idle() {
		sleep(20);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
		}
	}

	/** Idles the main thread, on the fake clock, until the condition holds or two seconds pass. */
	static boolean await(java.util.function.BooleanSupplier condition) {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			idle();
		}
		return condition.getAsBoolean();
	}

	/** Steps the main thread task by task until the fake clock reaches the given uptime. */
	static void runUntil(long uptimeMillis) {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		while (SystemClock.uptimeMillis() < uptimeMillis) {
			long next = looper.getNextScheduledTaskTime().toMillis();
			if (next > 0 && next <= uptimeMillis) {
				looper.runOneTask();
			} else {
				looper.idleFor(uptimeMillis - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
			}
		}
	}

	static void down(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	static void up(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** Holds the view past the long-press timeout for about four repeats, then lets go. */
	static void hold(View v) {
		hold(v, MotionEvent.ACTION_UP);
	}

	/** The same hold, ended by the given action: ACTION_CANCEL is a parent taking the gesture. */
	static void hold(View v, int end) {
		down(v);
		shadowOf(Looper.getMainLooper()).idleFor(1000, TimeUnit.MILLISECONDS);
		sleep(450);
		idle();
		v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), end, 1, 1, 0));
		sleep(150);
		idle();
	}

	/** A tap: down, then up, then what the tap posted. */
	static void tap(View v) {
		down(v);
		up(v);
		idle();
	}
}
