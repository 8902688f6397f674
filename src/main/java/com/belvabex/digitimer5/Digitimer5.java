/*
 * Runs a landscape sports scoreboard: a main game clock counting down in milliseconds, two scores,
 * fouls, timeouts, a period label, a penalty clock per team, a coin toss and a held buzzer.
 * Touches, long presses and dialogs call small mutators that change an int field and then an init
 * method that formats it into a TextView and mirrors it through sendAction as a comma, a
 * five-letter tag and a payload. Clocks are CountDownTimer instances, which have no pause, so
 * every stop or edit builds a new one from the remaining milliseconds and every start calls start
 * on that fresh instance. Settings are read from default SharedPreferences in loadStart and again
 * when the settings dialog closes. Most setup waits for the first window focus in landscape, and
 * text sizes are computed on background threads and applied through a main-thread Handler.
 */
package com.belvabex.digitimer5;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.belvabex.scoreboard.Rotate3dAnimation;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One activity instance is the touch and long-click listener for every control; the handlers tell
 * the controls apart by comparing the view passed in against the fields below.
 */
public class Digitimer5 extends Activity implements View.OnLongClickListener, View.OnTouchListener {

	/**
	 * Static so the static helpers share it; besides the user settings it stores the last fitted
	 * text sizes under the size_digi5_* keys, which the resizers read as their starting point.
	 */
	static SharedPreferences sharedPref;
	TextView timer;
	TextView timer2;
	TextView left_score;
	TextView right_score;
	TextView timerBack;
	TextView left_scoreBack;
	TextView right_scoreBack;
	Button left_up;
	Button left_down;
	Button right_up;
	Button right_down;
	Button minite_up;
	Button minite_down;
	Button second_up;
	Button second_down;
	ImageView buzzer_button;
	int intRScore;
	int intLScore;
	String strLScore;
	String strRScore;
	int intRColor;
	int intLColor;
	String strLColor;
	String strRColor;
	static Drawable drawList;
	static Drawable drawListActive;
	Drawable drawLColor1;
	Drawable drawLColor2;
	Drawable drawLColor3;
	Drawable drawLColor4;
	Drawable drawLColor5;
	Drawable drawRColor1;
	Drawable drawRColor2;
	Drawable drawRColor3;
	Drawable drawRColor4;
	Drawable drawRColor5;
	Drawable drawControl;
	Drawable drawDisplay;
	Drawable drawWhite1;
	Drawable drawWhite2;
	Drawable drawWhite3;
	Drawable drawWhite4;
	Drawable drawWhite5;
	Drawable drawWhite6;
	Drawable drawWhite7;
	Drawable drawWhite8;
	Drawable drawWhite9;
	Drawable drawWhite10;
	Drawable drawRed1;
	Drawable drawRed2;
	Drawable drawRed3;
	Drawable drawRed4;
	Drawable drawRed5;
	Drawable drawRed6;
	Drawable drawRed7;
	Drawable drawRed8;
	Drawable drawRed9;
	Drawable drawRed10;
	Drawable drawBlue1;
	Drawable drawBlue2;
	Drawable drawBlue3;
	Drawable drawBlue4;
	Drawable drawBlue5;
	Drawable drawBlue6;
	Drawable drawBlue7;
	Drawable drawBlue8;
	Drawable drawBlue9;
	Drawable drawBlue10;
	Drawable drawOrange1;
	Drawable drawOrange2;
	Drawable drawOrange3;
	Drawable drawOrange4;
	Drawable drawOrange5;
	Drawable drawOrange6;
	Drawable drawOrange7;
	Drawable drawOrange8;
	Drawable drawOrange9;
	Drawable drawOrange10;
	Drawable drawPink1;
	Drawable drawPink2;
	Drawable drawPink3;
	Drawable drawPink4;
	Drawable drawPink5;
	Drawable drawPink6;
	Drawable drawPink7;
	Drawable drawPink8;
	Drawable drawPink9;
	Drawable drawPink10;
	Drawable drawYellow1;
	Drawable drawYellow2;
	Drawable drawYellow3;
	Drawable drawYellow4;
	Drawable drawYellow5;
	Drawable drawYellow6;
	Drawable drawYellow7;
	Drawable drawYellow8;
	Drawable drawYellow9;
	Drawable drawYellow10;
	Drawable drawGreen1;
	Drawable drawGreen2;
	Drawable drawGreen3;
	Drawable drawGreen4;
	Drawable drawGreen5;
	Drawable drawGreen6;
	Drawable drawGreen7;
	Drawable drawGreen8;
	Drawable drawGreen9;
	Drawable drawGreen10;
	Drawable drawLightblue1;
	Drawable drawLightblue2;
	Drawable drawLightblue3;
	Drawable drawLightblue4;
	Drawable drawLightblue5;
	Drawable drawLightblue6;
	Drawable drawLightblue7;
	Drawable drawLightblue8;
	Drawable drawLightblue9;
	Drawable drawLightblue10;
	TextView left_linear2;
	TextView left_linear2_bluetooth;
	LinearLayout left_button;
	LinearLayout right_button;
	Dialog popupSetting;
	Dialog popupMenu;
	static Typeface digitalFont;
	static Typeface digitalMonoFont;
	/**
	 * Main countdown. It is replaced by a new unstarted instance after every stop, time edit,
	 * reset or phase change, because a cancelled CountDownTimer cannot continue from where it
	 * stopped.
	 */
	CountDownDigitimer cdd;
	/**
	 * True while the main clock counts; changed only through changeTimerFlg so the coin and the
	 * time-edit buttons follow it.
	 */
	boolean startTimerFlg;
	/**
	 * Remaining main-clock time in milliseconds, copied from each tick; initTimer formats it and
	 * each rebuilt cdd starts from it. The +/- edits keep it between 0 and 5,999,999.
	 */
	int intStopTimer;
	String strTimer;
	int intTimerMin;
	int intTimerSec;
	/**
	 * Activity context used to build the dialogs from inside anonymous listeners, where this would
	 * mean the listener.
	 */
	Context digi = this;
	/**
	 * Set just before finish() so onStop does not post the running-clock notification for a screen
	 * that is closing.
	 */
	boolean destroyFlg;
	/**
	 * Thread of the current long-press repeat loop; a new one replaces it on each long press.
	 */
	Thread cntThread;
	NotificationManager nm;
	NotificationCompat.Builder nb;
	Notification n;
	Intent i;
	PendingIntent pi;
	PowerManager pm;
	/**
	 * True while the coin keeps flipping; clearing it ends the flip chain at its next animation
	 * repeat.
	 */
	boolean coinStartFlg;
	/**
	 * Penalty state for the left side; its countdown runs only while the main clock runs in
	 * regular play, not during an interval or a timeout.
	 */
	boolean startLTimerFlg;
	boolean startRTimerFlg;
	String strNStart;
	/**
	 * Remaining left penalty time in milliseconds, updated by each tick of cdl.
	 */
	int intStopLTimer;
	int intStopRTimer;
	CountDownRighttimer cdr;
	CountDownLefttimer cdl;
	String strLeftTimer;
	String strRightTimer;
	/**
	 * Set by onStop while the clock runs so each tick also refreshes the notification; onRestart
	 * clears it.
	 */
	boolean notificationFlg;
	/**
	 * Becomes true once startWindowFocus has done the landscape setup; until then every focus
	 * change, touch and key press retries it, and the init methods skip their resize calls.
	 */
	boolean onWindowFlg;
	static boolean soundSetFlg;
	static SoundPool soundPool;
	/**
	 * Sample IDs returned by soundPool.load: index 1 is the held buzzer, 2 the click, 3 the
	 * end-of-phase buzzer; index 0 is never loaded.
	 */
	static int[] sound;

	/**
	 * Angles in degrees for the coin flip: one half-flip rotates start to mid, the other mid to
	 * end.
	 */
	float start = 0F;
	float mid = 90F;
	float end = 180F;
	float depth = 0.0F;
	float centerX;
	float centerY;
	/**
	 * Milliseconds per animation pass; with setRepeatCount(1) each half-flip takes two passes,
	 * about 40 ms.
	 */
	int intDuration = 20;

	/**
	 * Created with the activity on the main thread, so runnables the resize threads post here run
	 * on that thread and may change views.
	 */
	public Handler hand = new Handler();

	/**
	 * One-shot 10 ms timer used by resetLayout to run resizeScore after a visibility or fullscreen
	 * change.
	 */
	DelayMethod2 dm2;
	/**
	 * Looping buzzer player used only on API level 18; on other levels the held buzzer goes
	 * through soundPool.
	 */
	MediaPlayer mp;
	MediaPlayer mpLong;
	AdView adGoogle;
	boolean adFlg;
	static int intWhite;
	static int intRed;
	static int intBlue;
	static int intOrange;
	static int intPink;
	static int intYellow;
	static int intGreen;
	static int intLightblue;
	static int intGray;
	static int intBlack;
	boolean bluetoothOnFlg;
	boolean bluetoothFlg;
	TextView display_text;
	boolean displayModeFlg;
	/**
	 * Remembers the display mode resetLayout last applied, so that method rebuilds visibility only
	 * when displayModeFlg differs from it.
	 */
	boolean displayModeFlg2;
	TextView center_left_team;
	TextView center_right_team;
	TextView center_button;
	TextView center_period;
	Button center_left_foul;
	Button center_left_timeout;
	Button center_right_foul;
	Button center_right_timeout;
	RelativeLayout center_layout;
	RelativeLayout left_timer;
	RelativeLayout right_timer;
	TextView left_timer2;
	TextView left_penalty;
	TextView right_penalty;
	TextView left_penaltyBack;
	TextView right_penaltyBack;
	/**
	 * Face currently showing; each flip toggles it and the value at the stopping tap is the toss
	 * result.
	 */
	boolean headFlg;
	ViewGroup coin_frame;
	ImageView coin_heads;
	ImageView coin_tails;
	ImageView coin_not;
	/**
	 * True when the center area shows the coin, false when it shows the buzzer.
	 */
	boolean coinFlg;
	String strHeads;
	String strTails;
	String strBuzzer;
	String strCoin;
	String strTeamEdit;
	String strTeamColor;
	String strTeamName;
	/**
	 * Length of a regular period in milliseconds, from the minute and second settings.
	 */
	static int intSetTimer;
	boolean intervalSetFlg;
	/**
	 * Interval length in milliseconds; used only when intervalSetFlg is on or an interval is
	 * started by hand.
	 */
	int intSetInterval;
	boolean intervalLoopSetFlg;
	boolean intervalStartFlg;
	int intSetFCount;
	boolean endlessFoulSetFlg;
	boolean screenSetFlg;
	
	int intSetTCount;
	int intSetHalf;
	int intSetOvertime;
	int intSetPenalty;
	static boolean fullscreenSetFlg;
	/**
	 * The fullscreen state resetLayout last applied; compared with fullscreenSetFlg to decide
	 * whether the window flag needs changing.
	 */
	boolean fullscreenSetFlg2;
	int intLFoul;
	int intRFoul;
	int intLTimeout;
	int intRTimeout;
	/**
	 * 1 and 2 are the halves and every value above 2 is overtime number intPeriod - 2; it is 0
	 * only inside resetAll.
	 */
	int intPeriod;
	String strLTimeout;
	String strRTimeout;
	String strPeriodEdit;
	String strPeriodNext;
	String strPeriodFollow;
	String strPeriodReset1;
	String strPeriodReset2;
	String strPeriodReset3;
	String strTimeoutEdit;
	String strTimeoutStart;
	String strTimeoutReset;
	String strAppName;
	boolean timeoutStartFlg;
	/**
	 * While a timeout runs, the game time to restore when it ends, in milliseconds.
	 */
	int intStopTimeout;
	int intSetTTimer;
	String strControlMode;
	String strDisplayMode;
	/**
	 * Set by resetActivity so onDestroy leaves the static soundPool alone.
	 */
	boolean soundpoolFlg;
	static boolean initBuzzerFlg;
	/**
	 * Static stream ID of the looping SoundPool buzzer, kept so later presses resume this stream
	 * instead of starting another.
	 */
	static int intStreamId;
	String strPeriod;
	String strOvertime;
	/**
	 * Static flags that no method of this class assigns; the settings dismiss listener and
	 * resetCountup only read them.
	 */
	static boolean dismissTimerFlg;
	static boolean dismissFlg;
	static boolean dismissCancelFlg;
	String strSetMode;
	String strFirstHalf;
	String strSecondHalf;
	String strIntervalStart;
	
	/**
	 * Each flag keeps one long-press repeat loop running: onLongClick sets it and ACTION_UP in
	 * onTouch clears it.
	 */
	boolean cntMiniteUpFlg = false;
	boolean cntMiniteDownFlg = false;
	boolean cntSecondUpFlg = false;
	boolean cntSecondDownFlg = false;
	boolean cntLeftUpFlg = false;
	boolean cntLeftDownFlg = false;
	boolean cntRightUpFlg = false;
	boolean cntRightDownFlg = false;

	PowerManager.WakeLock wl; 
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		screenSetFlg = sharedPref.getBoolean("pref_screen_lock", true);

		// Screen-bright lock that also wakes the screen when acquired and keeps it lit briefly
		// after release; resetScreen decides whether it is held.
		pm = (PowerManager)getSystemService(POWER_SERVICE);
		// WakeLockを取得
		 wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "My tags");

		nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

		soundSetFlg = sharedPref.getBoolean("pref_sound", true);
		// Looping, so a held buzzer on API 18 sounds until buzzerActionUp pauses it.
		mp = MediaPlayer.create(this, R.raw.beep3);
		mp.setLooping(true);
		mpLong = MediaPlayer.create(this, R.raw.beep2);
		
		// Allows up to 100 streams at once on the music stream, the same stream the volume keys
		// are bound to two lines below.
		soundPool = new SoundPool(100, AudioManager.STREAM_MUSIC, 0);
		sound = new int[4];
		sound[1] = soundPool.load(getApplicationContext(), R.raw.beep3, 1);
		sound[2] = soundPool.load(getApplicationContext(), R.raw.button2, 1);
		sound[3] = soundPool.load(getApplicationContext(), R.raw.buzzer10, 1);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Picks which layout to inflate: the one with an ad container when callAdsence returns
		// true, the other otherwise.
		adFlg = callAdsence();

		if (adFlg) {
			setContentView(R.layout.activity_digitimer5);
		} else {
			setContentView(R.layout.activity_digitimer5_2);
		}

		// Every id below must exist in both layouts; findViewById would return null for a missing
		// one and the first call on it would throw.
		timer = (TextView) findViewById(R.id.timer);
		timer2 = (TextView) findViewById(R.id.timer2);
		left_score = (TextView) findViewById(R.id.left_score);
		right_score = (TextView) findViewById(R.id.right_score);
		timerBack = (TextView) findViewById(R.id.timerBack);
		left_scoreBack = (TextView) findViewById(R.id.left_scoreBack);
		right_scoreBack = (TextView) findViewById(R.id.right_scoreBack);
		left_up = (Button) findViewById(R.id.left_up);
		left_down = (Button) findViewById(R.id.left_down);
		right_up = (Button) findViewById(R.id.right_up);
		right_down = (Button) findViewById(R.id.right_down);
		minite_up = (Button) findViewById(R.id.minite_up);
		minite_down = (Button) findViewById(R.id.minite_down);
		second_up = (Button) findViewById(R.id.second_up);
		second_down = (Button) findViewById(R.id.second_down);
		buzzer_button = (ImageView) findViewById(R.id.buzzer_button);
		left_linear2 = (TextView) findViewById(R.id.left_linear2);
		left_linear2_bluetooth = (TextView) findViewById(R.id.left_linear2_bluetooth);
		left_button = (LinearLayout) findViewById(R.id.left_button);
		right_button = (LinearLayout) findViewById(R.id.right_button);
		display_text = (TextView) findViewById(R.id.display_text);
		center_layout = (RelativeLayout) findViewById(R.id.center_layout);
		center_left_team = (TextView) findViewById(R.id.center_left_team);
		center_right_team = (TextView) findViewById(R.id.center_right_team);
		center_button = (TextView) findViewById(R.id.center_button);
		center_period = (TextView) findViewById(R.id.center_period);
		center_left_foul = (Button) findViewById(R.id.center_left_foul);
		center_left_timeout = (Button) findViewById(R.id.center_left_timeout);
		center_right_foul = (Button) findViewById(R.id.center_right_foul);
		center_right_timeout = (Button) findViewById(R.id.center_right_timeout);
		coin_frame = (ViewGroup) findViewById(R.id.coin_frame);
		coin_heads = (ImageView) findViewById(R.id.coin_heads);
		coin_tails = (ImageView) findViewById(R.id.coin_tails);
		coin_not = (ImageView) findViewById(R.id.coin_not);
		left_timer = (RelativeLayout) findViewById(R.id.left_timer);
		right_timer = (RelativeLayout) findViewById(R.id.right_timer);
		left_timer2 = (TextView) findViewById(R.id.left_timer2);
		left_penalty = (TextView) findViewById(R.id.left_penalty);
		right_penalty = (TextView) findViewById(R.id.right_penalty);
		left_penaltyBack = (TextView) findViewById(R.id.left_penaltyBack);
		right_penaltyBack = (TextView) findViewById(R.id.right_penaltyBack);

		// Instance fields already start at these values, but initBuzzerFlg is static and may still
		// be true from an earlier instance whose stream belonged to a released pool; resetting it
		// makes the first press start a new stream.
		destroyFlg = false;
		startTimerFlg = false;
		startLTimerFlg = false;
		startRTimerFlg = false;
		notificationFlg = false;
		onWindowFlg = false;
		bluetoothOnFlg = false;
		displayModeFlg = false;
		displayModeFlg2 = false;
		timeoutStartFlg = false;
		strLColor = "orange";
		strRColor = "orange";
		coinFlg = true;
		headFlg = true;
		coinStartFlg = false;
		cntMiniteUpFlg = false;
		cntMiniteDownFlg = false;
		cntSecondUpFlg = false;
		cntSecondDownFlg = false;
		cntLeftUpFlg = false;
		cntLeftDownFlg = false;
		cntRightUpFlg = false;
		cntRightDownFlg = false;
		soundpoolFlg = false;
		initBuzzerFlg = false;
		bluetoothFlg = false;

		// 10 ms total with a 10 ms tick, so the timer acts as a single short delay.
		dm2 = new DelayMethod2(10, 10);

		// Static so the resize threads can set the monospaced font on their Paint and measure
		// digits as they will be drawn.
		digitalFont = Typeface.createFromAsset(getAssets(), "digital7.ttf");
		digitalMonoFont = Typeface.createFromAsset(getAssets(), "digital7-mono.ttf");

		timer.setTypeface(digitalMonoFont);
		left_score.setTypeface(digitalMonoFont);
		right_score.setTypeface(digitalMonoFont);
		timerBack.setTypeface(digitalMonoFont);
		left_scoreBack.setTypeface(digitalMonoFont);
		right_scoreBack.setTypeface(digitalMonoFont);
		left_penalty.setTypeface(digitalMonoFont);
		right_penalty.setTypeface(digitalMonoFont);
		left_penaltyBack.setTypeface(digitalMonoFont);
		right_penaltyBack.setTypeface(digitalMonoFont);


		// Bottom-anchored menu dialog that a tap outside dismisses; it opens from center_button,
		// display_text or the Menu key.
		popupMenu = new PopupMenu5(this); // ポップアップの設定
		popupMenu.getWindow().getAttributes().gravity = Gravity.BOTTOM; // change
																		// as
																		// you
																		// need
		popupMenu.setCanceledOnTouchOutside(true); // to dismiss when touching
													// outer

	}

	/**
	 * Setup runs on focus rather than in onCreate because in onCreate views have not been
	 * measured, and the resizers would fit text to widths and heights of zero.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		if (onWindowFlg == false) {
			startWindowFocus();
		}
	}

	/**
	 * Does the one-time setup only in landscape; in portrait onWindowFlg stays false and the next
	 * focus, touch or key event tries again.
	 */
	public void startWindowFocus() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

			// loadStart must come first: it reads the settings and strings and resets the game
			// state that the later steps display.
			loadStart();

			// Set before the resizes so init methods called from here on, such as through
			// loadColor, also refit their views.
			onWindowFlg = true;

			resizeTimer();
			resizePenalty();
			resizeCenter();
			resizeWH(center_button);
			resetLayout();
			// Runs last; its resetColor repaints fouls and timeouts, which loadStart drew before
			// any color drawable was loaded.
			loadColor();

			// The banner is added only here, after layout, into the ad container that exists only
			// in the ad layout.
			if (adFlg) {
				LinearLayout ad = (LinearLayout) findViewById(R.id.ad);
				adGoogle = new AdView(this);
				adGoogle.setAdSize(AdSize.SMART_BANNER);
				adGoogle.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
				ad.addView(adGoogle);
				AdRequest adRequest = new AdRequest.Builder().build();
				adGoogle.loadAd(adRequest);
			}
		}
	}

	/**
	 * Scans every installed application and returns false as soon as one package name contains the
	 * fixed fragment; an empty list or no match returns true.
	 */
	public boolean callAdsence() {
		PackageManager pm = getPackageManager();
		List<ApplicationInfo> list = pm.getInstalledApplications(0);

		boolean flg = true;
		for (ApplicationInfo app : list) {
			if (app.packageName.contains("com.belvabex.digitimer2")) {
				flg = false;
				break;
			}
		}

		return flg;
	}

	/**
	 * Reads localized strings, colors and every timing setting, resets the whole game, builds the
	 * notification and the settings dialog, and attaches the touch and long-click listeners, which
	 * exist only after this runs.
	 */
	public void loadStart() {

		strNStart = getString(R.string.notification_start);
		strAppName = getString(R.string.app_name);
		strHeads = getString(R.string.string_heads);
		strTails = getString(R.string.string_tails);
		strBuzzer = getString(R.string.string_buzzer);
		strCoin = getString(R.string.string_coin);
		strTeamEdit = getString(R.string.string_teamedit);
		strTeamColor = getString(R.string.string_teamcolor);
		strTeamName = getString(R.string.string_teamname);
		strTimeoutEdit = getString(R.string.string_timeoutedit);
		strTimeoutStart = getString(R.string.string_timeoutstart);
		strTimeoutReset = getString(R.string.string_reset);
		strPeriodEdit = getString(R.string.string_periodedit);
		strPeriodFollow = getString(R.string.string_periodfollow);
		strPeriodReset1 = getString(R.string.string_periodreset1);
		strPeriodReset2 = getString(R.string.string_periodreset2);
		strPeriodReset3 = getString(R.string.string_periodreset3);
		strPeriodNext = getString(R.string.string_periodnext);
		strControlMode = getString(R.string.control_mode);
		strDisplayMode = getString(R.string.display_mode);
		strPeriod = getString(R.string.string_center_period);
		strOvertime = getString(R.string.string_center_overtime);
		strIntervalStart = getString(R.string.string_intervalstart);
		strFirstHalf = getResources().getString(R.string.string_firsthalf);
		strSecondHalf = getResources().getString(R.string.string_secondhalf);
		drawList = getResources().getDrawable(R.drawable.list_border);
		drawListActive = getResources().getDrawable(R.drawable.list_border_active);
		intGray = getResources().getColor(R.color.darkgray);
		intBlack = getResources().getColor(R.color.black);
		intWhite = getResources().getColor(R.color.white);
		intRed = getResources().getColor(R.color.red);
		intBlue = getResources().getColor(R.color.blue);
		intOrange = getResources().getColor(R.color.orange);
		intPink = getResources().getColor(R.color.pink);
		intYellow = getResources().getColor(R.color.yellow);
		intGreen = getResources().getColor(R.color.green);
		intLightblue = getResources().getColor(R.color.lightblue);

		// Minutes and seconds are stored as strings; the defaults "20" and "00" give 20 * 60000 +
		// 0 * 1000 = 1,200,000 ms. A stored value that is not a number makes Integer.valueOf throw
		// NumberFormatException.
		intSetTimer = Integer.valueOf(sharedPref.getString("pref_minite", "20"))
				* 60000 + Integer.valueOf(sharedPref.getString("pref_second", "00"))
				* 1000;

		intervalSetFlg = sharedPref.getBoolean("pref_interval_flg", false);
		intSetInterval = Integer.valueOf(sharedPref.getString("pref_interval_minite", "01"))
				* 60000 + Integer.valueOf(sharedPref.getString("pref_interval_second", "00"))
				* 1000;

		intervalLoopSetFlg = sharedPref.getBoolean("pref_interval_loop", false);
		// Foul limit per team; in non-endless mode the count wraps back to 0 after reaching it.
		intSetFCount = Integer.valueOf(sharedPref.getString("pref_foul_max5", "05"));
		endlessFoulSetFlg = sharedPref.getBoolean("pref_foul_endless5", false);

		intSetTCount = Integer.valueOf(sharedPref.getString("pref_timeout_max5",
				"01"));

		intSetOvertime = Integer.valueOf(sharedPref.getString("pref_overtime_minite5", "05"))
				* 60000 + Integer.valueOf(sharedPref.getString("pref_overtime_second5", "00"))
				* 1000;
		// Penalty length in whole minutes only; the default "02" gives 120,000 ms.
		intSetPenalty = Integer.valueOf(sharedPref.getString("pref_penalty_time", "02"))
				* 60000;
		// Timeout length in whole minutes; the default "01" gives 60,000 ms.
		intSetTTimer = Integer.valueOf(sharedPref.getString("pref_timeout_time", "01"))
				* 60000;
		fullscreenSetFlg = sharedPref.getBoolean("pref_screen_full", true);
		// Starts as the opposite of fullscreenSetFlg so the first resetLayout sees a difference
		// and applies or clears FLAG_FULLSCREEN.
		fullscreenSetFlg2 = (fullscreenSetFlg) ? false : true;
		bluetoothFlg = sharedPref.getBoolean("pref_bluetooth", false);

		// resetAll puts the clock at the full period length; resetCountup then either redraws it
		// or, with dismissTimerFlg set, stops and resets it again.
		resetAll(0);
		resetCountup();
		resetScreen();

		// 通知出す際の設定
		i = new Intent(this, this.getClass());
		// Tapping the notification reopens this activity class.
		pi = PendingIntent.getActivity(this, 0, i, 0);
		nb = new NotificationCompat.Builder(this);
		nb.setSmallIcon(R.drawable.ic_launcher);
		nb.setContentTitle(getResources().getString(R.string.notification_start));
		// This call replaces the title set on the line above, so the notification shows the app
		// name with the clock text as its content.
		nb.setContentTitle(getResources().getString(R.string.app_name));
		nb.setContentIntent(pi);

		popupSetting = new PopupSetting5(this); // ポップアップの設定
		popupSetting.getWindow().getAttributes().gravity = Gravity.BOTTOM; // change
																			// as
																			// you
																			// need
		popupSetting.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface arg0) {
				soundSetFlg = sharedPref.getBoolean("pref_sound", true);
				buttonSound();
				if(!dismissCancelFlg) {
					if(dismissFlg) {
						resetActivity();
					} else {
						intSetTimer = Integer.valueOf(sharedPref.getString("pref_minite", "20"))
								* 60000 + Integer.valueOf(sharedPref.getString("pref_second", "00"))
								* 1000;
		
						intervalSetFlg = sharedPref.getBoolean("pref_interval_flg", false);
						intSetInterval = Integer.valueOf(sharedPref.getString("pref_interval_minite", "01"))
								* 60000 + Integer.valueOf(sharedPref.getString("pref_interval_second", "00"))
								* 1000;
		
						intervalLoopSetFlg = sharedPref.getBoolean("pref_interval_loop", false);
		
						intSetFCount = Integer.valueOf(sharedPref.getString("pref_foul_max5",
								"05"));
						endlessFoulSetFlg = sharedPref.getBoolean("pref_foul_endless5", false);
						intSetTCount = Integer.valueOf(sharedPref.getString(
								"pref_timeout_max5", "01"));
		
						intSetOvertime = Integer.valueOf(sharedPref.getString("pref_overtime_minite5",
								"05"))
								* 60000
								+ Integer.valueOf(sharedPref.getString("pref_overtime_second5", "00"))
								* 1000;
		
						fullscreenSetFlg = sharedPref.getBoolean("pref_screen_full", true);
						screenSetFlg = sharedPref.getBoolean("pref_screen_lock", true);
						bluetoothFlg = sharedPref.getBoolean("pref_bluetooth", false);
						// Runs before the redraws so a link switched on or off in settings is set
						// up or torn down before the state below is sent.
						resetBluetooth();
						resetCountup();
						resetScreen();
						resetLayout();
						
						// The remote side learns the foul mode and both limits; for example limits
						// 1 and 5 send ",settc1" and ",setfc5".
						if(endlessFoulSetFlg) {
							sendAction(",setenendless");
						} else {
							sendAction(",setenendnon");
						}
						sendAction(",settc" + intSetTCount);
						sendAction(",setfc" + intSetFCount);
		
					}
				}

			}
		});

		// Only the eight +/- buttons repeat on a long press; they also get onTouch, which does the
		// first step on press and ends the repeat on release.
		minite_up.setOnLongClickListener(this);
		minite_down.setOnLongClickListener(this);
		second_up.setOnLongClickListener(this);
		second_down.setOnLongClickListener(this);
		left_up.setOnLongClickListener(this);
		left_down.setOnLongClickListener(this);
		right_up.setOnLongClickListener(this);
		right_down.setOnLongClickListener(this);
		display_text.setOnTouchListener(this);
		timer.setOnTouchListener(this);
		left_timer.setOnTouchListener(this);
		right_timer.setOnTouchListener(this);
		minite_up.setOnTouchListener(this);
		minite_down.setOnTouchListener(this);
		second_up.setOnTouchListener(this);
		second_down.setOnTouchListener(this);
		left_up.setOnTouchListener(this);
		left_down.setOnTouchListener(this);
		right_up.setOnTouchListener(this);
		right_down.setOnTouchListener(this);
		buzzer_button.setOnTouchListener(this);
		center_left_foul.setOnTouchListener(this);
		center_left_timeout.setOnTouchListener(this);
		center_right_foul.setOnTouchListener(this);
		center_right_timeout.setOnTouchListener(this);
		center_button.setOnTouchListener(this);
		center_left_team.setOnTouchListener(this);
		center_right_team.setOnTouchListener(this);
		center_period.setOnTouchListener(this);
		// changeTimerFlg removes and restores this listener, so the coin cannot be tapped while
		// the clock runs.
		coin_frame.setOnTouchListener(this);
		resetBluetooth();
	}

	/**
	 * Loads ten drawables per color: resetColor gives the left team numbers 1 to 5 and the right
	 * team 6 to 10, and this method ends by calling it so views are repainted with them.
	 */
	public void loadColor() {
		drawWhite1 = getResources().getDrawable(R.drawable.white_button1);
		drawWhite2 = getResources().getDrawable(R.drawable.white_button2);
		drawWhite3 = getResources().getDrawable(R.drawable.white_button3);
		drawWhite4 = getResources().getDrawable(R.drawable.white_button4);
		drawWhite5 = getResources().getDrawable(R.drawable.white_button5);
		drawWhite6 = getResources().getDrawable(R.drawable.white_button6);
		drawWhite7 = getResources().getDrawable(R.drawable.white_button7);
		drawWhite8 = getResources().getDrawable(R.drawable.white_button8);
		drawWhite9 = getResources().getDrawable(R.drawable.white_button9);
		drawWhite10 = getResources().getDrawable(R.drawable.white_button10);
		drawRed1 = getResources().getDrawable(R.drawable.red_button1);
		drawRed2 = getResources().getDrawable(R.drawable.red_button2);
		drawRed3 = getResources().getDrawable(R.drawable.red_button3);
		drawRed4 = getResources().getDrawable(R.drawable.red_button4);
		drawRed5 = getResources().getDrawable(R.drawable.red_button5);
		drawRed6 = getResources().getDrawable(R.drawable.red_button6);
		drawRed7 = getResources().getDrawable(R.drawable.red_button7);
		drawRed8 = getResources().getDrawable(R.drawable.red_button8);
		drawRed9 = getResources().getDrawable(R.drawable.red_button9);
		drawRed10 = getResources().getDrawable(R.drawable.red_button10);
		drawBlue1 = getResources().getDrawable(R.drawable.blue_button1);
		drawBlue2 = getResources().getDrawable(R.drawable.blue_button2);
		drawBlue3 = getResources().getDrawable(R.drawable.blue_button3);
		drawBlue4 = getResources().getDrawable(R.drawable.blue_button4);
		drawBlue5 = getResources().getDrawable(R.drawable.blue_button5);
		drawBlue6 = getResources().getDrawable(R.drawable.blue_button6);
		drawBlue7 = getResources().getDrawable(R.drawable.blue_button7);
		drawBlue8 = getResources().getDrawable(R.drawable.blue_button8);
		drawBlue9 = getResources().getDrawable(R.drawable.blue_button9);
		drawBlue10 = getResources().getDrawable(R.drawable.blue_button10);
		drawOrange1 = getResources().getDrawable(R.drawable.orange_button1);
		drawOrange2 = getResources().getDrawable(R.drawable.orange_button2);
		drawOrange3 = getResources().getDrawable(R.drawable.orange_button3);
		drawOrange4 = getResources().getDrawable(R.drawable.orange_button4);
		drawOrange5 = getResources().getDrawable(R.drawable.orange_button5);
		drawOrange6 = getResources().getDrawable(R.drawable.orange_button6);
		drawOrange7 = getResources().getDrawable(R.drawable.orange_button7);
		drawOrange8 = getResources().getDrawable(R.drawable.orange_button8);
		drawOrange9 = getResources().getDrawable(R.drawable.orange_button9);
		drawOrange10 = getResources().getDrawable(R.drawable.orange_button10);
		drawPink1 = getResources().getDrawable(R.drawable.pink_button1);
		drawPink2 = getResources().getDrawable(R.drawable.pink_button2);
		drawPink3 = getResources().getDrawable(R.drawable.pink_button3);
		drawPink4 = getResources().getDrawable(R.drawable.pink_button4);
		drawPink5 = getResources().getDrawable(R.drawable.pink_button5);
		drawPink6 = getResources().getDrawable(R.drawable.pink_button6);
		drawPink7 = getResources().getDrawable(R.drawable.pink_button7);
		drawPink8 = getResources().getDrawable(R.drawable.pink_button8);
		drawPink9 = getResources().getDrawable(R.drawable.pink_button9);
		drawPink10 = getResources().getDrawable(R.drawable.pink_button10);
		drawYellow1 = getResources().getDrawable(R.drawable.yellow_button1);
		drawYellow2 = getResources().getDrawable(R.drawable.yellow_button2);
		drawYellow3 = getResources().getDrawable(R.drawable.yellow_button3);
		drawYellow4 = getResources().getDrawable(R.drawable.yellow_button4);
		drawYellow5 = getResources().getDrawable(R.drawable.yellow_button5);
		drawYellow6 = getResources().getDrawable(R.drawable.yellow_button6);
		drawYellow7 = getResources().getDrawable(R.drawable.yellow_button7);
		drawYellow8 = getResources().getDrawable(R.drawable.yellow_button8);
		drawYellow9 = getResources().getDrawable(R.drawable.yellow_button9);
		drawYellow10 = getResources().getDrawable(R.drawable.yellow_button10);
		drawGreen1 = getResources().getDrawable(R.drawable.green_button1);
		drawGreen2 = getResources().getDrawable(R.drawable.green_button2);
		drawGreen3 = getResources().getDrawable(R.drawable.green_button3);
		drawGreen4 = getResources().getDrawable(R.drawable.green_button4);
		drawGreen5 = getResources().getDrawable(R.drawable.green_button5);
		drawGreen6 = getResources().getDrawable(R.drawable.green_button6);
		drawGreen7 = getResources().getDrawable(R.drawable.green_button7);
		drawGreen8 = getResources().getDrawable(R.drawable.green_button8);
		drawGreen9 = getResources().getDrawable(R.drawable.green_button9);
		drawGreen10 = getResources().getDrawable(R.drawable.green_button10);
		drawLightblue1 = getResources().getDrawable(R.drawable.aqua_button1);
		drawLightblue2 = getResources().getDrawable(R.drawable.aqua_button2);
		drawLightblue3 = getResources().getDrawable(R.drawable.aqua_button3);
		drawLightblue4 = getResources().getDrawable(R.drawable.aqua_button4);
		drawLightblue5 = getResources().getDrawable(R.drawable.aqua_button5);
		drawLightblue6 = getResources().getDrawable(R.drawable.aqua_button6);
		drawLightblue7 = getResources().getDrawable(R.drawable.aqua_button7);
		drawLightblue8 = getResources().getDrawable(R.drawable.aqua_button8);
		drawLightblue9 = getResources().getDrawable(R.drawable.aqua_button9);
		drawLightblue10 = getResources().getDrawable(R.drawable.aqua_button10);
		resetColor();
	}

	/**
	 * Team names longer than 8 characters use resizeWH2, which fits only their first 8 characters
	 * into half the height; everything else is fitted by resizeWH.
	 */
	public void resizeCenter() {
		if (center_left_team.getText().length() > 8) {
			resizeWH2(center_left_team);
		} else {
			resizeWH(center_left_team);
		}
		if (center_right_team.getText().length() > 8) {
			resizeWH2(center_right_team);
		} else {
			resizeWH(center_right_team);
		}
		resizeWH(center_left_foul);
		resizeWH(center_left_timeout);
		resizeWH(center_right_foul);
		resizeWH(center_right_timeout);
		resizeWH(center_period);
	}

	/**
	 * Finds the largest pixel size at which the view's text fits both its width and its font
	 * height, searching on a background thread and applying the result through hand.
	 */
	public void resizeWH(final TextView v) {
		Thread thread = new Thread(new Runnable() {
			public void run() {

				int i = 0;

				// The extra "1" adds one character's width, leaving a margin beside the real text.
				final String str = v.getText().toString() + "1";
				final int intWidth = v.getWidth();
				int intHeight = v.getHeight();
				// The search starts from the view's current size, so a second call on an already
				// fitted view finishes in a few steps.
				float textSize = v.getTextSize();
				// This Paint keeps the default typeface, so the width measured is that of the
				// default font.
				Paint paint = new Paint();
				paint.setTextSize(textSize);
				float textWidth = paint.measureText(str);
				FontMetrics fontMetrics = paint.getFontMetrics();

				boolean flg = true;
				// Grows by 1 px until the text reaches the width or the font height reaches the
				// view height; the 10,000-step cap ends the loop on a view that never fills.
				while (flg) {
					i++;
					if (i > 10000)
						flg = false;
					textSize++;
					paint.setTextSize(textSize);
					textWidth = paint.measureText(str);
					fontMetrics = paint.getFontMetrics();
					if (intWidth <= (int) textWidth)
						flg = false;
					if (intHeight <= (int) (Math.abs(fontMetrics.top)+fontMetrics.bottom))
						flg = false;
				}
				i = 0;
				flg = true;
				// Then shrinks by 1 px until both fit. After an overshoot at 41 px this stops at
				// 40 px if 40 fits; starting too large also works, because this loop keeps
				// shrinking until both fit.
				while (flg) {
					i++;
					if (i > 10000)
						flg = false;
					textSize--;
					paint.setTextSize(textSize);
					textWidth = paint.measureText(str);
					fontMetrics = paint.getFontMetrics();
					if (intWidth >= textWidth
							&& intHeight >= (int) (Math.abs(fontMetrics.top)+fontMetrics.bottom))
						flg = false;
				}
				// Copied into a final local so the posted runnable can read it after this thread
				// moves on.
				final float size = textSize;
				hand.post(new Runnable() {
					public void run() {
						// Pixels, the unit getTextSize returns. The view is changed only on the
						// main thread through hand.
						v.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
					}
				});
			}
		});
		thread.start();
	}

	/**
	 * Same search as resizeWH, but measured on the first 8 characters against half the view
	 * height, without the extra margin character.
	 */
	public void resizeWH2(final TextView v) {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				int i = 0;

				final String str = v.getText().toString();
				// substring(0, 8) throws on text shorter than 8 characters; every caller checks
				// for more than 8 first.
				final String str2 = str.substring(0, 8);
				final int intWidth = v.getWidth();
				final int intHeight = v.getHeight()/2;
				float textSize = v.getTextSize();
				Paint paint = new Paint();
				paint.setTextSize(textSize);
				float textWidth = paint.measureText(str2);
				FontMetrics fontMetrics = paint.getFontMetrics();

				boolean flg = true;
				while (flg) {
					i++;
					if (i > 10000)
						flg = false;
					textSize++;
					paint.setTextSize(textSize);
					textWidth = paint.measureText(str2);
					fontMetrics = paint.getFontMetrics();
					if (intWidth <= (int) textWidth)
						flg = false;
					if (intHeight <= (int) (Math.abs(fontMetrics.top)+fontMetrics.bottom))
						flg = false;
				}
				i = 0;
				flg = true;
				while (flg) {
					i++;
					if (i > 10000)
						flg = false;
					textSize--;
					paint.setTextSize(textSize);
					textWidth = paint.measureText(str2);
					fontMetrics = paint.getFontMetrics();
					if (intWidth >= textWidth
							&& intHeight >= (int) (Math.abs(fontMetrics.top)+fontMetrics.bottom))
						flg = false;
				}
				final float size = textSize;
				hand.post(new Runnable() {
					public void run() {
						v.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
					}
				});
			}
		});
		thread.start();
	}

	/**
	 * Fits timerBack's text into timer2's bounds with the monospaced digital font, gives timer and
	 * timerBack that size, and saves it as the next search's starting point.
	 */
	public void resizeTimer() {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				int i = 0;
				final int intWidth = timer2.getWidth();
				final int intHeight = timer2.getHeight();
				float textSize = timerBack.getTextSize();
				final String str = timerBack.getText().toString();
				Paint paint = new Paint();
				paint.setTypeface(digitalMonoFont);
				float textWidth;
				FontMetrics fontMetrics;

				boolean flg = true;
				// A saved size, stored as a float string such as "152.0", replaces the view's size
				// as the starting point; the default "0" means nothing has been saved yet.
				float savedSize = Float.valueOf(sharedPref.getString("size_digi5_timer", "0"));
				if(savedSize != 0) {
					textSize = savedSize;
				}
				while (flg) {
					i++;
					if (i > 10000)
						flg = false;
					textSize++;
					paint.setTextSize(textSize);
					textWidth = paint.measureText(str);
					fontMetrics = paint.getFontMetrics();
					if (intWidth <= (int) textWidth)
						flg = false;
					// The height test here adds top and leading, where the other resizers add top
					// and bottom.
					if (intHeight <= (int) (Math.abs(fontMetrics.top)+fontMetrics.leading))
						flg = false;
				}
				i = 0;
				flg = true;
				// Shrinks by 1 px until both width and height fit; the result is one step below
				// the last size that overshot, as in resizeWH.
				while (flg) {
					i++;
					if (i > 10000)
						flg = false;
					textSize--;
					paint.setTextSize(textSize);
					textWidth = paint.measureText(str);
					fontMetrics = paint.getFontMetrics();
					if (intWidth >= textWidth
							&& intHeight >= (int) (Math.abs(fontMetrics.top)+fontMetrics.leading))
						flg = false;
				}
				final float size = textSize;
				hand.post(new Runnable() {
					public void run() {
						timer.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
						timerBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
						// commit writes synchronously; it runs inside the posted runnable on the
						// main thread.
						SharedPreferences.Editor editor = sharedPref.edit();
				        editor.putString("size_digi5_timer", String.valueOf(size));
				        editor.commit();
					}
				});
			}
		});
		thread.start();
	}

	/**
	 * Measures the score area and gives all four score views the same size, so both sides always
	 * match whatever their digits.
	 */
	public void resizeScore() {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				int i = 0;
				int intWidth = left_linear2.getWidth();
				int intHeight = left_linear2.getHeight();
				// In display mode the score occupies the left_linear2_bluetooth area instead, so
				// that area's bounds are used.
				if (displayModeFlg) {
					intWidth = left_linear2_bluetooth.getWidth();
					intHeight = left_linear2_bluetooth.getHeight();
				}
				float textSize = left_scoreBack.getTextSize();
				final String str = left_scoreBack.getText().toString();
				Paint paint = new Paint();
				paint.setTypeface(digitalMonoFont);
				float textWidth;
				FontMetrics fontMetrics;

				boolean flg = true;
				// The saved score size, or the view's size when "0" is stored, is where the grow
				// loop starts.
				float savedSize = Float.valueOf(sharedPref.getString("size_digi5_score", "0"));
				if(savedSize != 0) {
					textSize = savedSize;
				}
				while (flg) {
					i++;
					if (i > 10000)
						flg = false;
					textSize++;
					paint.setTextSize(textSize);
					textWidth = paint.measureText(str);
					if (intWidth <= (int) textWidth)
						flg = false;
					fontMetrics = paint.getFontMetrics();
					if (intHeight <= (int) (Math.abs(fontMetrics.top)+fontMetrics.bottom))
						flg = false;
				}
				flg = true;
				i = 0;
				while (flg) {
					i++;
					if (i > 10000)
						flg = false;
					textSize--;
					paint.setTextSize(textSize);
					textWidth = paint.measureText(str);
					fontMetrics = paint.getFontMetrics();
					if (intWidth >= textWidth
							&& intHeight >= (int) (Math.abs(fontMetrics.top)+fontMetrics.bottom))
						flg = false;
				}
				// Applied to the front and back views of both sides so the back digits line up
				// under the front ones.
				final float size = textSize;
				hand.post(new Runnable() {
					public void run() {
						left_score.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
						left_scoreBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
						right_score.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
						right_scoreBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
						SharedPreferences.Editor editor = sharedPref.edit();
				        editor.putString("size_digi5_score", String.valueOf(size));
				        editor.commit();
					}
				});
			}
		});
		thread.start();
	}

	/**
	 * Fits left_penaltyBack's text into left_timer2's bounds and applies the one size to all four
	 * penalty views; the result is saved under size_digi5_penalty.
	 */
	public void resizePenalty() {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				int i = 0;
				final int intWidth = left_timer2.getWidth();
				final int intHeight = left_timer2.getHeight();
				// Starts from the back view's size unless a saved size exists.
				float textSize = left_penaltyBack.getTextSize();
				final String str = left_penaltyBack.getText().toString();
				Paint paint = new Paint();
				paint.setTypeface(digitalMonoFont);
				float textWidth;
				FontMetrics fontMetrics;

				boolean flg = true;
				float savedSize = Float.valueOf(sharedPref.getString("size_digi5_penalty", "0"));
				if(savedSize != 0) {
					textSize = savedSize;
				}
				while (flg) {
					i++;
					if (i > 10000)
						flg = false;
					textSize++;
					paint.setTextSize(textSize);
					textWidth = paint.measureText(str);
					fontMetrics = paint.getFontMetrics();
					if (intWidth <= (int) textWidth)
						flg = false;
					if (intHeight <= (int) (Math.abs(fontMetrics.top)+fontMetrics.bottom))
						flg = false;
				}
				i = 0;
				flg = true;
				while (flg) {
					i++;
					if (i > 10000)
						flg = false;
					textSize--;
					paint.setTextSize(textSize);
					textWidth = paint.measureText(str);
					fontMetrics = paint.getFontMetrics();
					if (intWidth >= textWidth
							&& intHeight >= (int) (Math.abs(fontMetrics.top)+fontMetrics.bottom))
						flg = false;
				}
				final float size = textSize;
				hand.post(new Runnable() {
					public void run() {
						left_penalty.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
						right_penalty.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
						left_penaltyBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
						right_penaltyBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
						SharedPreferences.Editor editor = sharedPref.edit();
				        editor.putString("size_digi5_penalty", String.valueOf(size));
				        editor.commit();
					}
				});
			}
		});
		thread.start();
	}

	/**
	 * Dispatches each ACTION_DOWN by the identity of the touched view, so a tap does one step.
	 * Returning false leaves the event to the view, which still detects a long press and then
	 * calls onLongClick to start repeating.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Touch listeners exist only after setup, but a rotation can still leave onWindowFlg
			// false, so the setup check repeats here.
			if (onWindowFlg == false) {
				startWindowFocus();
			}
			if (v == timer) {
				buttonSound();
				// During a timeout a tap on the clock asks whether to end the timeout instead of
				// starting or stopping the clock.
				if (timeoutStartFlg) {
					clickTimeout();
				} else {
					clickTimer();
				}
			} else if (v == buzzer_button) {
				// The buzzer sounds while the finger is down; ACTION_UP below pauses it.
				buzzerActionDown();
			} else if (v == minite_up) {
				buttonSound();
				mPlus(0);
			} else if (v == minite_down) {
				buttonSound();
				mMinus(0);
			} else if (v == second_up) {
				buttonSound();
				sPlus(0);
			} else if (v == second_down) {
				buttonSound();
				sMinus(0);
			} else if (v == left_up) {
				buttonSound();
				lScorePlus();
			} else if (v == left_down) {
				buttonSound();
				lScoreMinus();
			} else if (v == right_up) {
				buttonSound();
				rScorePlus();
			} else if (v == right_down) {
				buttonSound();
				rScoreMinus();
			} else if (v == center_left_foul) {
				buttonSound();
				lFoulPlus();
			} else if (v == center_left_timeout) {
				buttonSound();
				clickLTimeout();
			} else if (v == center_right_foul) {
				buttonSound();
				rFoulPlus();
			} else if (v == center_right_timeout) {
				buttonSound();
				clickRTimeout();
			} else if (v == center_left_team) {
				buttonSound();
				clickLTeam();
			} else if (v == center_right_team) {
				buttonSound();
				clickRTeam();
			} else if (v == center_button || v == display_text) {
				buttonSound();
				// The check keeps a second tap from showing the dialog again while it is open.
				if (!popupMenu.isShowing()) {
					popupMenu.show();
				}
			} else if (v == center_period) {
				buttonSound();
				clickPeriod();
			} else if (v == coin_frame) {
				buttonSound();
				
				clickCoin(0);
			} else if (v == left_timer) {
				buttonSound();
				clickLTimer();
			} else if (v == right_timer) {
				buttonSound();
				clickRTimer();
			}
			break;

		// Release ends the buzzer or clears the repeat flag; the repeat loop can still post one
		// more step if it was asleep when the flag cleared.
		case MotionEvent.ACTION_UP:
			if (v == buzzer_button) {
				buzzerActionUp();
			} else if (v == left_up) {
				cntLeftUpFlg = false;
			} else if (v == left_down) {
				cntLeftDownFlg = false;
			} else if (v == right_up) {
				cntRightUpFlg = false;
			} else if (v == right_down) {
				cntRightDownFlg = false;
			} else if (v == minite_up) {
				cntMiniteUpFlg = false;
			} else if (v == minite_down) {
				cntMiniteDownFlg = false;
			} else if (v == second_up) {
				cntSecondUpFlg = false;
			} else if (v == second_down) {
				cntSecondDownFlg = false;
			}
			break;
		}
		return false;
	}

	/**
	 * Toggles the main clock. Stopping cancels cdd and builds a new one from intStopTimer, so the
	 * next start continues from the same millisecond; penalty clocks follow the main clock only in
	 * regular play.
	 */
	public void clickTimer() {
		if (startTimerFlg == true) {
			cdd.cancel();
			cdd = new CountDownDigitimer(intStopTimer, 10);
			changeTimerFlg(false);
			if (intervalStartFlg == false && timeoutStartFlg == false) {
				if (startLTimerFlg) {
					cdl.cancel();
					cdl = new CountDownLefttimer(intStopLTimer, 10);
				}
				if (startRTimerFlg) {
					cdr.cancel();
					cdr = new CountDownRighttimer(intStopRTimer, 10);
				}
			}
		} else {
			// At zero a tap starts nothing: it ends a running timeout, or advances to the next
			// period with a fresh, stopped clock.
			if (intStopTimer == 0) {
				if(timeoutStartFlg) {
					finishTimeout();
				} else {
					nextPeriod(0);
				}
			} else {
				// changeTimerFlg runs before cdd.start so the coin and the time-edit buttons are
				// locked before the first tick.
				changeTimerFlg(true);
				cdd.start();
				if (intervalStartFlg == false && timeoutStartFlg == false) {
					if (startLTimerFlg) {
						cdl.start();
					}
					if (startRTimerFlg) {
						cdr.start();
					}
				}
			}
		}
	}

	/**
	 * Static so code without an activity reference can call it. Plays the click once at priority 0
	 * without looping, on a short-lived thread, and only when the sound setting is on.
	 */
	public static void buttonSound() {
		new Thread(new Runnable() {
			public void run() {
				if (soundSetFlg) {
					soundPool.play(sound[2], 1.0f, 1.0f, 0, 0, 1.01f);
				}
			}
		}).start();
	}

	/**
	 * End-of-period signal: five overlapping streams of the buzzer sample, each with loop 5, so
	 * every stream plays six times. Nothing plays while mpLong is playing or the sound setting is
	 * off.
	 */
	public void longBuzzerSound() {
		new Thread(new Runnable() {
			public void run() {
				if (soundSetFlg && !mpLong.isPlaying()) {
					soundPool.play(sound[3], 1.0f, 1.0f, 1, 5, 1.01f);
					soundPool.play(sound[3], 1.0f, 1.0f, 1, 5, 1.01f);
					soundPool.play(sound[3], 1.0f, 1.0f, 1, 5, 1.01f);
					soundPool.play(sound[3], 1.0f, 1.0f, 1, 5, 1.01f);
					soundPool.play(sound[3], 1.0f, 1.0f, 1, 5, 1.01f);
				}
			}
		}).start();
	}

	/**
	 * Held buzzer. On API 18 exactly it uses the looping MediaPlayer; on other levels the first
	 * press starts an endless SoundPool loop (loop -1) and stores its stream ID, and later presses
	 * resume that stream.
	 */
	public void buzzerActionDown() {
		if (soundSetFlg) {
			if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
				if (!mp.isPlaying()) {
					mp.start();
				}
			} else {
				if (initBuzzerFlg) {
					soundPool.resume(intStreamId);
				} else {
					initBuzzerFlg = true;
					intStreamId = soundPool.play(sound[1], 1.0f, 1.0f, 1, -1, 1.01f);
				}
			}
		}
	}

	/**
	 * Pauses instead of stopping, which is what lets buzzerActionDown resume the stored stream. On
	 * non-18 levels nothing pauses when sound is off, matching buzzerActionDown, which started
	 * nothing in that case.
	 */
	public void buzzerActionUp() {
		if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
			if (mp.isPlaying()) {
				mp.pause();
			}
		} else {
			if (soundSetFlg) {
				soundPool.pause(intStreamId);
			}
		}
	}

	/**
	 * bluetooth == 1 marks a request from the remote side, refused with ",blockstarted" while the
	 * clock runs; local callers pass 0 and always reset.
	 */
	public void resetAll(int bluetooth) {
		if(bluetooth == 1 && startTimerFlg) {
			sendAction(",blockstarted");
		} else {
			// Zeroed first so resetTimer loads the regular length rather than overtime;
			// resetPeriod below then sets the period to 1.
			intPeriod = 0;
			resetTimer(0);
			resetScore();
			resetFoul();
			resetTimeout();
			resetPeriod();
			resetPenalty();
		}
	}

	/**
	 * Starts one repeat thread per long press; the flag is set before the thread starts so its
	 * loop sees it on the first check.
	 */
	public boolean onLongClick(View lv) {
		if (lv == left_up) {
			cntLeftUpFlg = true;
			cntThread = new Thread(cntLScorePlus);
			cntThread.start();
		} else if (lv == left_down) {
			cntLeftDownFlg = true;
			cntThread = new Thread(cntLScoreMinus);
			cntThread.start();
		} else if (lv == right_up) {
			cntRightUpFlg = true;
			cntThread = new Thread(cntRScorePlus);
			cntThread.start();
		} else if (lv == right_down) {
			cntRightDownFlg = true;
			cntThread = new Thread(cntRScoreMinus);
			cntThread.start();
		} else if (lv == minite_up) {
			cntMiniteUpFlg = true;
			cntThread = new Thread(cntMPlus);
			cntThread.start();
		} else if (lv == minite_down) {
			cntMiniteDownFlg = true;
			cntThread = new Thread(cntMMinus);
			cntThread.start();
		} else if (lv == second_up) {
			cntSecondUpFlg = true;
			cntThread = new Thread(cntSPlus);
			cntThread.start();
		} else if (lv == second_down) {
			cntSecondDownFlg = true;
			cntThread = new Thread(cntSMinus);
			cntThread.start();
		}
		return false;
	}

	/**
	 * Back is handled on key-up and never reaches super, so the confirm dialog replaces the system
	 * back action. Every other event goes to super after the setup and Menu checks.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {

		boolean result = true;

		if (event.getAction() == KeyEvent.ACTION_UP
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			buttonSound();
			finishDialog();
		} else {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (onWindowFlg == false) {
					startWindowFocus();
				}
				if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
					buttonSound();
					popupMenu.show();
				}
			}

			result = super.dispatchKeyEvent(event);
		}
		return result;
	}

	/**
	 * Confirms before leaving; OK finishes through finishActivity, cancel only clicks.
	 */
	public void finishDialog() {
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.message_finish))
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						buttonSound();
						finishActivity();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						buttonSound();
					}
				}).show();
	}

	/**
	 * destroyFlg is set before finish() so onStop skips the notification and onDestroy cleans up.
	 */
	public void finishActivity() {
		destroyFlg = true;
		finish();
	}

	/**
	 * Back in view: the notification (id 0) is removed, ticks stop refreshing it, and the wake
	 * lock is reacquired if the setting asks for it.
	 */
	public void onRestart() {
		super.onRestart();
		nm.cancel(0);
		notificationFlg = false;
		resetScreen();
	}

	/**
	 * When the screen is hidden without finishing, a running clock posts the ongoing notification
	 * and every later tick refreshes it; the wake lock is released so the screen may turn off.
	 */
	public void onStop() {
		super.onStop();
		if (destroyFlg == false) {
			if (startTimerFlg) {
				notifyTimer(strTimer);
				notificationFlg = true;
			}
			if(wl.isHeld()==true){
				wl.release();
			}
		}
	}

	/**
	 * Releases the audio players, cancels each countdown that is running, removes the notification
	 * and releases the wake lock if held.
	 */
	public void onDestroy() {
		super.onDestroy();
		// The static soundPool is released unless resetActivity set soundpoolFlg before finishing.
		if(!soundpoolFlg) {
			soundPool.release();
		}
		mp.release();
		mpLong.release();
		// A throwaway WebView exists only to call clearCache(true), which clears the application's
		// WebView cache, files on disk included.
		WebView webView = new WebView(this);
		webView.clearCache(true);

		if (coinStartFlg) {
			coinStartFlg = false;
		}
		if (bluetoothOnFlg) {
			db.onDestroy();
		}

		if (adGoogle != null) {
			adGoogle.destroy();
		}

		if (startTimerFlg) {
			cdd.cancel();
		}
		if (startLTimerFlg) {
			cdl.cancel();
		}
		if (startRTimerFlg) {
			cdr.cancel();
		}
		nm.cancel(0);
		if(wl.isHeld()==true){
			wl.release();
		}
		}

	/**
	 * Finishes this screen and hands the mode setting, "mode2" by default, to SwitchActivity.
	 * soundpoolFlg keeps onDestroy from releasing the static pool and destroyFlg keeps onStop from
	 * posting a notification.
	 */
	public void resetActivity() {
		strSetMode = sharedPref.getString("pref_mode", "mode2");
		soundpoolFlg = true;
		destroyFlg = true;
		finish();
		new SwitchActivity(this).resetActivity(strSetMode);
	}

	/**
	 * The one place that sets startTimerFlg. While running the coin cannot be tapped (listener
	 * removed, coin_not overlay shown), any flip stops, and in control mode the time-edit buttons
	 * hide.
	 */
	public void changeTimerFlg(boolean flg) {
		startTimerFlg = flg;
		if (flg) {
			coinStartFlg = false;
			coin_frame.setOnTouchListener(null);
			coin_not.setVisibility(View.VISIBLE);
			sendAction(",settiSetTrue");
		} else {
			coin_frame.setOnTouchListener(this);
			coin_not.setVisibility(View.INVISIBLE);
			sendAction(",settiSetFalse");
		}
		// In display mode resetLayout keeps these buttons hidden, so they are not shown again when
		// the clock stops.
		if(!displayModeFlg) {
		if (flg) {
			minite_up.setVisibility(View.INVISIBLE);
			minite_down.setVisibility(View.INVISIBLE);
			second_up.setVisibility(View.INVISIBLE);
			second_down.setVisibility(View.INVISIBLE);

		} else {
			minite_up.setVisibility(View.VISIBLE);
			minite_down.setVisibility(View.VISIBLE);
			second_up.setVisibility(View.VISIBLE);
			second_down.setVisibility(View.VISIBLE);
		}
		}
	}

	

	/**
	 * Swaps every per-side value—scores, colors, names, fouls, timeouts, penalty times and penalty
	 * states—then redraws each one.
	 */
	public void changeScore() {

		int changeInt = intLScore;
		intLScore = intRScore;
		intRScore = changeInt;
		initScore();

		String changeStr = strLColor;
		strLColor = strRColor;
		strRColor = changeStr;
		resetColor();
		
		changeStr = center_left_team.getText().toString();
		center_left_team.setText(center_right_team.getText().toString());
		center_right_team.setText(changeStr);
		// Both names are sent because each changed.
		sendAction(",lefna" + center_left_team.getText());
		sendAction(",rigna" + center_right_team.getText());

		if (center_left_team.getText().length() > 8) {
			resizeWH2(center_left_team);
		} else {
			resizeWH(center_left_team);
		}
		if (center_right_team.getText().length() > 8) {
			resizeWH2(center_right_team);
		} else {
			resizeWH(center_right_team);
		}

		changeInt = intLFoul;
		intLFoul = intRFoul;
		intRFoul = changeInt;
		initFoul();
		
		changeInt = intLTimeout;
		intLTimeout = intRTimeout;
		intRTimeout = changeInt;
		initTimeout();

		changeInt = intStopLTimer;
		intStopLTimer = intStopRTimer;
		intStopRTimer = changeInt;
		
		boolean changeFlg = startLTimerFlg;
		startLTimerFlg = startRTimerFlg;
		startRTimerFlg = changeFlg;
		// Rebuilds both penalty countdowns from the swapped remaining times, unstarted.
		initPenalty();
	}

	/**
	 * The isHeld checks keep acquire and release paired: the lock is reference counted by default,
	 * so a second acquire would need a second release.
	 */
	public void resetScreen() {
		if (screenSetFlg) {
			if(wl.isHeld()==false){
				wl.acquire();
			}
		} else {
			if(wl.isHeld()==true){
				wl.release();
			}
		}

	}

	/**
	 * Adds one minute only while stopped. The main clock wraps past the top: 99:30 is 5,970,000
	 * ms, plus 60,000 is 6,030,000, minus 6,000,000 leaves 30,000, shown as "30.0 ".
	 */
	public void mPlus(int bluetooth) {
		if(bluetooth == 1 && startTimerFlg) {
			sendAction(",blockstarted");
		} else {
		if (startTimerFlg == false) {
			intStopTimer += 60000;
			if (intStopTimer > 5999999) {
				intStopTimer = intStopTimer - 6000000;
			}
			initTimer();
			// A new cdd is needed because a CountDownTimer keeps the length it was built with.
			cdd = new CountDownDigitimer(intStopTimer, 10);

			// During regular play an active penalty gets the same minute, capped at the full
			// penalty length; e.g. 1:30 left of a 2:00 penalty becomes 2:00, not 2:30.
			if (intervalStartFlg == false && timeoutStartFlg == false) {
				if (startLTimerFlg) {
					intStopLTimer += 60000;
					if (intStopLTimer > intSetPenalty) {
						intStopLTimer = intSetPenalty;
					}
					initLTimer();
					cdl = new CountDownLefttimer(intStopLTimer, 10);
				}
				if (startRTimerFlg) {
					intStopRTimer += 60000;
					if (intStopRTimer > intSetPenalty) {
						intStopRTimer = intSetPenalty;
					}
					initRTimer();
					cdr = new CountDownRighttimer(intStopRTimer, 10);
				}
			}
		}
		}
	}

	/**
	 * Subtracts one minute only while stopped, wrapping below zero to the top: 0:30 minus a minute
	 * is -30,000, plus 6,000,000 gives 5,970,000, shown as "99:30".
	 */
	public void mMinus(int bluetooth) {
		if(bluetooth == 1 && startTimerFlg) {
			sendAction(",blockstarted");
		} else {
		if (startTimerFlg == false) {
			intStopTimer -= 60000;
			if (intStopTimer < 0) {
				intStopTimer = intStopTimer + 6000000;
			}
			initTimer();
			cdd = new CountDownDigitimer(intStopTimer, 10);
			if (intervalStartFlg == false && timeoutStartFlg == false) {
				if (startLTimerFlg) {
					intStopLTimer -= 60000;
					// Penalties do not wrap; they stop at 0.
					if (intStopLTimer < 0) {
						intStopLTimer = 0;
					}
					initLTimer();
					cdl = new CountDownLefttimer(intStopLTimer, 10);
				}
				if (startRTimerFlg) {
					intStopRTimer -= 60000;
					if (intStopRTimer < 0) {
						intStopRTimer = 0;
					}
					initRTimer();
					cdr = new CountDownRighttimer(intStopRTimer, 10);
				}
			}
		}
		}
	}

	/**
	 * Adds one second only while stopped, wrapping past 5,999,999 ms as mPlus does; active
	 * penalties in regular play gain the same second, capped at the penalty length.
	 */
	public void sPlus(int bluetooth) {
		if(bluetooth == 1 && startTimerFlg) {
			sendAction(",blockstarted");
		} else {
		if (startTimerFlg == false) {
			intStopTimer += 1000;
			if (intStopTimer > 5999999) {
				intStopTimer = intStopTimer - 6000000;
			}
			initTimer();
			cdd = new CountDownDigitimer(intStopTimer, 10);

			if (intervalStartFlg == false && timeoutStartFlg == false) {
				if (startLTimerFlg) {
					intStopLTimer += 1000;
					if (intStopLTimer > intSetPenalty) {
						intStopLTimer = intSetPenalty;
					}
					initLTimer();
					cdl = new CountDownLefttimer(intStopLTimer, 10);
				}
				if (startRTimerFlg) {
					intStopRTimer += 1000;
					if (intStopRTimer > intSetPenalty) {
						intStopRTimer = intSetPenalty;
					}
					initRTimer();
					cdr = new CountDownRighttimer(intStopRTimer, 10);
				}
			}
		}
		}
	}

	/**
	 * Subtracts one second only while stopped; 0:00.5 (500 ms) minus 1,000 gives -500, which wraps
	 * to 5,999,500 ("99:59"). Penalties stop at 0.
	 */
	public void sMinus(int bluetooth) {
		if(bluetooth == 1 && startTimerFlg) {
			sendAction(",blockstarted");
		} else {
		if (startTimerFlg == false) {
			intStopTimer -= 1000;
			if (intStopTimer < 0) {
				intStopTimer = intStopTimer + 6000000;
			}
			initTimer();
			cdd = new CountDownDigitimer(intStopTimer, 10);
			if (intervalStartFlg == false && timeoutStartFlg == false) {
				if (startLTimerFlg) {
					intStopLTimer -= 1000;
					if (intStopLTimer < 0) {
						intStopLTimer = 0;
					}
					initLTimer();
					cdl = new CountDownLefttimer(intStopLTimer, 10);
				}
				if (startRTimerFlg) {
					intStopRTimer -= 1000;
					if (intStopRTimer < 0) {
						intStopRTimer = 0;
					}
					initRTimer();
					cdr = new CountDownRighttimer(intStopRTimer, 10);
				}
			}
		}
		}
	}

	/**
	 * Main countdown ticking every 10 ms; each tick copies the remaining time into intStopTimer so
	 * a stop can rebuild from it.
	 */
	private class CountDownDigitimer extends CountDownTimer {
		public CountDownDigitimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * Picks the next phase. A timeout restores the saved game time. With intervals on, a
		 * finished period starts an interval that runs at once, and a finished interval either
		 * waits at zero or, with looping on, advances the period and starts it.
		 */
		public void onFinish() {
			intStopTimer = 0;
			initTimer();
			if (notificationFlg) {
				notifyTimer(strTimer);
			}
			// Regular play ends with the long buzzer; intervals and timeouts end with the shorter
			// one.
			if(intervalStartFlg == false && timeoutStartFlg == false) {
				longBuzzerSound();
			} else {
				longBuzzerSound2();
			}
			// The running flag is cleared before the branches, so finishTimeout below sees the
			// clock stopped and skips its clickTimer path.
			changeTimerFlg(false);
			if(timeoutStartFlg) {
				finishTimeout();
			} else {
			if(intervalSetFlg) {
				// Trace with intervals on: a period ends with intervalStartFlg false, so
				// resetInterval sets it and loads intSetInterval; when that interval ends, the
				// flag is true and changeIntervalFlg(false) clears it.
				if(intervalStartFlg) {
					changeIntervalFlg(false);
				} else {
					resetInterval();
				}
				// intervalStartFlg now tells which case ran: true means an interval just began and
				// starts counting at once.
				if(intervalStartFlg) {
					changeTimerFlg(true);
					cdd.start();
				} else {
					// An interval just ended: without looping the clock waits at 0, and the next
					// tap on it calls nextPeriod; with looping the next period starts immediately.
					if(intervalLoopSetFlg){
						nextPeriod(0);
						changeTimerFlg(true);
						cdd.start();
					}
				}
			}
			}
		}

		public void onTick(long millisUntilFinished) {
			// The cast keeps millisecond values within int range, such as the 6,000,000 ms upper
			// edit bound.
			intStopTimer = (int) millisUntilFinished;
			initTimer();
			if (notificationFlg) {
				notifyTimer(strTimer);
			}
		}
	}

	/**
	 * The clock is white during an interval and red otherwise, and the same color is sent to the
	 * remote side.
	 */
	public void changeIntervalFlg(boolean flg) {
		intervalStartFlg = flg;
		if(flg) {
			timer.setTextColor(intWhite);
			sendAction(",timcowhite");
		} else {
			timer.setTextColor(intRed);
			sendAction(",timcored");
		}
	}
	
	/**
	 * Both counts to 0; initFoul redraws them as "0 Foul".
	 */
	public void resetFoul() {
		intLFoul = 0;
		intRFoul = 0;
		initFoul();
	}

	/**
	 * Wraps after the limit: with the default limit 5, 5 + 1 = 6 exceeds it and gives 0. In
	 * endless mode the count goes to 99 before wrapping.
	 */
	public void lFoulPlus() {
		intLFoul++;
		if(endlessFoulSetFlg) {
			if (intLFoul > 99) {
				intLFoul = 0;
			}
		} else {
			if (intLFoul > intSetFCount) {
				intLFoul = 0;
			}
		}
		initFoul();
	}

	public void rFoulPlus() {
		intRFoul++;
		if(endlessFoulSetFlg) {
			if (intRFoul > 99) {
				intRFoul = 0;
			}
		} else {
			if (intRFoul > intSetFCount) {
				intRFoul = 0;
			}
		}
		initFoul();
	}

	/**
	 * Below the limit the count is team-colored on foul drawable 4; at the limit it is inverted,
	 * black on the solid team color. Above the limit, reachable only in endless mode, neither
	 * branch runs and the previous style stays.
	 */
	public void initFoul() {
		String strLFoul = String.valueOf(intLFoul);
		String strRFoul = String.valueOf(intRFoul);
		
		if(intLFoul < intSetFCount) {
			center_left_foul.setTextColor(intLColor);
			center_left_foul.setBackgroundDrawable(drawLColor4);
		} else if(intLFoul == intSetFCount) {
			center_left_foul.setTextColor(intBlack);
			center_left_foul.setBackgroundColor(intLColor);
		}
		
		// Zero reads "0 Foul" so the button names itself; any other count shows only the number.
		if (intLFoul == 0) {
			center_left_foul.setText(strLFoul + " Foul");
		} else {
			center_left_foul.setText(strLFoul);
		}
		sendAction(",leffo" + center_left_foul.getText());

		if(intRFoul < intSetFCount) {
			center_right_foul.setTextColor(intRColor);
			center_right_foul.setBackgroundDrawable(drawRColor4);
		} else if(intRFoul == intSetFCount) {
			center_right_foul.setTextColor(intBlack);
			center_right_foul.setBackgroundColor(intRColor);
		}
		if (intRFoul == 0) {
			center_right_foul.setText(strRFoul + " Foul");
		} else {
			center_right_foul.setText(strRFoul);
		}
		sendAction(",rigfo" + center_right_foul.getText());
		// Resizes only after setup, when views have real sizes.
		if (onWindowFlg) {
			resizeWH(center_left_foul);
			resizeWH(center_right_foul);
		}
	}

	/**
	 * Two parallel arrays: the dialog lists sItems, and the chosen index picks the key in vItems
	 * that resetColor matches on.
	 */
	public void changeLColor() {
		final String[] sItems = { "White", "Red", "Blue", "Orange", "Pink",
				"Yellow", "Green", "Lightblue" };
		final String[] vItems = { "white", "red", "blue", "orange", "pink",
				"yellow", "green", "lightBlue" };
		AlertDialog dialog = new AlertDialog.Builder(digi)
				.setTitle(strTeamColor)
				.setItems(sItems, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						buttonSound();
						strLColor = vItems[which];
						resetColor();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						buttonSound();
					}
				}).show();
	}

	public void changeRColor() {
		final String[] sItems = { "White", "Red", "Blue", "Orange", "Pink",
				"Yellow", "Green", "Lightblue" };
		final String[] vItems = { "white", "red", "blue", "orange", "pink",
				"yellow", "green", "lightBlue" };
		AlertDialog dialog = new AlertDialog.Builder(digi)
				.setTitle(strTeamColor)
				.setItems(sItems, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						buttonSound();
						strRColor = vItems[which];
						resetColor();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						buttonSound();
					}
				}).show();
	}

	/**
	 * Edits the left name. If it is exactly the default "HOME", the editor starts empty; an empty
	 * entry restores "HOME". OK and Enter take the same path: set text, pick the resizer by the
	 * 8-character rule, send the name.
	 */
	public void changeLName() {
		final EditText editText = new EditText(digi);
		if (center_left_team.getText().toString().contains("HOME") && center_left_team.getText().length() == 4) {
		} else {
			editText.setText(center_left_team.getText().toString());
		}
		editText.setInputType(InputType.TYPE_CLASS_TEXT);
		final AlertDialog alertDialog = new AlertDialog.Builder(digi)
				.setTitle(strTeamName)
				.setView(editText)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						buttonSound();
						center_left_team.setText(editText.getText().toString());
						if (center_left_team.getText().length() <= 0) {
							center_left_team.setText("HOME");
							resizeWH(center_left_team);
						} else if (center_left_team.getText().length() > 8) {
							resizeWH2(center_left_team);
						} else {
							resizeWH(center_left_team);
						}
						sendAction(",lefna" + center_left_team.getText());
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						buttonSound();
					}
				}).create();

		// On focus the cursor moves to the end and the dialog asks for the soft keyboard to stay
		// visible.
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == true) {
					editText.setSelection(editText.getText().length());
					alertDialog.getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
			}
		});

		editText.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter on key-down submits and closes; returning true keeps the key from being
				// handled again.
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
					buttonSound();
					center_left_team.setText(editText.getText().toString());
					if (center_left_team.getText().length() <= 0) {
						center_left_team.setText("HOME");
						resizeWH(center_left_team);
					} else if (center_left_team.getText().length() > 8) {
						resizeWH2(center_left_team);
					} else {
						resizeWH(center_left_team);
					}
					sendAction(",lefna" + center_left_team.getText());
					alertDialog.dismiss();
					return true;
				}
				return false;
			}
		});

		alertDialog.show();
	}

	/**
	 * Same as changeLName for the right side, with "GUEST" as the default name that starts the
	 * editor empty and replaces an empty entry.
	 */
	public void changeRName() {
		final EditText editText = new EditText(digi);
		if (center_right_team.getText().toString().contains("GUEST") && center_right_team.getText().length() == 5) {
		} else {
			editText.setText(center_right_team.getText().toString());
		}
		editText.setInputType(InputType.TYPE_CLASS_TEXT);
		final AlertDialog alertDialog = new AlertDialog.Builder(digi)
				.setTitle(strTeamName)
				.setView(editText)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						buttonSound();
						center_right_team.setText(editText.getText().toString());
						if (center_right_team.getText().length() <= 0) {
							center_right_team.setText("GUEST");
							resizeWH(center_right_team);
						} else if (center_right_team.getText().length() > 8) {
							resizeWH2(center_right_team);
						} else {
							resizeWH(center_right_team);
						}
						sendAction(",rigna" + center_right_team.getText());
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						buttonSound();
					}
				}).create();

		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == true) {
					editText.setSelection(editText.getText().length());
					alertDialog.getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
			}
		});

		editText.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_ENTER) {
					buttonSound();
					center_right_team.setText(editText.getText().toString());
					if (center_right_team.getText().length() <= 0) {
						center_right_team.setText("GUEST");
						resizeWH(center_right_team);
					} else if (center_right_team.getText().length() > 8) {
						resizeWH2(center_right_team);
					} else {
						resizeWH(center_right_team);
					}
					sendAction(",rigna" + center_right_team.getText());
					alertDialog.dismiss();
					return true;
				}
				return false;
			}
		});

		alertDialog.show();
	}
	
	/**
	 * Both counts to 0; initTimeout shows "Timeout" on each.
	 */
	public void resetTimeout() {
		intLTimeout = 0;
		intRTimeout = 0;
		initTimeout();
	}

	/**
	 * No cap here; clickLTimeout disables the start button once the limit is reached.
	 */
	public void lTimeoutPlus() {
		intLTimeout++;
		initTimeout();
	}

	public void rTimeoutPlus() {
		intRTimeout++;
		initTimeout();
	}

	/**
	 * Start is disabled once the count equals the limit and Reset is disabled below it; with limit
	 * 1, at 0 used only Start works and at 1 used only Reset. Both are disabled while the clock
	 * runs.
	 */
	public void clickLTimeout() {
		AlertDialog dialog = new AlertDialog.Builder(digi)
				.setTitle(strTimeoutEdit + " (" + center_left_team.getText().toString() + ")")
				.setPositiveButton(strTimeoutStart,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								buttonSound();
								leftTimeout(0);
							}
						})
				.setNeutralButton(strTimeoutReset,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								buttonSound();
								leftResetTimeout();
							}
						})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						buttonSound();
					}
				}).show();
		// The buttons can be fetched only after show(), because getButton returns null before the
		// dialog is created.
		Button positiveButton = dialog
				.getButton(AlertDialog.BUTTON_POSITIVE);
		Button neutralButton = dialog
				.getButton(AlertDialog.BUTTON_NEUTRAL);
		if(intLTimeout == intSetTCount) {
			positiveButton.setEnabled(false);
		} else {
			neutralButton.setEnabled(false);
		}
		if(startTimerFlg) {
			neutralButton.setEnabled(false);
			positiveButton.setEnabled(false);
		}
	}

	public void leftResetTimeout() {
		intLTimeout = 0;
		initTimeout();
	}
	
	public void clickRTimeout() {
		AlertDialog dialog = new AlertDialog.Builder(digi)
				.setTitle(strTimeoutEdit + " (" + center_right_team.getText().toString() + ")")
				.setPositiveButton(strTimeoutStart,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								buttonSound();
								rightTimeout(0);
							}
						})
				.setNeutralButton(strTimeoutReset,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								buttonSound();
								rightResetTimeout();
							}
						})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						buttonSound();
					}
				}).show();
		Button positiveButton = dialog
				.getButton(AlertDialog.BUTTON_POSITIVE);
		Button neutralButton = dialog
				.getButton(AlertDialog.BUTTON_NEUTRAL);
		if(intRTimeout == intSetTCount) {
			positiveButton.setEnabled(false);
		} else {
			neutralButton.setEnabled(false);
		}
		if(startTimerFlg) {
			neutralButton.setEnabled(false);
			positiveButton.setEnabled(false);
		}
	}
	
	public void rightResetTimeout() {
		intRTimeout = 0;
		initTimeout();
	}
	/**
	 * Three looks per side: 0 shows "Timeout", the limit shows the count in black on the solid
	 * team color, and any other count shows it in team color on timeout drawable 5.
	 */
	public void initTimeout() {
		strLTimeout = String.valueOf(intLTimeout);
		if(intLTimeout == 0) {
			center_left_timeout.setText("Timeout");
			center_left_timeout.setTextColor(intLColor);
			center_left_timeout.setBackgroundDrawable(drawLColor5);
		} else if(intLTimeout == intSetTCount) {
			center_left_timeout.setText(strLTimeout);
			center_left_timeout.setTextColor(intBlack);
			center_left_timeout.setBackgroundColor(intLColor);
		} else {
			center_left_timeout.setText(strLTimeout);
			center_left_timeout.setTextColor(intLColor);
			center_left_timeout.setBackgroundDrawable(drawLColor5);
		}
		sendAction(",lefti" + center_left_timeout.getText().toString());
		strRTimeout = String.valueOf(intRTimeout);
		if(intRTimeout == 0) {
			center_right_timeout.setText("Timeout");
			center_right_timeout.setTextColor(intRColor);
			center_right_timeout.setBackgroundDrawable(drawRColor5);
		} else if(intRTimeout == intSetTCount) {
			center_right_timeout.setText(strRTimeout);
			center_right_timeout.setTextColor(intBlack);
			center_right_timeout.setBackgroundColor(intRColor);
		} else {
			center_right_timeout.setText(strRTimeout);
			center_right_timeout.setTextColor(intRColor);
			center_right_timeout.setBackgroundDrawable(drawRColor5);
		}
		sendAction(",rigti" + center_right_timeout.getText().toString());
		if (onWindowFlg) {
			resizeWH(center_left_timeout);
			resizeWH(center_right_timeout);
		}
	}

	/**
	 * The clock takes the calling team's color for the timeout, and the remote side gets that
	 * color key.
	 */
	public void leftTimeout(int bluetooth) {
		if(bluetooth == 1 && startTimerFlg) {
			sendAction(",blockstarted");
		} else {
			timer.setTextColor(intLColor);
			sendAction(",timco" + strLColor);
			lTimeoutPlus();
			startTimeout();
		}
	}

	public void rightTimeout(int bluetooth) {
		if(bluetooth == 1 && startTimerFlg) {
			sendAction(",blockstarted");
		} else {
			timer.setTextColor(intRColor);
			sendAction(",timco" + strRColor);
			rTimeoutPlus();
			startTimeout();
		}
	}
	
	/**
	 * If a timeout already runs, the game time is restored first so intStopTimeout keeps game
	 * time, not leftover timeout time. E.g. game 12:00, first timeout saves 720,000 and loads
	 * 60,000; a second one restores 720,000, saves it again and reloads 60,000.
	 */
	public void startTimeout() {
		if(timeoutStartFlg) {
			intStopTimer = intStopTimeout;
		} else {
			changeTimeoutFlg(true);
		}
		intStopTimeout = intStopTimer;
		intStopTimer = intSetTTimer;
		initTimer();
		// A new instance with the timeout length; it starts at once.
		cdd = new CountDownDigitimer(intStopTimer, 10);
		changeTimerFlg(true);
		cdd.start();
	}
	
	/**
	 * Stops the clock through clickTimer if running and sounds the short buzzer, leaves timeout
	 * state (which also resets the clock color), then restores the saved game time into a fresh,
	 * stopped cdd.
	 */
	public void finishTimeout() {
		if(startTimerFlg) {
			clickTimer();
			longBuzzerSound2();
		}
		if(timeoutStartFlg) {
			changeTimeoutFlg(false);
		}
		intStopTimer = intStopTimeout;
		initTimer();
		cdd = new CountDownDigitimer(intStopTimer, 10);
	}
	
	/**
	 * On leaving a timeout the clock color returns to white during an interval and red otherwise.
	 */
	public void changeTimeoutFlg(boolean flg) {
		timeoutStartFlg = flg;
		if(flg) {
			sendAction(",settfSetTrue");
		} else {
			sendAction(",settfSetFalse");
			if (intervalStartFlg) {
				timer.setTextColor(intWhite);
				sendAction(",timcowhite");
			} else {
				timer.setTextColor(intRed);
				sendAction(",timcored");
			}
		}
	}

	/**
	 * Leaves timeout and interval states, then loads the overtime length for periods above 2 and
	 * the regular length otherwise; the new cdd is not started.
	 */
	public void resetTimer(int bluetooth) {
		if(bluetooth == 1 && startTimerFlg) {
			sendAction(",blockstarted");
		} else {
			if(timeoutStartFlg) {
				changeTimeoutFlg(false);
			}
			if(intervalStartFlg) {
				changeIntervalFlg(false);
			}
		if(intPeriod > 2) {
			intStopTimer = intSetOvertime;
		} else {
			intStopTimer = intSetTimer;
		}
		initTimer();
		cdd = new CountDownDigitimer(intStopTimer, 10);
		}
	}
	
	/**
	 * Enters interval state and loads the interval length, e.g. "01" and "00" give 60,000 ms;
	 * callers decide whether to start it.
	 */
	public void resetInterval() {
		if(timeoutStartFlg) {
			changeTimeoutFlg(false);
		}
		changeIntervalFlg(true);
		intStopTimer = intSetInterval;
		initTimer();
		cdd = new CountDownDigitimer(intStopTimer, 10);
	}
	
	/**
	 * After resetInterval intervalStartFlg is always true, so the interval starts here whenever
	 * the request is not blocked.
	 */
	public void startInterval(int bluetooth) {
		if(bluetooth == 1 && startTimerFlg) {
			sendAction(",blockstarted");
		} else {
			resetInterval();
			if(intervalStartFlg) {
				changeTimerFlg(true);
				cdd.start();
			}
		}
	}

	/**
	 * With dismissTimerFlg set the clock is stopped if running and reset to the full length;
	 * otherwise it is only redrawn.
	 */
	public void resetCountup() {
		if(dismissTimerFlg) {
			if(startTimerFlg) {
				clickTimer();
			}
			resetTimer(0);
		} else {
			initTimer();
		}
	}

	/**
	 * Under a minute it shows seconds and tenths, otherwise minutes and seconds. 45,678 ms gives
	 * 45 and 6, "45.6 " (the tenths are left-justified to two characters); 1,200,000 ms gives 20
	 * and 0, "20:00".
	 */
	public void initTimer() {

		intTimerMin = intStopTimer;
		if (intTimerMin < 60000) {
			intTimerMin = intTimerMin / 1000 % 60;
			intTimerSec = intStopTimer / 100 % 10;
			strTimer = String.format("%1$2d", intTimerMin) + "."
					+ String.format("%1$-2d", intTimerSec);
		} else {
			intTimerMin = intTimerMin / 1000 / 60;
			intTimerSec = intStopTimer / 1000 % 60;
			strTimer = String.format("%1$2d", intTimerMin) + ":"
					+ String.format("%1$02d", intTimerSec);
		}
		sendAction(",timer" + strTimer);
		timer.setText(strTimer);
	}

	/**
	 * Wraps each score to stay within two digits: 100 becomes 0 and -1 becomes 99; single digits
	 * are right-aligned, so 7 shows as " 7".
	 */
	public void initScore() {

		if (intLScore > 99) {
			intLScore = 0;
		} else if (intLScore < 0) {
			intLScore = 99;
		}
		strLScore = String.format("%1$2d", intLScore);
		sendAction(",lefsc" + strLScore);
		left_score.setText(strLScore);

		if (intRScore > 99) {
			intRScore = 0;
		} else if (intRScore < 0) {
			intRScore = 99;
		}
		strRScore = String.format("%1$2d", intRScore);
		sendAction(",rigsc" + strRScore);
		right_score.setText(strRScore);

	}

	public void resetScore() {
		intLScore = 0;
		intRScore = 0;
		initScore();
	}

	public void lScorePlus() {
		intLScore++;
		initScore();
	}

	public void lScoreMinus() {
		intLScore--;
		initScore();
	}

	public void rScorePlus() {
		intRScore++;
		initScore();
	}

	public void rScoreMinus() {
		intRScore--;
		initScore();
	}

	/**
	 * Maps each side's color key by substring tests in a fixed order; an unknown key falls back to
	 * orange. Drawable roles are 1 down button, 2 up button, 3 team name, 4 foul, 5 timeout. Needs
	 * loadColor's drawables and ends by repainting fouls and timeouts.
	 */
	public void resetColor() {
		if (strLColor.contains("white")) {
			drawLColor1 = drawWhite1;
			drawLColor2 = drawWhite2;
			drawLColor3 = drawWhite3;
			drawLColor4 = drawWhite4;
			drawLColor5 = drawWhite5;
			intLColor = intWhite;
		} else if (strLColor.contains("red")) {
			drawLColor1 = drawRed1;
			drawLColor2 = drawRed2;
			drawLColor3 = drawRed3;
			drawLColor4 = drawRed4;
			drawLColor5 = drawRed5;
			intLColor = intRed;
		} else if (strLColor.contains("blue")) {
			drawLColor1 = drawBlue1;
			drawLColor2 = drawBlue2;
			drawLColor3 = drawBlue3;
			drawLColor4 = drawBlue4;
			drawLColor5 = drawBlue5;
			intLColor = intBlue;
		} else if (strLColor.contains("orange")) {
			drawLColor1 = drawOrange1;
			drawLColor2 = drawOrange2;
			drawLColor3 = drawOrange3;
			drawLColor4 = drawOrange4;
			drawLColor5 = drawOrange5;
			intLColor = intOrange;
		} else if (strLColor.contains("pink")) {
			drawLColor1 = drawPink1;
			drawLColor2 = drawPink2;
			drawLColor3 = drawPink3;
			drawLColor4 = drawPink4;
			drawLColor5 = drawPink5;
			intLColor = intPink;
		} else if (strLColor.contains("yellow")) {
			drawLColor1 = drawYellow1;
			drawLColor2 = drawYellow2;
			drawLColor3 = drawYellow3;
			drawLColor4 = drawYellow4;
			drawLColor5 = drawYellow5;
			intLColor = intYellow;
		} else if (strLColor.contains("green")) {
			drawLColor1 = drawGreen1;
			drawLColor2 = drawGreen2;
			drawLColor3 = drawGreen3;
			drawLColor4 = drawGreen4;
			drawLColor5 = drawGreen5;
			intLColor = intGreen;
		} else if (strLColor.contains("lightBlue")) {
			drawLColor1 = drawLightblue1;
			drawLColor2 = drawLightblue2;
			drawLColor3 = drawLightblue3;
			drawLColor4 = drawLightblue4;
			drawLColor5 = drawLightblue5;
			intLColor = intLightblue;
		} else {
			drawLColor1 = drawOrange1;
			drawLColor2 = drawOrange2;
			drawLColor3 = drawOrange3;
			drawLColor4 = drawOrange4;
			drawLColor5 = drawOrange5;
			intLColor = intOrange;
		}

		// The right side takes drawables 6 to 10 of the same color.
		if (strRColor.contains("white")) {
			drawRColor1 = drawWhite6;
			drawRColor2 = drawWhite7;
			drawRColor3 = drawWhite8;
			drawRColor4 = drawWhite9;
			drawRColor5 = drawWhite10;
			intRColor = intWhite;
		} else if (strRColor.contains("red")) {
			drawRColor1 = drawRed6;
			drawRColor2 = drawRed7;
			drawRColor3 = drawRed8;
			drawRColor4 = drawRed9;
			drawRColor5 = drawRed10;
			intRColor = intRed;
		} else if (strRColor.contains("blue")) {
			drawRColor1 = drawBlue6;
			drawRColor2 = drawBlue7;
			drawRColor3 = drawBlue8;
			drawRColor4 = drawBlue9;
			drawRColor5 = drawBlue10;
			intRColor = intBlue;
		} else if (strRColor.contains("orange")) {
			drawRColor1 = drawOrange6;
			drawRColor2 = drawOrange7;
			drawRColor3 = drawOrange8;
			drawRColor4 = drawOrange9;
			drawRColor5 = drawOrange10;
			intRColor = intOrange;
		} else if (strRColor.contains("pink")) {
			drawRColor1 = drawPink6;
			drawRColor2 = drawPink7;
			drawRColor3 = drawPink8;
			drawRColor4 = drawPink9;
			drawRColor5 = drawPink10;
			intRColor = intPink;
		} else if (strRColor.contains("yellow")) {
			drawRColor1 = drawYellow6;
			drawRColor2 = drawYellow7;
			drawRColor3 = drawYellow8;
			drawRColor4 = drawYellow9;
			drawRColor5 = drawYellow10;
			intRColor = intYellow;
		} else if (strRColor.contains("green")) {
			drawRColor1 = drawGreen6;
			drawRColor2 = drawGreen7;
			drawRColor3 = drawGreen8;
			drawRColor4 = drawGreen9;
			drawRColor5 = drawGreen10;
			intRColor = intGreen;
		} else if (strRColor.contains("lightBlue")) {
			drawRColor1 = drawLightblue6;
			drawRColor2 = drawLightblue7;
			drawRColor3 = drawLightblue8;
			drawRColor4 = drawLightblue9;
			drawRColor5 = drawLightblue10;
			intRColor = intLightblue;
		} else {
			drawRColor1 = drawOrange6;
			drawRColor2 = drawOrange7;
			drawRColor3 = drawOrange8;
			drawRColor4 = drawOrange9;
			drawRColor5 = drawOrange10;
			intRColor = intOrange;
		}
		sendAction(",lefco" + strLColor);
		sendAction(",rigco" + strRColor);

		left_up.setBackgroundDrawable(drawLColor2);
		left_down.setBackgroundDrawable(drawLColor1);
		center_left_team.setBackgroundDrawable(drawLColor3);
		left_score.setTextColor(intLColor);
		left_up.setTextColor(intLColor);
		left_down.setTextColor(intLColor);
		center_left_team.setTextColor(intLColor);

		right_up.setBackgroundDrawable(drawRColor2);
		right_down.setBackgroundDrawable(drawRColor1);
		center_right_team.setBackgroundDrawable(drawRColor3);
		right_score.setTextColor(intRColor);
		right_up.setTextColor(intRColor);
		right_down.setTextColor(intRColor);
		center_right_team.setTextColor(intRColor);
		
		 // Fouls and timeouts pick their text color and background from the fields just set.
		 initFoul();
		 initTimeout();

	}

	/**
	 * Repeat loop for a held minute-up button: every 100 ms it posts one step to handler, which
	 * runs it on the main thread, about ten steps a second until the flag clears.
	 */
	public Runnable cntMPlus = new Runnable() {
		public void run() {
			while (cntMiniteUpFlg) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
				handler.post(new Runnable() {
					public void run() {
						buttonSound();
						mPlus(0);
					}
				});
			}
		};
	};

	/**
	 * Same loop for a held minute-down button.
	 */
	public Runnable cntMMinus = new Runnable() {
		public void run() {
			while (cntMiniteDownFlg) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
				handler.post(new Runnable() {
					public void run() {
						buttonSound();
						mMinus(0);
					}
				});
			}
		};
	};

	/**
	 * Same loop for a held second-up button.
	 */
	public Runnable cntSPlus = new Runnable() {
		public void run() {
			while (cntSecondUpFlg) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
				handler.post(new Runnable() {
					public void run() {
						buttonSound();
						sPlus(0);
					}
				});
			}
		};
	};

	/**
	 * Same loop for a held second-down button.
	 */
	public Runnable cntSMinus = new Runnable() {
		public void run() {
			while (cntSecondDownFlg) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
				handler.post(new Runnable() {
					public void run() {
						buttonSound();
						sMinus(0);
					}
				});
			}
		};
	};

	/**
	 * Same loop for a held left score-up button; the score wraps through initScore.
	 */
	public Runnable cntLScorePlus = new Runnable() {
		public void run() {
			while (cntLeftUpFlg) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
				handler.post(new Runnable() {
					public void run() {
						buttonSound();
						lScorePlus();
					}
				});
			}
		};
	};

	/**
	 * Same loop for a held left score-down button.
	 */
	public Runnable cntLScoreMinus = new Runnable() {
		public void run() {
			while (cntLeftDownFlg) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
				handler.post(new Runnable() {
					public void run() {
						buttonSound();
						lScoreMinus();
					}
				});
			}
		};
	};

	/**
	 * Same loop for a held right score-up button.
	 */
	public Runnable cntRScorePlus = new Runnable() {
		public void run() {
			while (cntRightUpFlg) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
				handler.post(new Runnable() {
					public void run() {
						buttonSound();
						rScorePlus();
					}
				});
			}
		};
	};

	/**
	 * Same loop for a held right score-down button.
	 */
	public Runnable cntRScoreMinus = new Runnable() {
		public void run() {
			while (cntRightDownFlg) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
				handler.post(new Runnable() {
					public void run() {
						buttonSound();
						rScoreMinus();
					}
				});
			}
		};
	};

	/**
	 * Main-thread handler that the repeat loops post their steps to; a Message sent to it stops
	 * and drops the current repeat thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message message) {
			if (cntThread != null) {
				cntThread.stop();
				cntThread = null;
			}
		};
	};

	/**
	 * Offers the next period or an interval that starts at once; both are disabled while the clock
	 * runs.
	 */
	public void clickPeriod() {
		AlertDialog dialog = new AlertDialog.Builder(this)
		.setTitle(strPeriodNext)
		.setMessage(strPeriodFollow + "\n" + strPeriodReset1 + "\n" + strPeriodReset2 + "\n" + strPeriodReset3)
		.setPositiveButton(strPeriodNext,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						buttonSound();
						nextPeriod(0);
					}
				})
		.setNeutralButton(strIntervalStart,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						buttonSound();
						resetInterval();
						if(intervalStartFlg) {
							changeTimerFlg(true);
							cdd.start();
						}
					}
				})
		.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				buttonSound();
			}
		}).show();
		Button positiveButton = dialog
				.getButton(AlertDialog.BUTTON_POSITIVE);
		Button neutralButton = dialog
				.getButton(AlertDialog.BUTTON_NEUTRAL);
		if(startTimerFlg) {
			positiveButton.setEnabled(false);
			neutralButton.setEnabled(false);
		}
	}
	
	/**
	 * periodPlus runs before resetTimer so the new period decides between regular and overtime
	 * length; fouls and timeouts reset each period, scores do not.
	 */
	public void nextPeriod(int bluetooth) {
		if(bluetooth == 1 && startTimerFlg) {
			sendAction(",blockstarted");
		} else {
			periodPlus();
			resetTimer(0);
			resetFoul();
			resetTimeout();
		}
	}
	
	public void resetPeriod() {
		intPeriod = 1;
		initPeriod();
	}
	
	public void periodPlus() {
		intPeriod++;
		initPeriod();
	}
	
	/**
	 * Stops at 1: decrementing from 1 gives 0, which is set back to 1.
	 */
	public void periodMinus() {
		intPeriod--;
		if(intPeriod == 0) {
			intPeriod = 1;
		}
		initPeriod();
	}
	
	/**
	 * Periods above 2 show the overtime number, e.g. intPeriod 4 gives 2, written number first in
	 * the exact Japanese locale and after the word elsewhere. Period 0 matches no branch and
	 * leaves the label as it was.
	 */
	public void initPeriod() {
		if(intPeriod > 2) {
			if(Locale.JAPAN.equals(Locale.getDefault())) {
				sendAction(",perio" + (intPeriod - 2) + strOvertime);
				center_period.setText((intPeriod - 2) + strOvertime);
			} else {
				sendAction(",perio" + strOvertime + (intPeriod - 2));
				center_period.setText(strOvertime + (intPeriod - 2));
			}
		} else if (intPeriod == 1) {
			sendAction(",perio" + strFirstHalf);
			center_period.setText(strFirstHalf);
		} else if (intPeriod == 2) {
			sendAction(",perio" + strSecondHalf);
			center_period.setText(strSecondHalf);
		}
		if(onWindowFlg) {
			resizeWH(center_period);
		}
	}

	/**
	 * items holds fixed keys in the same order as the localized labels in names, so the chosen
	 * index picks the action whatever the language.
	 */
	public void clickLTeam() {
		final String[] items = { "name", "color" };
		final String[] names = { strTeamName, strTeamColor };
		new AlertDialog.Builder(digi)
				.setTitle(strTeamEdit + " (" + center_left_team.getText().toString() + ")")
				.setItems(names, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						buttonSound();
						if (items[which] == "name") {
							changeLName();
						} else if (items[which] == "color") {
							changeLColor();
						}
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						buttonSound();
					}
				}).show();
	}

	/**
	 * Same menu for the right team.
	 */
	public void clickRTeam() {
		final String[] items = { "name", "color" };
		final String[] names = { strTeamName, strTeamColor };
		new AlertDialog.Builder(digi)
				.setTitle(strTeamEdit + " (" + center_right_team.getText().toString() + ")")
				.setItems(names, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						buttonSound();
						if (items[which] == "name") {
							changeRName();
						} else if (items[which] == "color") {
							changeRColor();
						}
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						buttonSound();
					}
				}).show();
	}

	/**
	 * Toggles the center area between buzzer and coin; leaving coin mode stops a flip, and the
	 * face currently held in headFlg is shown.
	 */
	private void clickCenter() {

		if (coinFlg) {
			coinFlg = false;
			if(coinStartFlg) {
				coinStartFlg = false;
			}
			center_button.setText(strBuzzer);
			buzzer_button.setVisibility(View.VISIBLE);
			coin_frame.setVisibility(View.INVISIBLE);
	
		} else {
			coinFlg = true;
			center_button.setText(strCoin);
			buzzer_button.setVisibility(View.INVISIBLE);
			coin_frame.setVisibility(View.VISIBLE);
		}

		if (onWindowFlg) {
			resizeWH(center_button);
		}

		if (headFlg) {
			coin_heads.setVisibility(View.VISIBLE);
			coin_tails.setVisibility(View.INVISIBLE);
		} else {
			coin_heads.setVisibility(View.INVISIBLE);
			coin_tails.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The first tap starts an endless chain of half-flips. The next tap clears coinStartFlg, so
	 * the chain stops at its next repeat, and the face at that tap is sent as the result.
	 */
	public void clickCoin(int bluetooth) {
		if(bluetooth == 1 && startTimerFlg) {
			sendAction(",blockstarted");
		} else {
		if(coinStartFlg) {
			coinStartFlg = false;
			if(headFlg) {
				sendAction(",cointheads");
			} else {
				sendAction(",cointtails");
			}
		} else {
		coinStartFlg = true;
		// The pivot is the frame's center measured at this tap.
		centerX = coin_frame.getWidth() / 2.0f;
		centerY = coin_frame.getHeight() / 2.0f;

		Rotate3dAnimation rot = new Rotate3dAnimation(start, mid, centerX, centerY, depth, true);

		rot.setDuration(intDuration);
		rot.setAnimationListener(new DisplayNextView(mid, end, depth));
		// One repeat means onAnimationRepeat fires once per animation, which is where
		// DisplayNextView flips the face and chains the next one.
		rot.setRepeatCount(1);
		coin_frame.startAnimation(rot);
		}
		}
	}

	/**
	 * Chains the flip: at each repeat it toggles headFlg, shows the new face, and starts the other
	 * half-rotation with a listener of its own, so flipping continues until coinStartFlg is
	 * cleared.
	 */
	private class DisplayNextView implements Animation.AnimationListener {
		private float mid = 0;
		private float end = 0;
		private float depth = 0;

		public DisplayNextView(float mid, float end, float depth) {
			this.mid = mid;
			this.end = end;
			this.depth = depth;
		}

		public void onAnimationEnd(Animation animation) {
		}

		public void onAnimationRepeat(Animation animation) {

			// Posted to coin_frame so the next animation starts after the current callback has
			// returned.
			coin_frame.post(new Runnable() {
				public void run() {
					// A tap that stopped the flip leaves this false, so no further face change or
					// animation happens.
					if(coinStartFlg) {
						buttonSound();
					if (headFlg) {
						headFlg = false;
						// Faces are shown only in coin mode or display mode; otherwise both stay
						// hidden while the chain runs.
						if (coinFlg || displayModeFlg) {
							coin_heads.setVisibility(View.INVISIBLE);
							coin_tails.setVisibility(View.VISIBLE);
							center_button.setText(strTails);
						} else {
							coin_heads.setVisibility(View.INVISIBLE);
							coin_tails.setVisibility(View.INVISIBLE);
						}
						// Heads to tails rotates mid to end; tails to heads below rotates start to
						// mid.
						Rotate3dAnimation rot = new Rotate3dAnimation(mid, end,
								centerX, centerY, depth, false);

						rot.setDuration(intDuration);
						rot.setAnimationListener(new DisplayNextView(mid, end, depth));
						rot.setRepeatCount(1);
						coin_frame.startAnimation(rot);
						sendAction(",cointtails");
					} else {
						headFlg = true;
						if (coinFlg || displayModeFlg) {
							coin_heads.setVisibility(View.VISIBLE);
							coin_tails.setVisibility(View.INVISIBLE);
							center_button.setText(strHeads);
						} else {
							coin_heads.setVisibility(View.INVISIBLE);
							coin_tails.setVisibility(View.INVISIBLE);
						}
						Rotate3dAnimation rot = new Rotate3dAnimation(start, mid, centerX, centerY, depth, true);

						rot.setDuration(intDuration);
						rot.setAnimationListener(new DisplayNextView(mid, end, depth));
						rot.setRepeatCount(1);
						coin_frame.startAnimation(rot);
						sendAction(",cointheads");
					}
					}
				}
			});
		}

		public void onAnimationStart(Animation animation) {
		}
	}

	/**
	 * Creates the link when the setting is on and none is active, and calls onDestroy2 when the
	 * setting is off but the link is active; otherwise nothing changes.
	 */
	public void resetBluetooth() {
		if(bluetoothFlg && !bluetoothOnFlg) {
			db = new Digitimer5Bluetooth(this);
		}
		if(!bluetoothFlg && bluetoothOnFlg) {
			db.onDestroy2();
		}
	}
	/**
	 * Applies display mode and fullscreen only when they differ from what was last applied, then
	 * schedules a score refit if either changed.
	 */
	public void resetLayout() {
		boolean flg = false;
		if (displayModeFlg != displayModeFlg2) {
			flg = true;
			displayModeFlg2 = displayModeFlg;
			// Display mode hides every control and shows display_text; the coin stays visible only
			// in coin mode.
			if (displayModeFlg) {
				display_text.setVisibility(View.VISIBLE);
				
				left_button.setVisibility(View.INVISIBLE);
				right_button.setVisibility(View.INVISIBLE);
				buzzer_button.setVisibility(View.INVISIBLE);

				minite_up.setVisibility(View.INVISIBLE);
				minite_down.setVisibility(View.INVISIBLE);
				second_up.setVisibility(View.INVISIBLE);
				second_down.setVisibility(View.INVISIBLE);

				if(coinFlg) {
					buzzer_button.setVisibility(View.INVISIBLE);
					coin_frame.setVisibility(View.VISIBLE);
					center_button.setVisibility(View.VISIBLE);
				} else {
					buzzer_button.setVisibility(View.INVISIBLE);
					coin_frame.setVisibility(View.INVISIBLE);
					center_button.setVisibility(View.INVISIBLE);
				}
			} else {
				display_text.setVisibility(View.INVISIBLE);

				left_button.setVisibility(View.VISIBLE);
				right_button.setVisibility(View.VISIBLE);
				buzzer_button.setVisibility(View.VISIBLE);

				minite_up.setVisibility(View.VISIBLE);
				minite_down.setVisibility(View.VISIBLE);
				second_up.setVisibility(View.VISIBLE);
				second_down.setVisibility(View.VISIBLE);

				if(coinFlg) {
					buzzer_button.setVisibility(View.INVISIBLE);
					coin_frame.setVisibility(View.VISIBLE);
					center_button.setVisibility(View.VISIBLE);
				} else {
					buzzer_button.setVisibility(View.VISIBLE);
					coin_frame.setVisibility(View.INVISIBLE);
					center_button.setVisibility(View.VISIBLE);
				}
			}
		}

		// Fullscreen is toggled through the window flag only when the setting changed since the
		// last call.
		if (fullscreenSetFlg != fullscreenSetFlg2) {
			flg = true;
			fullscreenSetFlg2 = fullscreenSetFlg;
			if(fullscreenSetFlg) {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			} else {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		}
		// resizeScore runs through the 10 ms timer rather than directly, so the measurement
		// happens after this call has returned.
		if (flg) {
			dm2.start();
		}
	}

	/**
	 * One-shot delay whose finish refits the scores.
	 */
	protected class DelayMethod2 extends CountDownTimer {

		public DelayMethod2(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// A fresh instance is kept ready for the next resetLayout.
			dm2 = new DelayMethod2(10, 10);
			resizeScore();
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	Digitimer5Bluetooth db;

	/**
	 * Every state change funnels here; messages are dropped while bluetoothOnFlg is false, so the
	 * local screen works with no link.
	 */
	public void sendAction(String strId) {
		if (bluetoothOnFlg) {
			db.sendAction(strId);
		}
	}
	
	/**
	 * Shows whole seconds only, modulo 1000 to fit three characters: 120,000 ms gives 120, "120";
	 * 9,500 ms gives 9, "  9".
	 */
	public void initLTimer() {
		int time = intStopLTimer / 1000 % 1000;
		strLeftTimer = String.format("%1$3d", time);
		sendAction(",lefpe" + strLeftTimer);
		left_penalty.setText(strLeftTimer);
	}
	
	public void initRTimer() {
		int time = intStopRTimer / 1000 % 1000;
		strRightTimer = String.format("%1$3d", time);
		sendAction(",rigpe" + strRightTimer);
		right_penalty.setText(strRightTimer);
	}
	
	/**
	 * Shorter signal for interval, timeout and penalty ends: three streams with loop 1, two plays
	 * each. Unlike longBuzzerSound it plays on the calling thread.
	 */
	public void longBuzzerSound2() {
		if (soundSetFlg && !mpLong.isPlaying()) {
			soundPool.play(sound[3], 1.0f, 1.0f, 1, 1, 1.01f);
			soundPool.play(sound[3], 1.0f, 1.0f, 1, 1, 1.01f);
			soundPool.play(sound[3], 1.0f, 1.0f, 1, 1, 1.01f);
		}
	}
	
	/**
	 * Shows or hides the left penalty and reports the state to the remote side.
	 */
	public void changeLTimerFlg(boolean flg) {
		startLTimerFlg = flg;
		if(flg) {
			left_penalty.setVisibility(View.VISIBLE);
			sendAction(",setltSetTrue");
		} else {
			left_penalty.setVisibility(View.INVISIBLE);
			sendAction(",setltSetFalse");
		}
	}
	
	public void changeRTimerFlg(boolean flg) {
		startRTimerFlg = flg;
		if(flg) {
			right_penalty.setVisibility(View.VISIBLE);
			sendAction(",setrtSetTrue");
		} else {
			right_penalty.setVisibility(View.INVISIBLE);
			sendAction(",setrtSetFalse");
		}
	}
	
	/**
	 * Redraws both penalties and rebuilds their countdowns, unstarted, from the current remaining
	 * times, then shows each one only if active.
	 */
	public void initPenalty() {
		initLTimer();
		initRTimer();
		cdl = new CountDownLefttimer(intStopLTimer, 10);
		cdr = new CountDownRighttimer(intStopRTimer, 10);
		if(startLTimerFlg) {
			sendAction(",setltSetTrue");
			left_penalty.setVisibility(View.VISIBLE);
		} else {
			sendAction(",setltSetFalse");
			left_penalty.setVisibility(View.INVISIBLE);
		}
		if(startRTimerFlg) {
			sendAction(",setrtSetTrue");
			right_penalty.setVisibility(View.VISIBLE);
		} else {
			sendAction(",setrtSetFalse");
			right_penalty.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Both penalties inactive and at 0; the countdown objects are left as they are.
	 */
	public void resetPenalty() {
		changeLTimerFlg(false);
		changeRTimerFlg(false);
		intStopLTimer = 0;
		intStopRTimer = 0;
		initLTimer();
		initRTimer();
	}
	
	/**
	 * Cancels and zeroes the countdown when time remains, then hides the penalty and buzzes.
	 */
	public void finishLTimer() {
		if(intStopLTimer != 0){
		cdl.cancel();
		intStopLTimer = 0;
		}
		changeLTimerFlg(false);
		longBuzzerSound2();
		initLTimer();
	}
	
	public void finishRTimer() {
		if(intStopRTimer != 0){
		cdr.cancel();
		intStopRTimer = 0;
		}
		changeRTimerFlg(false);
		longBuzzerSound2();
		initRTimer();
	}
	
	/**
	 * Loads the full penalty. It counts now only if the main clock runs in regular play; otherwise
	 * clickTimer starts it together with the clock.
	 */
	public void startLTimer() {
		changeLTimerFlg(true);
		intStopLTimer = intSetPenalty;
		initLTimer();
		cdl = new CountDownLefttimer(intStopLTimer, 10);
		if(startTimerFlg && intervalStartFlg == false && timeoutStartFlg == false) {
			cdl.start();
		}
	}
	
	public void startRTimer() {
		changeRTimerFlg(true);
		intStopRTimer = intSetPenalty;
		initRTimer();
		cdr = new CountDownRighttimer(intStopRTimer, 10);
		if(startTimerFlg && intervalStartFlg == false && timeoutStartFlg == false) {
			cdr.start();
		}
	}
	
	/**
	 * Start is enabled only when no left penalty is active and Finish only when one is.
	 */
	public void clickLTimer() {
		AlertDialog dialog = new AlertDialog.Builder(digi)
		.setTitle(getString(R.string.string_penalty8) + " (" + center_left_team.getText().toString() + ")")
		.setPositiveButton(getString(R.string.string_start),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						buttonSound();
						startLTimer();

					}
				})
		.setNeutralButton(getString(R.string.string_finish),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						buttonSound();
						finishLTimer();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						buttonSound();
					}
				}).show();
		Button positiveButton = dialog
				.getButton(AlertDialog.BUTTON_POSITIVE);
		Button neutralButton = dialog
				.getButton(AlertDialog.BUTTON_NEUTRAL);
		if(startLTimerFlg) {
			positiveButton.setEnabled(false);
		} else {
			neutralButton.setEnabled(false);
		}
	}

	/**
	 * Same dialog for the right penalty.
	 */
	public void clickRTimer() {
		AlertDialog dialog = new AlertDialog.Builder(digi)
		.setTitle(getString(R.string.string_penalty8) + " (" + center_right_team.getText().toString() + ")")
		.setPositiveButton(getString(R.string.string_start),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						buttonSound();
						startRTimer();

					}
				})
		.setNeutralButton(getString(R.string.string_finish),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						buttonSound();
						finishRTimer();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						buttonSound();
					}
				}).show();
		Button positiveButton = dialog
				.getButton(AlertDialog.BUTTON_POSITIVE);
		Button neutralButton = dialog
				.getButton(AlertDialog.BUTTON_NEUTRAL);
		if(startRTimerFlg) {
			positiveButton.setEnabled(false);
		} else {
			neutralButton.setEnabled(false);
		}
	}
	
	/**
	 * Only offers to end the timeout; cancelling leaves it running.
	 */
	public void clickTimeout() {
		new AlertDialog.Builder(this)
		.setTitle(getString(R.string.string_finishtimeout))
		.setPositiveButton(getString(R.string.string_finish),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						buttonSound();
						finishTimeout();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						buttonSound();
					}
				}).show();
	}
	
	/**
	 * Lists one entry for each connected slot, in slot order; each entry acts on its own slot.
	 */
	public void clickDisconnect() {
		ArrayList<String> array = new ArrayList<String>();
		// Maps a list position to its slot, since unconnected slots leave gaps: with only slots 1
		// and 4 connected the list has two entries, and which = 1 gives slot 4.
		final ArrayList<Integer> slots = new ArrayList<Integer>();
		// With no active link the list is empty and the dialog shows only its title.
		if(bluetoothOnFlg) {
		    	if(db.connectFlg1) {
				array.add(getString(R.string.disconnect1));
				slots.add(0);
			}
		    	if(db.connectFlg2) {
				array.add(getString(R.string.disconnect2));
				slots.add(1);
			}
		    	if(db.connectFlg3) {
				array.add(getString(R.string.disconnect3));
				slots.add(2);
			}
		    	if(db.connectFlg4) {
				array.add(getString(R.string.disconnect4));
				slots.add(3);
			}
		    	if(db.connectFlg5) {
				array.add(getString(R.string.disconnect5));
				slots.add(4);
			}
		    	if(db.connectFlg6) {
				array.add(getString(R.string.disconnect6));
				slots.add(5);
			}
		    	if(db.connectFlg7) {
				array.add(getString(R.string.disconnect7));
				slots.add(6);
			}
		}
		String[] str = array.toArray(new String[0]);

		new AlertDialog.Builder(digi)
		.setTitle(getString(R.string.disconnect))
		.setItems(str, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				buttonSound();
				// The flag is cleared before destroyConnect, so a reopened list no longer shows
				// the slot.
				switch (slots.get(which)) {
				case 0:
					db.connectFlg1 = false;
					Toast.makeText(digi, R.string.message_disconnect1, Toast.LENGTH_SHORT).show();
					db.destroyConnect(0);
					break;
				case 1:
					db.connectFlg2 = false;
					Toast.makeText(digi, R.string.message_disconnect2, Toast.LENGTH_SHORT).show();
					db.destroyConnect(1);
					break;
				case 2:
					db.connectFlg3 = false;
					Toast.makeText(digi, R.string.message_disconnect3, Toast.LENGTH_SHORT).show();
					db.destroyConnect(2);
					break;
				case 3:
					db.connectFlg4 = false;
					Toast.makeText(digi, R.string.message_disconnect4, Toast.LENGTH_SHORT).show();
					db.destroyConnect(3);
					break;
				case 4:
					db.connectFlg5 = false;
					Toast.makeText(digi, R.string.message_disconnect5, Toast.LENGTH_SHORT).show();
					db.destroyConnect(4);
					break;
				case 5:
					db.connectFlg6 = false;
					Toast.makeText(digi, R.string.message_disconnect6, Toast.LENGTH_SHORT).show();
					db.destroyConnect(5);
					break;
				case 6:
					db.connectFlg7 = false;
					Toast.makeText(digi, R.string.message_disconnect7, Toast.LENGTH_SHORT).show();
					db.destroyConnect(6);
					break;
				}
			}
		})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						buttonSound();
					}
				}).show();
	}

	/**
	 * Left penalty countdown ticking every 10 ms; each tick stores the remaining time so a stop
	 * can rebuild from it, and the finish ends the penalty.
	 */
	private class CountDownLefttimer extends CountDownTimer {
		public CountDownLefttimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public void onFinish() {
			finishLTimer();
		}

		public void onTick(long millisUntilFinished) {
			intStopLTimer = (int) millisUntilFinished;
			initLTimer();
		}
	}
	
	/**
	 * Same countdown for the right penalty.
	 */
	private class CountDownRighttimer extends CountDownTimer {
		public CountDownRighttimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public void onFinish() {
			finishRTimer();
		}

		public void onTick(long millisUntilFinished) {
			intStopRTimer = (int) millisUntilFinished;
			initRTimer();
		}
	}

	/**
	 * Posts notification id 0, the id onRestart and onDestroy cancel, with the clock text; any
	 * exception from building or posting is swallowed.
	 */
	public void notifyTimer(String str) {
		try {
			nb.setContentText(str);
			n = nb.build();
			// Ongoing, so the notification stays until the code cancels it.
			n.flags = Notification.FLAG_ONGOING_EVENT;
			nm.notify(0, n);
		} catch (Exception e) {
		}
	}
}
