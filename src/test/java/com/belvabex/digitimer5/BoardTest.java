/*
 * Robolectric tests of the scoreboard's main screen. Each test starts the board with Host.start,
 * often after writing preferences with save, then drives it with taps, holds and dialog buttons
 * and checks the text, colours and flags it shows. Time runs on the main looper's fake clock: pass
 * and Host.runUntil move it forward, so a two-second period ends without real waiting. The static
 * helpers text, save, dialog, click and pass are shared with the other test classes. The tests
 * cover launch defaults, the clock and its wraps, scores, fouls, timeouts, periods, team names and
 * colours, penalties, the coin, leaving by Back and the notification shown while away.
 */
package com.belvabex.digitimer5;

import static com.belvabex.digitimer5.Host.await;
import static com.belvabex.digitimer5.Host.down;
import static com.belvabex.digitimer5.Host.idle;
import static com.belvabex.digitimer5.Host.tap;
import static com.belvabex.digitimer5.Host.up;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.concurrent.TimeUnit;

/** The board's jobs, from launch to leaving, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class BoardTest {

	/**
	 * Trims because the board pads its digits with spaces, as in " 2:05" and "45.3 " in
	 * clockShowsMinutesFromAMinuteUpAndTenthsBelow.
	 */
	static String text(TextView v) {
		return v.getText().toString().trim();
	}

	/**
	 * Writes to the default shared preferences before launch, so the board reads the value as it
	 * starts. Only Boolean and String values are handled; anything else fails the String cast.
	 * commit writes synchronously, so the value is in place when Host.start runs.
	 */
	static void save(String key, Object value) {
		Application app = RuntimeEnvironment.getApplication();
		android.content.SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(app).edit();
		if (value instanceof Boolean) {
			e.putBoolean(key, (Boolean) value);
		} else {
			e.putString(key, (String) value);
		}
		e.commit();
	}

	/**
	 * The most recently shown AlertDialog, which is the one the previous tap opened.
	 */
	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Presses one of the latest dialog's buttons, then runs what the press posted.
	 */
	static void click(int which) {
		dialog().getButton(which).performClick();
		idle();
	}

	/**
	 * Moves the main looper's fake clock forward by millis, running each task that falls due on
	 * the way.
	 */
	static void pass(long millis) {
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	@Test
	public void launchShowsTheBoard() {
		Digitimer5 digi = Host.start();
		// The launcher entry leads to Digitimer5 with ACTION_VIEW. The defaults are a 20:00 clock,
		// zero scores, and the team names HOME and GUEST.
		assertEquals(Intent.ACTION_VIEW, digi.getIntent().getAction());
		assertEquals("20:00", text(digi.timer));
		assertEquals("0", text(digi.left_score));
		assertEquals("0", text(digi.right_score));
		assertEquals("HOME", text(digi.center_left_team));
		assertEquals("GUEST", text(digi.center_right_team));
	}

	@Test
	public void mainScreenTakesTheSavedSettings() {
		// Minutes and seconds are stored as two-digit strings; 07 and 30 show as 7:30, with no
		// leading zero on the minutes.
		save("pref_minite", "07");
		save("pref_second", "30");
		// With the screen lock off, the latest wake lock is not held; the next test shows that by
		// default it is held.
		save("pref_screen_lock", false);
		Digitimer5 digi = Host.start();
		assertEquals("7:30", text(digi.timer));
		assertEquals("1st half", text(digi.center_period));
		assertEquals("0 Foul", text(digi.center_left_foul));
		assertEquals("Timeout", text(digi.center_right_timeout));
		assertNotNull(Digitimer5.digitalMonoFont);
		// The digital font is a static shared by the activity, and the clock view uses that very
		// Typeface.
		assertSame(Digitimer5.digitalMonoFont, digi.timer.getTypeface());
		assertTrue(((LinearLayout) digi.findViewById(R.id.ad)).getChildAt(0) instanceof AdView);
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void mainScreenHoldsTheScreenByDefault() {
		Host.start();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void clockRunsPausesAndEndsWithTheBuzzer() {
		// A two-second period. After one second of running and a pause, the clock shows tenths as
		// 1.d and stays frozen through two more seconds. Resumed, it reaches 0.0 within 1.5 s,
		// stops and plays buzzer10. A further tap moves to the second half and reloads 2.0.
		save("pref_minite", "00");
		save("pref_second", "02");
		Digitimer5 digi = Host.start();
		tap(digi.timer);
		assertTrue(digi.startTimerFlg);
		pass(1000);
		tap(digi.timer);
		assertFalse(digi.startTimerFlg);
		String paused = text(digi.timer);
		assertTrue(paused, paused.matches("1\\.\\d"));
		pass(2000);
		assertEquals(paused, text(digi.timer));
		tap(digi.timer);
		pass(1500);
		assertEquals("0.0", text(digi.timer));
		assertFalse(digi.startTimerFlg);
		// The buzzer is awaited, so its play may land after some idles rather than at once.
		assertTrue(await(() -> shadowOf(Digitimer5.soundPool).wasResourcePlayed(R.raw.buzzer10)));
		tap(digi.timer);
		assertEquals("2nd half", text(digi.center_period));
		assertEquals("2.0", text(digi.timer));
	}

	@Test
	public void intervalFollowsThePeriodAndTheLoopTheInterval() {
		// A one-second period, then a two-second interval with looping on. At 1.1 s the interval
		// is running in white. 2.1 s later it has ended, and the loop has started the second
		// half's clock again.
		save("pref_minite", "00");
		save("pref_second", "01");
		save("pref_interval_flg", true);
		save("pref_interval_minite", "00");
		save("pref_interval_second", "02");
		save("pref_interval_loop", true);
		Digitimer5 digi = Host.start();
		tap(digi.timer);
		pass(1100);
		assertTrue(digi.intervalStartFlg);
		assertTrue(digi.startTimerFlg);
		assertEquals(Digitimer5.intWhite, digi.timer.getCurrentTextColor());
		pass(2100);
		assertFalse(digi.intervalStartFlg);
		assertTrue(digi.startTimerFlg);
		assertEquals("2nd half", text(digi.center_period));
	}

	@Test
	public void clockShowsMinutesFromAMinuteUpAndTenthsBelow() {
		Digitimer5 digi = Host.start();
		// intStopTimer is in milliseconds. 125000 is 2 min 5 s, a minute or more, so it shows as
		// m:ss with a leading space. 45300 is under a minute, so it shows seconds and tenths,
		// 45.3, with a trailing space. initTimer redraws from the value.
		digi.intStopTimer = 125000;
		digi.initTimer();
		assertEquals(" 2:05", digi.timer.getText().toString());
		digi.intStopTimer = 45300;
		digi.initTimer();
		assertEquals("45.3 ", digi.timer.getText().toString());
	}

	@Test
	public void clockAdjustsByTapAndHoldWhileStopped() {
		Digitimer5 digi = Host.start();
		// While the clock is stopped, the minute and second buttons step it by one, and a hold
		// repeats. From 20:59, at least three steps give 21:02 or later. Once the clock runs,
		// minite_up is hidden and tapping it leaves the minutes alone.
		tap(digi.minite_up);
		assertEquals("21:00", text(digi.timer));
		tap(digi.second_down);
		assertEquals("20:59", text(digi.timer));
		Host.hold(digi.second_up);
		int seconds = Integer.parseInt(text(digi.timer).substring(3));
		assertTrue(text(digi.timer), text(digi.timer).startsWith("21:") && seconds >= 2);
		tap(digi.timer);
		tap(digi.minite_up);
		assertTrue(digi.startTimerFlg);
		assertEquals(View.INVISIBLE, digi.minite_up.getVisibility());
		assertTrue(text(digi.timer).startsWith("21:"));
	}

	@Test
	public void clockWrapsAt9959AndAt000() {
		Digitimer5 digi = Host.start();
		// Twenty-one minutes down from 20:00 passes zero and wraps to 99:00. Fifty-nine seconds up
		// reach the top, 99:59. One more second wraps to 0.0, and one second back wraps to 99:59
		// again.
		for (int i = 0; i < 21; i++) {
			tap(digi.minite_down);
		}
		assertEquals("99:00", text(digi.timer));
		for (int i = 0; i < 59; i++) {
			tap(digi.second_up);
		}
		assertEquals("99:59", text(digi.timer));
		tap(digi.second_up);
		assertEquals("0.0", text(digi.timer));
		tap(digi.second_down);
		assertEquals("99:59", text(digi.timer));
	}

	@Test
	public void scoresCountByTapAndHoldAndWrap() {
		Digitimer5 digi = Host.start();
		// Scores wrap both ways within 0..99: down from 0 gives 99, and up from 99 gives 0.
		// Holding right_up from 1 must reach at least 4, so it repeats three times or more.
		tap(digi.left_down);
		assertEquals("99", text(digi.left_score));
		tap(digi.left_up);
		assertEquals("0", text(digi.left_score));
		tap(digi.right_up);
		assertEquals("1", text(digi.right_score));
		Host.hold(digi.right_up);
		assertTrue(text(digi.right_score), Integer.parseInt(text(digi.right_score)) >= 4);
	}

	@Test
	public void foulsCountToTheLimitThenWrap() {
		Digitimer5 digi = Host.start();
		// The default limit is five. The fifth foul shows 5 in black on the left team's colour,
		// and the sixth wraps back to the 0 Foul label in the team colour.
		for (int i = 0; i < 5; i++) {
			tap(digi.center_left_foul);
		}
		assertEquals("5", text(digi.center_left_foul));
		assertEquals(Digitimer5.intBlack, digi.center_left_foul.getCurrentTextColor());
		assertEquals(digi.intLColor, ((ColorDrawable) digi.center_left_foul.getBackground()).getColor());
		tap(digi.center_left_foul);
		assertEquals("0 Foul", text(digi.center_left_foul));
		assertEquals(digi.intLColor, digi.center_left_foul.getCurrentTextColor());
	}

	@Test
	public void endlessFoulsWrapOnlyPast99() {
		// With the endless option, fouls go past five. intRFoul is set to 99 directly, so a single
		// tap shows the wrap past 99.
		save("pref_foul_endless5", true);
		Digitimer5 digi = Host.start();
		for (int i = 0; i < 6; i++) {
			tap(digi.center_right_foul);
		}
		assertEquals("6", text(digi.center_right_foul));
		digi.intRFoul = 99;
		tap(digi.center_right_foul);
		assertEquals("0 Foul", text(digi.center_right_foul));
	}

	@Test
	public void timeoutRunsInTheTeamColourAndFinishingRestoresTheGame() {
		Digitimer5 digi = Host.start();
		// minite_down first makes the game clock 19:00, so its restoring is visible later. The
		// timeout counts from a minute in the left team's colour (58 or 59 s after one second).
		// Finishing it brings back 19:00, stopped and in intRed.
		tap(digi.minite_down);
		tap(digi.center_left_timeout);
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals("1", text(digi.center_left_timeout));
		assertTrue(digi.startTimerFlg);
		assertEquals(digi.intLColor, digi.timer.getCurrentTextColor());
		pass(1000);
		assertTrue(text(digi.timer), text(digi.timer).matches("5[89]\\.\\d"));
		tap(digi.timer);
		click(AlertDialog.BUTTON_POSITIVE);
		assertFalse(digi.timeoutStartFlg);
		assertFalse(digi.startTimerFlg);
		assertEquals("19:00", text(digi.timer));
		assertEquals(Digitimer5.intRed, digi.timer.getCurrentTextColor());
	}

	@Test
	public void timeoutDialogOffersResetOnlyAtTheLimitAndNothingWhileRunning() {
		Digitimer5 digi = Host.start();
		// For the first timeout, start is enabled and reset is disabled. After 60.5 s the timeout
		// has ended by itself and the game clock is still 20:00. After one timeout, start is
		// disabled and reset clears the count back to Timeout. While the game clock runs, neither
		// button is enabled.
		tap(digi.center_right_timeout);
		assertTrue(dialog().getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
		assertFalse(dialog().getButton(AlertDialog.BUTTON_NEUTRAL).isEnabled());
		click(AlertDialog.BUTTON_POSITIVE);
		pass(60500);
		assertFalse(digi.timeoutStartFlg);
		assertEquals("20:00", text(digi.timer));
		tap(digi.center_right_timeout);
		assertFalse(dialog().getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
		click(AlertDialog.BUTTON_NEUTRAL);
		assertEquals("Timeout", text(digi.center_right_timeout));
		tap(digi.timer);
		tap(digi.center_right_timeout);
		assertFalse(dialog().getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
		assertFalse(dialog().getButton(AlertDialog.BUTTON_NEUTRAL).isEnabled());
	}

	@Test
	public void nextPeriodResetsAndLeadsIntoOvertime() {
		Digitimer5 digi = Host.start();
		// A foul and a minute change come first, so the next period visibly resets them. The
		// second half brings back 20:00 and 0 Foul, and the period after it is overtime 1 at 5:00.
		// NEUTRAL starts the interval, whose clock shows 1:00 or just under it.
		tap(digi.center_left_foul);
		tap(digi.minite_up);
		tap(digi.center_period);
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals("2nd half", text(digi.center_period));
		assertEquals("20:00", text(digi.timer));
		assertEquals("0 Foul", text(digi.center_left_foul));
		tap(digi.center_period);
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals("overtime 1", text(digi.center_period));
		assertEquals("5:00", text(digi.timer));
		tap(digi.center_period);
		click(AlertDialog.BUTTON_NEUTRAL);
		assertTrue(digi.intervalStartFlg);
		assertTrue(digi.startTimerFlg);
		assertTrue(text(digi.timer), text(digi.timer).matches("1:00|59\\.\\d"));
	}

	@Test
	public void teamNameAndColourChange() {
		Digitimer5 digi = Host.start();
		// Item 0 of the team dialog edits the name, and an empty entry puts HOME back. Item 1
		// opens an eight-entry colour list. Its item 2 is blue, applied to that side's score, foul
		// and team name.
		tap(digi.center_left_team);
		shadowOf(dialog()).clickOnItem(0);
		idle();
		AlertDialog name = dialog();
		((EditText) shadowOf(name).getView()).setText("Wildcats of the North");
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Wildcats of the North", text(digi.center_left_team));
		tap(digi.center_left_team);
		shadowOf(dialog()).clickOnItem(0);
		idle();
		name = dialog();
		((EditText) shadowOf(name).getView()).setText("");
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals("HOME", text(digi.center_left_team));
		tap(digi.center_right_team);
		shadowOf(dialog()).clickOnItem(1);
		idle();
		assertEquals(8, shadowOf(dialog()).getItems().length);
		shadowOf(dialog()).clickOnItem(2);
		assertEquals(Digitimer5.intBlue, digi.right_score.getCurrentTextColor());
		assertEquals(Digitimer5.intBlue, digi.center_right_foul.getCurrentTextColor());
		assertEquals(Digitimer5.intBlue, digi.center_right_team.getCurrentTextColor());
	}

	@Test
	public void penaltyCountsWithTheGameClockInWholeSeconds() {
		Digitimer5 digi = Host.start();
		// The penalty dialog's reset is disabled until a penalty runs, and POSITIVE starts one at
		// 120 s.
		tap(digi.left_timer);
		assertFalse(dialog().getButton(AlertDialog.BUTTON_NEUTRAL).isEnabled());
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(View.VISIBLE, digi.left_penalty.getVisibility());
		assertEquals("120", text(digi.left_penalty));
		// The penalty counts with the game clock. runUntil steps task by task to 2.05 s later, by
		// which time both have dropped three whole seconds: 117 and 19:57. Reset hides the penalty
		// and stops its flag.
		tap(digi.timer);
		Host.runUntil(SystemClock.uptimeMillis() + 2050);
		assertEquals("117", text(digi.left_penalty));
		assertEquals("19:57", text(digi.timer));
		tap(digi.left_timer);
		click(AlertDialog.BUTTON_NEUTRAL);
		assertEquals(View.INVISIBLE, digi.left_penalty.getVisibility());
		assertFalse(digi.startLTimerFlg);
	}

	@Test
	public void penaltyFollowsClockEditsClampedToItsLength() {
		Digitimer5 digi = Host.start();
		// Clock edits while stopped move the penalty too, kept within 0..120. A minute up leaves
		// it at 120, a second down gives 119, and two minutes down would go below zero, so it
		// stays at 0 while the clock reads 18:59.
		tap(digi.right_timer);
		click(AlertDialog.BUTTON_POSITIVE);
		tap(digi.minite_up);
		assertEquals("120", text(digi.right_penalty));
		tap(digi.second_down);
		assertEquals("119", text(digi.right_penalty));
		tap(digi.minite_down);
		tap(digi.minite_down);
		assertEquals("0", text(digi.right_penalty));
		assertEquals("18:59", text(digi.timer));
	}

	@Test
	public void coinSpinsUntilTappedAndIsBlockedWhileTheClockRuns() {
		Digitimer5 digi = Host.start();
		// Down then up starts the coin spinning. Bounded runOneTask loops step its frames until
		// the face shows Tails, then Heads. A second press stops it, and the face holds through
		// 200 more tasks. While the game clock runs, coin_not shows and a tap does not start the
		// coin.
		down(digi.coin_frame);
		up(digi.coin_frame);
		assertTrue(digi.coinStartFlg);
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (int i = 0; i < 200 && !text(digi.center_button).equals("Tails"); i++) {
			looper.runOneTask();
		}
		assertEquals("Tails", text(digi.center_button));
		assertEquals(View.VISIBLE, digi.coin_tails.getVisibility());
		for (int i = 0; i < 400 && !text(digi.center_button).equals("Heads"); i++) {
			looper.runOneTask();
		}
		assertEquals("Heads", text(digi.center_button));
		down(digi.coin_frame);
		up(digi.coin_frame);
		assertFalse(digi.coinStartFlg);
		String face = text(digi.center_button);
		for (int i = 0; i < 200; i++) {
			looper.runOneTask();
		}
		assertEquals(face, text(digi.center_button));
		tap(digi.timer);
		assertEquals(View.VISIBLE, digi.coin_not.getVisibility());
		tap(digi.coin_frame);
		assertFalse(digi.coinStartFlg);
	}

	@Test
	public void backAsksAndOkFinishes() {
		Digitimer5 digi = Host.start();
		// Back asks first: the activity is not finishing until the dialog's POSITIVE button is
		// pressed.
		digi.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(digi.isFinishing());
		click(AlertDialog.BUTTON_POSITIVE);
		assertTrue(digi.isFinishing());
	}

	@Test
	public void runningClockGoesToANotificationWhileAway() {
		Digitimer5 digi = Host.start();
		NotificationManager nm = (NotificationManager) digi.getSystemService(Context.NOTIFICATION_SERVICE);
		// Stopping the activity with the clock running posts a notification showing the time. It
		// keeps updating on the fake clock (20:00, then 19:59), and coming back removes it.
		tap(digi.timer);
		Host.controller.pause().stop();
		assertEquals("20:00", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText().toString().trim());
		pass(1000);
		assertEquals("19:59", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText().toString().trim());
		Host.controller.restart().resume();
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
	}
}
