/*
 * Robolectric tests of the board's popup menu and settings popup. openMenu sends a MENU key down
 * and returns the menu the board shows. openSettings presses the menu's settings item, and keys
 * taps the settings keypad digit by digit; BluetoothTest borrows openMenu and openSettings. The
 * tests check which menu items are enabled for the board's state, what each reset and the side
 * swap do, and the buzzer item. They also check the keypad's entry rules and what saving writes to
 * the shared preferences and feeds back to the board.
 */
package com.belvabex.digitimer5;

import static com.belvabex.digitimer5.BoardTest.click;
import static com.belvabex.digitimer5.BoardTest.text;
import static com.belvabex.digitimer5.Host.down;
import static com.belvabex.digitimer5.Host.idle;
import static com.belvabex.digitimer5.Host.tap;
import static com.belvabex.digitimer5.Host.up;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The menu, the buzzer and the settings dialog, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class MenuSettingsTest {

	static PopupMenu5 openMenu(Digitimer5 digi) {
		// A MENU key down opens the menu as a hardware key would; idle lets the show run before
		// popupMenu is read.
		digi.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		idle();
		return (PopupMenu5) digi.popupMenu;
	}

	static PopupSetting5 openSettings(Digitimer5 digi) {
		// The settings item acts on touch down; idle lets the popup appear before popupSetting is
		// read.
		down(openMenu(digi).menu_setting_image);
		idle();
		return (PopupSetting5) digi.popupSetting;
	}

	static void keys(PopupSetting5 set, int... digits) {
		// Array index equals digit, so keys(set, 0, 7, 3, 0) taps 0, 7, 3 and 0 in that order.
		View[] pad = {set.set_timer0, set.set_timer1, set.set_timer2, set.set_timer3, set.set_timer4,
				set.set_timer5, set.set_timer6, set.set_timer7, set.set_timer8, set.set_timer9};
		for (int d : digits) {
			tap(pad[d]);
		}
	}

	@Test
	public void menuOpensFromKeyAndCentreAndItsItemsFollowTheState() {
		// After a score and a minute change, reset timer is enabled, while display and disconnect
		// are not, with Bluetooth off. Reset timer closes the menu and restores 20:00 but keeps
		// the score. Tapping the centre reopens the same menu. While the clock runs, reset timer,
		// reset all and change sides are disabled.
		Digitimer5 digi = Host.start();
		tap(digi.left_up);
		tap(digi.minite_up);
		PopupMenu5 menu = openMenu(digi);
		assertTrue(menu.isShowing());
		assertTrue(menu.menu_reset_timer_image.isEnabled());
		assertFalse(menu.menu_display_image.isEnabled());
		assertFalse(menu.menu_disconnect_image.isEnabled());
		down(menu.menu_reset_timer_image);
		idle();
		assertFalse(menu.isShowing());
		assertEquals("20:00", text(digi.timer));
		assertEquals("1", text(digi.left_score));
		tap(digi.center_button);
		assertTrue(menu.isShowing());
		down(menu.menu_reset_score_image);
		idle();
		assertEquals("0", text(digi.left_score));
		tap(digi.timer);
		openMenu(digi);
		assertFalse(menu.menu_reset_timer_image.isEnabled());
		assertFalse(menu.menu_reset_all_image.isEnabled());
		assertFalse(menu.menu_change_score_image.isEnabled());
	}

	@Test
	public void resetAllResetsTheWholeGame() {
		// A score, a foul, a second, a period and a left penalty are set first, so reset all must
		// bring each back to its start.
		Digitimer5 digi = Host.start();
		tap(digi.right_up);
		tap(digi.center_left_foul);
		tap(digi.second_down);
		tap(digi.center_period);
		click(AlertDialog.BUTTON_POSITIVE);
		tap(digi.left_timer);
		click(AlertDialog.BUTTON_POSITIVE);
		down(openMenu(digi).menu_reset_all_image);
		idle();
		assertEquals("20:00", text(digi.timer));
		assertEquals("0", text(digi.right_score));
		assertEquals("0 Foul", text(digi.center_left_foul));
		assertEquals("1st half", text(digi.center_period));
		assertFalse(digi.startLTimerFlg);
	}

	@Test
	public void changeSidesSwapsEveryPerSideValue() {
		Digitimer5 digi = Host.start();
		// Builds a lopsided state: left score 2, one left foul, a right timeout, a running left
		// penalty, a blue right colour and Lions on the left. Change sides must mirror each value,
		// with the default left colour, orange, moving right.
		tap(digi.left_up);
		tap(digi.left_up);
		tap(digi.center_left_foul);
		tap(digi.center_right_timeout);
		click(AlertDialog.BUTTON_POSITIVE);
		// Tapping the clock during the timeout and confirming finishes the timeout.
		tap(digi.timer);
		click(AlertDialog.BUTTON_POSITIVE);
		tap(digi.left_timer);
		click(AlertDialog.BUTTON_POSITIVE);
		digi.strRColor = "blue";
		digi.center_left_team.setText("Lions");
		digi.resetColor();
		down(openMenu(digi).menu_change_score_image);
		idle();
		assertEquals("0", text(digi.left_score));
		assertEquals("2", text(digi.right_score));
		assertEquals("GUEST", text(digi.center_left_team));
		assertEquals("Lions", text(digi.center_right_team));
		assertEquals(Digitimer5.intBlue, digi.left_score.getCurrentTextColor());
		assertEquals(Digitimer5.intOrange, digi.right_score.getCurrentTextColor());
		assertEquals("0 Foul", text(digi.center_left_foul));
		assertEquals("1", text(digi.center_right_foul));
		assertEquals("1", text(digi.center_left_timeout));
		assertEquals("Timeout", text(digi.center_right_timeout));
		assertTrue(digi.startRTimerFlg);
		assertFalse(digi.startLTimerFlg);
		assertEquals("120", text(digi.right_penalty));
		assertEquals(View.VISIBLE, digi.right_penalty.getVisibility());
	}

	@Test
	public void buzzerSoundsWhileTheMenuItemIsHeld() {
		Digitimer5 digi = Host.start();
		PopupMenu5 menu = openMenu(digi);
		// The buzzer plays on touch down, before any idle, and lifting the finger leaves the menu
		// open.
		down(menu.menu_buzzer_image);
		assertTrue(shadowOf(Digitimer5.soundPool).wasResourcePlayed(R.raw.beep3));
		up(menu.menu_buzzer_image);
		idle();
		assertTrue(menu.isShowing());
	}

	@Test
	public void settingsEnteredOnTheKeypadAreSavedAndTakenByTheBoard() {
		Digitimer5 digi = Host.start();
		PopupSetting5 set = openSettings(digi);
		assertTrue(set.isShowing());
		// The timer and interval tabs swap their lists by visibility. On the keypad, 0 7 3 0 gives
		// 07 and 30, saved as pref_minite 07 and shown by the board as 7:30 after reset timer.
		assertEquals(View.VISIBLE, set.set_timer_list.getVisibility());
		tap(set.set_interval_view);
		assertEquals(View.VISIBLE, set.set_interval_list.getVisibility());
		assertEquals(View.GONE, set.set_timer_list.getVisibility());
		tap(set.set_timer_view);
		keys(set, 0, 7, 3, 0);
		assertEquals("07", text(set.set_minite));
		assertEquals("30", text(set.set_second));
		tap(set.set_save);
		assertFalse(set.isShowing());
		assertEquals("07", Digitimer5.sharedPref.getString("pref_minite", null));
		down(openMenu(digi).menu_reset_timer_image);
		idle();
		assertEquals("7:30", text(digi.timer));

		set = openSettings(digi);
		// Cancel discards the entry, so the stored minutes stay 07.
		keys(set, 1, 1);
		tap(set.set_cancel);
		assertEquals("07", Digitimer5.sharedPref.getString("pref_minite", null));

		set = openSettings(digi);
		// Choosing set_mode[0] and saving stores mode2, finishes the activity and starts
		// Digitimer5 again with ACTION_VIEW.
		set.set_mode[0].performClick();
		tap(set.set_save);
		assertTrue(digi.isFinishing());
		Intent next = shadowOf(digi).getNextStartedActivity();
		assertEquals(Digitimer5.class.getName(), next.getComponent().getClassName());
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertEquals("mode2", Digitimer5.sharedPref.getString("pref_mode", null));
	}

	@Test
	public void keypadFillsMinutesThenSecondsCappedAt59AndCSwitchesField() {
		PopupSetting5 set = openSettings(Host.start());
		// Digits fill minutes, then seconds, two each: 1 2 7 5 gives 12 and 75, and 75 is capped
		// to 59. A fifth digit starts the minutes over as 03. timerC moves entry to seconds, so 4
		// gives 04 while the minutes stay 03.
		keys(set, 1, 2, 7, 5);
		assertEquals("12", text(set.set_minite));
		assertEquals("59", text(set.set_second));
		keys(set, 3);
		assertEquals("03", text(set.set_minite));
		tap(set.set_timerC);
		keys(set, 4);
		assertEquals("03", text(set.set_minite));
		assertEquals("04", text(set.set_second));
	}

	@Test
	public void heldLimitRepeatsUntilTheScrollViewTakesTheGesture() {
		PopupSetting5 set = openSettings(Host.start());
		tap(set.set_foul_view5);
		// Holding the foul limit's plus repeats past 6. Ending the gesture with ACTION_CANCEL, as
		// a scroll view taking it would, must stop the repeats, so the value stays put through 300
		// ms more.
		Host.hold(set.set_foul_plus5, MotionEvent.ACTION_CANCEL);
		String stopped = text(set.set_foul5);
		assertTrue(Integer.parseInt(stopped) > 6);
		Host.sleep(300);
		idle();
		assertEquals(stopped, text(set.set_foul5));
	}

	@Test
	public void settingsShowTheModeHeaderAndEveryModeButton() {
		PopupSetting5 set = openSettings(Host.start());
		assertEquals(View.VISIBLE, set.set_mode_view.getVisibility());
		// Sixteen mode buttons are all visible, and the array's seventeenth slot holds none.
		for (int i = 0; i < 16; i++) {
			assertEquals(View.VISIBLE, set.set_mode[i].getVisibility());
		}
		assertNull(set.set_mode[16]);
	}

	@Test
	public void unchangedSettingsKeepTheDefault20Minutes() {
		Digitimer5 digi = Host.start();
		PopupSetting5 set = openSettings(digi);
		// Saving untouched settings keeps 20 minutes: after a minute change, reset timer goes back
		// to 20:00.
		assertEquals("20", text(set.set_minite));
		tap(set.set_save);
		tap(digi.minite_up);
		down(openMenu(digi).menu_reset_timer_image);
		idle();
		assertEquals("20:00", text(digi.timer));
	}

	@Test
	public void bluetoothSettingIsSavedAndTakenByTheBoard() {
		// The adapter is enabled first so switching on can succeed. The settings checkbox plus
		// save turns Bluetooth on and stores pref_bluetooth, and a second click plus save turns it
		// off.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		Digitimer5 digi = Host.start();
		PopupSetting5 set = openSettings(digi);
		set.set_bluetooth.performClick();
		tap(set.set_save);
		assertTrue(Digitimer5.sharedPref.getBoolean("pref_bluetooth", false));
		assertTrue(digi.bluetoothOnFlg);
		set = openSettings(digi);
		set.set_bluetooth.performClick();
		tap(set.set_save);
		assertFalse(digi.bluetoothOnFlg);
	}
}
