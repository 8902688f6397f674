/*
 * Shows a full-window settings dialog over the Digitimer5 activity and saves the chosen timer,
 * interval, overtime, foul, timeout, mode and device options to the activity's SharedPreferences.
 * onCreate finds and wires the views once. onStart runs on every show: it reloads the stored
 * values into the views and fields while startFlg mutes the key sound, then opens the time
 * section. Touch, long-click and checked-change callbacks all arrive in this class and update
 * views or fields such as strMode, strCountup and the option flags, which setPref reads on save.
 * Long presses on the scroll arrows and on some step buttons start a thread that repeats one step
 * every 10 or 100 ms by posting to handler until the finger lifts. The save branch also sets
 * dismiss flags on the activity by comparing the edited values with the snapshots taken in
 * onStart.
 */
package com.belvabex.digitimer5;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Implements all four listener interfaces itself, so every registered view reports back here, and
 * each callback tells its source apart by comparing the view, button or id against the fields
 * below.
 */
public class PopupSetting5 extends Dialog implements View.OnLongClickListener, View.OnTouchListener, RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * The owning activity, cast from the constructor's context; it supplies the preferences,
	 * colors, fonts, list drawables, the key sound and the dismiss flags that this dialog reads
	 * and sets.
	 */
	Digitimer5 digi;
	
	/**
	 * startFlg is true only while onStart loads saved values. Each *ActiveFlg pair (m/s, im/is,
	 * hm/hs, om/os) marks which half of a minute-second editor takes input, and the active*
	 * methods always leave one of the pair true and the other false.
	 */
	boolean startFlg, mActiveFlg, sActiveFlg, intervalFlg, intervalLoopFlg, centerFlg, centerFlgS, colorFlg, imActiveFlg, isActiveFlg, bsActiveFlg, omActiveFlg, osActiveFlg, delayFlg;
	boolean mmActiveFlg, msActiveFlg, goalFlg8, endlessFoulFlg, beforeFlg, bluetoothFlg, separateFlg, scoreTwoFlgS, endlessFoulFlg5, bmActiveFlg, hmActiveFlg, hsActiveFlg, cntRepeatFlg, intervalAutoFlg, englishFlg, zeroFlg, backFlg, omActiveFlg8, osActiveFlg8, centerFlg8, scoreButtonFlg8, fullscreenFlg, clock14Flg;
	boolean clockscoreFlg, penaltySoundFlg, penaltyTimerFlg, screenFlg;
	/**
	 * cntM and cntS count the digits typed into the minute and second fields by setNum; each goes
	 * back to 0 after its second digit, or when a digit is typed into the other field.
	 */
	int cntM, cntS, intMinite, intSecond, intMInterval, intSInterval, intDelay, intFoul;
	int intTimeout, intMHalf, intSHalf, intClock, intMBefore, intSBefore, intMMinor, intSMinor, intMOvertime8, intSOvertime8, intMOvertime, intSOvertime;
	/**
	 * The strStart* fields hold the values loaded in onStart, so the save branch in onTouch can
	 * tell which settings changed while the dialog was open.
	 */
	String strMinite, strSecond, strM1, strM2, strS1, strS2, strMInterval, strSInterval, strCountup, strStartCountup, strStartMinite, strStartSecond, strMode;
	String strStartMInterval, strStartSInterval, strStartMode;
	String strDelay, strTimeout, strPeriod, strPeriod8, strFoul, strMHalf, strSHalf, strClock, strMMinor, strSMinor, strMOvertime8, strSOvertime8;
	String strMOvertime, strSOvertime, strMBefore, strSBefore, strResetfoul, strResettimeout, strArrow;

	/**
	 * The repeat thread most recently started by onLongClick; the handler's handleMessage is the
	 * only code that stops it and clears this reference.
	 */
	Thread cntThread;

	ScrollView set_scroll_view, set_foul_list, set_foul_list5;
	TextView set_scroll_up, set_scroll_down;
	TextView set_minite, set_second, set_interval_minite, set_interval_second, set_center_viewS, set_half_minite, set_half_second, set_period_view, set_timer_view;
	TextView set_clock, set_delay_second, set_foul, set_timeout, set_foul5, set_timeout5, set_mode_view, set_sound_view, set_screen_view;
	TextView set_interval_time, set_half_time, set_loop_text, set_auto_text, set_arrow_text, set_zero_text, set_english_text, set_goal_text8, set_back_text;
	TextView set_overtime_minite, set_overtime_second, set_overtime_minite8, set_overtime_second8, set_overtime_minite5, set_overtime_second5;
	TextView set_clock_view, set_delay_view, set_countup_view, set_interval_view, set_second_text, set_font_view, set_score_text8, set_center_view8, set_penalty_view;
	TextView set_minor_minite, set_minor_second, set_before_view, set_beforeminite, set_beforesecond, set_beforesecond_text;
	TextView set_center_view, set_timeout_view, set_bluetooth_view, set_period_view5, set_timeout_view5, set_period_view8;
	TextView set_bar_view, set_foul_view, set_foul_view5;
	
	Button set_save, set_cancel, set_timer9,set_timer8, set_timer7, set_timer6, set_timer5, set_timer4, set_timer3, set_timer2, set_timer1, set_timer0, set_timerS, set_timerC, set_interval_plus, set_interval_minus, set_half_plus, set_half_minus, set_clock_plus, set_clock_minus, set_foul_plus, set_foul_minus, set_timeout_plus, set_timeout_minus, set_overtime_plus, set_overtime_minus, set_overtime_plus8, set_overtime_minus8, set_second_plus, set_second_minus, set_minor_plus, set_minor_minus, set_beforesecond_plus, set_beforesecond_minus, set_foul_plus5, set_foul_minus5, set_timeout_plus5, set_timeout_minus5, set_overtime_plus5, set_overtime_minus5;
	
	/**
	 * Every group here reports to the same RadioGroup callback, but only the mode and
	 * count-direction choices change a field that setPref stores.
	 */
	RadioGroup set_countup_group, set_period_group, set_mode_group, set_period_group8, set_resetfoul_group, set_resettimeout_group, set_arrow_group;
	/**
	 * Entry i must be the button that onCheckedChanged maps to the i-th mode name, because that
	 * method matches buttons to names by position; reordering the array without reordering that
	 * chain would save the wrong mode.
	 */
	RadioButton[] set_mode;
	RadioButton set_count_up, set_count_down, set_period_2, set_period_4, checkedButton, set_period8_2, set_period8_3, set_period8_4, set_resetfoul_1, set_resetfoul_2, set_resetfoul_0, set_resettimeout_1, set_resettimeout_2, set_resettimeout_0, set_arrow_1, set_arrow_2, set_arrow_3;
	RadioButton set_mode_mode8, set_mode_mode9, set_mode_mode00, set_mode_mode01, set_mode_modeC, set_mode_mode7, set_mode_mode6, set_mode_mode5, set_mode_modeM, set_mode_mode2, set_mode_modeB, set_mode_mode1, set_mode_modeS, set_mode_modeT, set_mode_modeD;

	CheckBox set_delay, set_interval, set_loop, set_auto, set_center, set_separate, set_clock14, set_centerS, set_scoreS, set_endless, set_fullscreen, set_sound, set_bluetooth;
	CheckBox set_center8, set_score8, set_goal8, set_before, set_endless5, set_color, set_english, set_zero, set_back, set_screen, set_clockscore, set_penalty_timer, set_penalty_sound;

	LinearLayout set_interval_linear, set_half_linear, set_clock_linear, set_second_linear, set_foul_linear, set_timeout_linear, set_minor_linear, set_before_list, set_beforesecond_linear;
	LinearLayout set_overtime_linear, set_overtime_linear8,set_timer_list, set_interval_list, set_countup_list, set_clock_list, set_delay_list, set_center_list, set_foul_linear5, set_timeout_linear5;
	LinearLayout set_timeout_list, set_period_list, set_center_listS, set_bluetooth_list, set_bar_list, set_sound_list, set_screen_list, set_mode_list, set_period_list5;
	LinearLayout set_center_list8, set_period_list8, set_penalty_list, set_font_list, set_timeout_list5, set_overtime_linear5;

	/**
	 * The context must be the Digitimer5 activity; any other context makes this cast throw
	 * ClassCastException.
	 */
	public PopupSetting5(Context context) {
		super(context);
		this.digi = (Digitimer5) context;
	}
	
	/**
	 * Runs once, when the dialog is first shown. It looks up and wires the views, while onStart
	 * refills their values each time the dialog appears.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Has to come before setContentView, because the platform refuses window features that are
		// requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);	//アプリのタイトル非表示
		
		setContentView(R.layout.popup_setting);			//setting画面のレイアウト

		//ポップアップウィンドウのサイズ
		getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
		
		//ポップアップウィンドウの背景を半透明の黒に
        getWindow().setBackgroundDrawable(new ColorDrawable(0xc8000000));	//alpha=200(透明度)
		
		//モード
		set_mode_view = (TextView) findViewById(R.id.set_mode_view);
		// Twenty slots are allocated but only indices 0 to 15 are assigned below, so slots 16 to
		// 19 stay null.
		set_mode = new RadioButton[20];
		set_mode_group = (RadioGroup) findViewById(R.id.set_mode_group);
		set_mode[0] = (RadioButton) findViewById(R.id.set_mode_mode2);
		set_mode[1] = (RadioButton) findViewById(R.id.set_mode_modeC);
		set_mode[2] = (RadioButton) findViewById(R.id.set_mode_modeB);
		set_mode[3] = (RadioButton) findViewById(R.id.set_mode_mode1);
		set_mode[4] = (RadioButton) findViewById(R.id.set_mode_modeS);
		set_mode[5] = (RadioButton) findViewById(R.id.set_mode_modeT);
		set_mode[6] = (RadioButton) findViewById(R.id.set_mode_mode5);
		set_mode[7] = (RadioButton) findViewById(R.id.set_mode_mode6);
		set_mode[8] = (RadioButton) findViewById(R.id.set_mode_modeM);
		set_mode[9] = (RadioButton) findViewById(R.id.set_mode_mode7);
		set_mode[10] = (RadioButton) findViewById(R.id.set_mode_modeD);
		set_mode[11] = (RadioButton) findViewById(R.id.set_mode_mode8);
		set_mode[12] = (RadioButton) findViewById(R.id.set_mode_mode9);
		set_mode[13] = (RadioButton) findViewById(R.id.set_mode_mod10);
		set_mode[14] = (RadioButton) findViewById(R.id.set_mode_mod11);
		set_mode[15] = (RadioButton) findViewById(R.id.set_mode_mod12);
		
		//スクロールボタン
		set_scroll_view = (ScrollView) findViewById(R.id.set_scroll_view);	//ScrollView
		set_scroll_up = (TextView) findViewById(R.id.set_scroll_up);		//スクロールアップbutton
		set_scroll_down = (TextView) findViewById(R.id.set_scroll_down);	//スクロールダウンbutton
		
		//時間設定エリア
        set_timer_view = (TextView) findViewById(R.id.set_timer_view);	//「時間設定」View 
		set_timer_list = (LinearLayout) findViewById(R.id.set_timer_list);	// セットタイマ用Layout
		set_minite = (TextView) findViewById(R.id.set_minite);	            //分のTextView
		set_second = (TextView) findViewById(R.id.set_second);	            //秒のTextView
		set_timer1 = (Button) findViewById(R.id.set_timer1);	            //１用Button
		set_timer2 = (Button) findViewById(R.id.set_timer2);	            //２用Button
		set_timer3 = (Button) findViewById(R.id.set_timer3);	            //３用Button
		set_timer4 = (Button) findViewById(R.id.set_timer4);	            //４用Button
		set_timer5 = (Button) findViewById(R.id.set_timer5);	            //５用Button
		set_timer6 = (Button) findViewById(R.id.set_timer6);	            //６用Button
		set_timer7 = (Button) findViewById(R.id.set_timer7);	            //７用Button
		set_timer8 = (Button) findViewById(R.id.set_timer8);	            //８用Button
		set_timer9 = (Button) findViewById(R.id.set_timer9);	            //９用Button
		set_timerC = (Button) findViewById(R.id.set_timerC);	            //C用Button
		set_timer0 = (Button) findViewById(R.id.set_timer0);	            //０用Button
		set_timerS = (Button) findViewById(R.id.set_timerS);	            //S用Button
		
		//インターバリング時間設定エリア
        set_interval_view = (TextView) findViewById(R.id.set_interval_view);//「インターバル」View 
		// The interval rows are shown or hidden in onStart and in the checkbox callback according
		// to the stored interval flag; the half-time rows found here are hidden with GONE at the
		// end of onCreate.
		set_interval_list = (LinearLayout) findViewById(R.id.set_interval_list);
		set_interval_time = (TextView) findViewById(R.id.set_interval_time);
		set_half_time = (TextView) findViewById(R.id.set_half_time);
		set_interval = (CheckBox) findViewById(R.id.set_interval);
		set_interval_linear = (LinearLayout) findViewById(R.id.set_interval_linear);
		set_half_linear = (LinearLayout) findViewById(R.id.set_half_linear);
		set_interval_minite = (TextView) findViewById(R.id.set_interval_minite);
		set_interval_second = (TextView) findViewById(R.id.set_interval_second);
		set_half_minite = (TextView) findViewById(R.id.set_half_minite);
		set_half_second = (TextView) findViewById(R.id.set_half_second);
		set_interval_plus = (Button) findViewById(R.id.set_interval_plus);
		set_interval_minus = (Button) findViewById(R.id.set_interval_minus);
		set_half_plus = (Button) findViewById(R.id.set_half_plus);
		set_half_minus = (Button) findViewById(R.id.set_half_minus);
		set_loop_text = (TextView) findViewById(R.id.set_loop_text);
		set_loop = (CheckBox) findViewById(R.id.set_loop);
		set_auto_text= (TextView) findViewById(R.id.set_auto_text);
		set_auto = (CheckBox) findViewById(R.id.set_auto);
		
		//カウントアップ・ダウン設定エリア
        set_countup_view = (TextView) findViewById(R.id.set_countup_view);//「カウントアップ」View 
		// The two buttons in this group are turned into the strings "up" and "down" by
		// onCheckedChanged, and the save branch tests that string before it compares time edits.
		set_countup_list = (LinearLayout) findViewById(R.id.set_countup_list);
		set_countup_group = (RadioGroup) findViewById(R.id.set_countup_group);
		set_count_up = (RadioButton) findViewById(R.id.set_count_up);
		set_count_down = (RadioButton) findViewById(R.id.set_count_down);
		
		//時計表示エリア
        set_clock_view = (TextView) findViewById(R.id.set_clock_view);	    //「時計表示」View 
		set_clock_list = (LinearLayout) findViewById(R.id.set_clock_list);
		set_clock_linear = (LinearLayout) findViewById(R.id.set_clock_linear);
		set_clock = (TextView) findViewById(R.id.set_clock);
		set_clock_plus = (Button) findViewById(R.id.set_clock_plus);
		set_clock_minus = (Button) findViewById(R.id.set_clock_minus);
		set_clock14 = (CheckBox) findViewById(R.id.set_clock14);
		set_separate = (CheckBox) findViewById(R.id.set_separate);
		set_clockscore = (CheckBox) findViewById(R.id.set_clockscore);
		
		//ディレイ表示エリア
        set_delay_view = (TextView) findViewById(R.id.set_delay_view);	    //「ディレイ表示」View 
		set_delay_list = (LinearLayout) findViewById(R.id.set_delay_list);
        set_delay = (CheckBox) findViewById(R.id.set_delay);
		set_second_linear = (LinearLayout) findViewById(R.id.set_second_linear);
		set_second_text = (TextView) findViewById(R.id.set_second_text);
		set_delay_second = (TextView) findViewById(R.id.set_delay_second);
		set_second_plus = (Button) findViewById(R.id.set_second_plus);
		set_second_minus = (Button) findViewById(R.id.set_second_minus);
		
		//得点板表示エリア
        set_center_view = (TextView) findViewById(R.id.set_center_view);	//「中央表示」View 
        set_center_viewS = (TextView) findViewById(R.id.set_center_viewS);
		set_center_list = (LinearLayout) findViewById(R.id.set_center_list);
		set_center_listS = (LinearLayout) findViewById(R.id.set_center_listS);
		set_center = (CheckBox) findViewById(R.id.set_center);
		set_arrow_text = (TextView) findViewById(R.id.set_arrow_text);
		set_arrow_group = (RadioGroup) findViewById(R.id.set_arrow_group);
		set_arrow_1 = (RadioButton) findViewById(R.id.set_arrow_1);
		set_arrow_2 = (RadioButton) findViewById(R.id.set_arrow_2);
		set_arrow_3 = (RadioButton) findViewById(R.id.set_arrow_3);
		
		//ファール回数設定エリア
        set_foul_view = (TextView) findViewById(R.id.set_foul_view);	    //「ファール」View 
		// The foul section's container is a ScrollView rather than a LinearLayout, but activeSet
		// hides and shows it in the same way as the other sections.
		set_foul_list = (ScrollView) findViewById(R.id.set_foul_list);
		set_foul_linear = (LinearLayout) findViewById(R.id.set_foul_linear);
		set_foul = (TextView) findViewById(R.id.set_foul);
		set_foul_plus = (Button) findViewById(R.id.set_foul_plus);
		set_foul_minus = (Button) findViewById(R.id.set_foul_minus);
		set_endless = (CheckBox) findViewById(R.id.set_endless);
		
		//タイムアウト回数設定エリア
        set_timeout_view = (TextView) findViewById(R.id.set_timeout_view);	//「タイムアウト」View 
		set_timeout_list = (LinearLayout) findViewById(R.id.set_timeout_list);
		set_timeout_linear = (LinearLayout) findViewById(R.id.set_timeout_linear);
		set_timeout = (TextView) findViewById(R.id.set_timeout);
        set_timeout_plus = (Button) findViewById(R.id.set_timeout_plus);
		set_timeout_minus = (Button) findViewById(R.id.set_timeout_minus);
		
		//ピリオド表示エリア
        set_period_view = (TextView) findViewById(R.id.set_period_view);    //「ピリオド」View 
		set_period_list = (LinearLayout) findViewById(R.id.set_period_list);
		set_period_group = (RadioGroup) findViewById(R.id.set_period_group);
		set_period_2 = (RadioButton) findViewById(R.id.set_period_2);
		set_period_4 = (RadioButton) findViewById(R.id.set_period_4);
		set_overtime_linear = (LinearLayout) findViewById(R.id.set_overtime_linear);
		set_overtime_minite = (TextView) findViewById(R.id.set_overtime_minite);
		set_overtime_second = (TextView) findViewById(R.id.set_overtime_second);
		set_overtime_plus = (Button) findViewById(R.id.set_overtime_plus);
		set_overtime_minus = (Button) findViewById(R.id.set_overtime_minus);
		
		//ブルートゥース表示エリア
        set_bluetooth_view = (TextView) findViewById(R.id.set_bluetooth_view);	    //「ブルートゥース」View 
		set_bluetooth_list = (LinearLayout) findViewById(R.id.set_bluetooth_list);
		set_bluetooth = (CheckBox) findViewById(R.id.set_bluetooth);

		//アクションバー表示エリア
        set_bar_view = (TextView) findViewById(R.id.set_bar_view);	    //「アクションバー」View 
		set_bar_list = (LinearLayout) findViewById(R.id.set_bar_list);
		set_fullscreen = (CheckBox) findViewById(R.id.set_fullscreen);
		
		//サウンド表示エリア
        set_sound_view = (TextView) findViewById(R.id.set_sound_view);	    //「サウンド」View 
		set_sound_list = (LinearLayout) findViewById(R.id.set_sound_list);
		set_sound = (CheckBox) findViewById(R.id.set_sound);

		//スクリーン表示エリア
        set_screen_view = (TextView) findViewById(R.id.set_screen_view);	//「スクリーン」View 
		set_screen_list = (LinearLayout) findViewById(R.id.set_screen_list);
		set_screen = (CheckBox) findViewById(R.id.set_screen);
		
		//モード表示エリア
		set_mode_list = (LinearLayout) findViewById(R.id.set_mode_list);

		//ピリオド表示エリア
		set_period_view8 = (TextView) findViewById(R.id.set_period_view8);  //「ピリオド」View 
		set_period_list8 = (LinearLayout) findViewById(R.id.set_period_list8);
		set_period_group8 = (RadioGroup) findViewById(R.id.set_period_group8);
		set_period8_2 = (RadioButton) findViewById(R.id.set_period8_2);
		set_period8_3 = (RadioButton) findViewById(R.id.set_period8_3);
		set_period8_4 = (RadioButton) findViewById(R.id.set_period8_4);
		set_overtime_linear8 = (LinearLayout) findViewById(R.id.set_overtime_linear8);
		set_overtime_minite8 = (TextView) findViewById(R.id.set_overtime_minite8);
		set_overtime_second8 = (TextView) findViewById(R.id.set_overtime_second8);
		set_overtime_plus8 = (Button) findViewById(R.id.set_overtime_plus8);
		set_overtime_minus8 = (Button) findViewById(R.id.set_overtime_minus8);
		
		//得点板表示エリア
        set_center_view8 = (TextView) findViewById(R.id.set_center_view8);  //「中央表示」View 
		set_center_list8 = (LinearLayout) findViewById(R.id.set_center_list8);
		set_centerS = (CheckBox) findViewById(R.id.set_centerS);
		set_center8 = (CheckBox) findViewById(R.id.set_center8);
		set_score_text8 = (TextView) findViewById(R.id.set_sccore_text8);
		set_scoreS = (CheckBox) findViewById(R.id.set_scoreS);
		set_score8 = (CheckBox) findViewById(R.id.set_score8);
		set_goal_text8 = (TextView) findViewById(R.id.set_goal_text8);
		set_goal8 = (CheckBox) findViewById(R.id.set_goal8);
		
		//ペナルティ表示エリア
        set_penalty_view = (TextView) findViewById(R.id.set_penalty_view);  //「ペナルティ」View 
		set_penalty_list = (LinearLayout) findViewById(R.id.set_penalty_list);
		set_penalty_timer = (CheckBox) findViewById(R.id.set_penalty_timer);
		set_penalty_sound = (CheckBox) findViewById(R.id.set_penalty_sound);
		
		//その他設定表示エリア
        set_font_view = (TextView) findViewById(R.id.set_font_view);	    //「その他設定」View 
		set_font_list = (LinearLayout) findViewById(R.id.set_font_list);
		
		set_color= (CheckBox) findViewById(R.id.set_color);
		set_english = (CheckBox) findViewById(R.id.set_english);
		set_zero = (CheckBox) findViewById(R.id.set_zero);
		
		set_minor_linear = (LinearLayout) findViewById(R.id.set_minor_linear);
		set_minor_minite = (TextView) findViewById(R.id.set_minor_minite);
		set_minor_second = (TextView) findViewById(R.id.set_minor_second);
		set_minor_plus = (Button) findViewById(R.id.set_minor_plus);
		set_minor_minus = (Button) findViewById(R.id.set_minor_minus);
		
		set_before_view= (TextView) findViewById(R.id.set_before_view);
        set_before_list = (LinearLayout) findViewById(R.id.set_before_list);
        set_beforesecond_linear= (LinearLayout) findViewById(R.id.set_beforesecond_linear);
        set_beforesecond_text= (TextView) findViewById(R.id.set_beforesecond_text);
        set_before = (CheckBox) findViewById(R.id.set_before);
        set_beforeminite = (TextView) findViewById(R.id.set_beforeminite);
        set_beforesecond = (TextView) findViewById(R.id.set_beforesecond);
        set_beforesecond_plus = (Button) findViewById(R.id.set_beforesecond_plus);
        set_beforesecond_minus = (Button) findViewById(R.id.set_beforesecond_minus);
        
        set_back_text = (TextView) findViewById(R.id.set_back_text);
		set_back = (CheckBox) findViewById(R.id.set_back);
		set_resetfoul_group = (RadioGroup) findViewById(R.id.set_resetfoul_group);
		set_resetfoul_1 = (RadioButton) findViewById(R.id.set_resetfoul_1);
		set_resetfoul_2 = (RadioButton) findViewById(R.id.set_resetfoul_2);
		set_resetfoul_0 = (RadioButton) findViewById(R.id.set_resetfoul_0);
		set_resettimeout_group = (RadioGroup) findViewById(R.id.set_resettimeout_group);
		set_resettimeout_1 = (RadioButton) findViewById(R.id.set_resettimeout_1);
		set_resettimeout_2 = (RadioButton) findViewById(R.id.set_resettimeout_2);
		set_resettimeout_0 = (RadioButton) findViewById(R.id.set_resettimeout_0);
        set_zero_text = (TextView) findViewById(R.id.set_zero_text);
        set_english_text = (TextView) findViewById(R.id.set_english_text);

		
		//ファール・タイムアウト・オーバータイム設定エリア(5)
        set_foul_linear5 = (LinearLayout) findViewById(R.id.set_foul_linear5);
        // The sections with the 5 suffix are the foul, timeout and overtime views that onStart
        // fills and setPref stores.
        set_foul_list5 = (ScrollView) findViewById(R.id.set_foul_list5);
		set_foul5 = (TextView) findViewById(R.id.set_foul5);
		set_foul_plus5 = (Button) findViewById(R.id.set_foul_plus5);
		set_foul_minus5 = (Button) findViewById(R.id.set_foul_minus5);
		set_endless5 = (CheckBox) findViewById(R.id.set_endless5);
		set_timeout_linear5 = (LinearLayout) findViewById(R.id.set_timeout_linear5);
		set_timeout5 = (TextView) findViewById(R.id.set_timeout5);
		set_timeout_plus5 = (Button) findViewById(R.id.set_timeout_plus5);
		set_timeout_minus5 = (Button) findViewById(R.id.set_timeout_minus5);
		set_overtime_minite5 = (TextView) findViewById(R.id.set_overtime_minite5);
		set_overtime_second5 = (TextView) findViewById(R.id.set_overtime_second5);
		set_overtime_plus5 = (Button) findViewById(R.id.set_overtime_plus5);
		set_overtime_minus5 = (Button) findViewById(R.id.set_overtime_minus5);
		set_timeout_list5 = (LinearLayout) findViewById(R.id.set_timeout_list5);
		set_period_list5 = (LinearLayout) findViewById(R.id.set_period_list5);
		set_foul_view5 = (TextView) findViewById(R.id.set_foul_view5);	    //「ファール」View 
		set_timeout_view5 = (TextView) findViewById(R.id.set_timeout_view5);	    //「タイムアウト」View 
		set_period_view5 = (TextView) findViewById(R.id.set_period_view5);    //「ピリオド」View 

		//共通項目
		set_save = (Button) findViewById(R.id.set_save);	//「保存」button
		set_cancel = (Button) findViewById(R.id.set_cancel);	//「キャンセル」button

		//各パーツへタッチ・クリックリスナー登録
		//スクロールボタン
		set_scroll_up.setOnTouchListener(this);
		set_scroll_down.setOnTouchListener(this);
		// A tap on an arrow scrolls once through onTouch; if the finger stays down, onLongClick
		// then starts a repeating scroll thread.
		set_scroll_up.setOnLongClickListener(this);
		set_scroll_down.setOnLongClickListener(this);
		
		//設定
		set_timer_view.setOnTouchListener(this);
		set_interval_view.setOnTouchListener(this);
		set_countup_view.setOnTouchListener(this);
		set_clock_view.setOnTouchListener(this);
		set_delay_view.setOnTouchListener(this);
		set_center_view.setOnTouchListener(this);
		set_center_viewS.setOnTouchListener(this);
		set_font_view.setOnTouchListener(this);
		set_foul_view.setOnTouchListener(this);
		set_timeout_view.setOnTouchListener(this);
		set_period_view.setOnTouchListener(this);
		set_bluetooth_view.setOnTouchListener(this);
		set_bar_view.setOnTouchListener(this);
		set_sound_view.setOnTouchListener(this);
		set_screen_view.setOnTouchListener(this);
		set_mode_view.setOnTouchListener(this);
		set_center_view8.setOnTouchListener(this);
		set_period_view8.setOnTouchListener(this);
		set_penalty_view.setOnTouchListener(this);

		// Save and cancel act on ACTION_DOWN in onTouch, so the dialog closes as soon as the
		// finger lands rather than on release.
		set_save.setOnTouchListener(this);
		set_cancel.setOnTouchListener(this);
	    
        //時間設定エリア
        set_minite.setOnTouchListener(this);
        set_second.setOnTouchListener(this);
        set_timer1.setOnTouchListener(this);
        set_timer2.setOnTouchListener(this);
        set_timer3.setOnTouchListener(this);
        set_timer4.setOnTouchListener(this);
        set_timer5.setOnTouchListener(this);
        set_timer6.setOnTouchListener(this);
        set_timer7.setOnTouchListener(this);
        set_timer8.setOnTouchListener(this);
        set_timer9.setOnTouchListener(this);
        set_timer0.setOnTouchListener(this);
        set_timerS.setOnTouchListener(this);
        set_timerC.setOnTouchListener(this);

        //インターバリング設定エリア
        set_interval_minite.setOnTouchListener(this);
        set_interval_second.setOnTouchListener(this);
        set_interval_plus.setOnTouchListener(this);
        set_interval_minus.setOnTouchListener(this);
        
        //ハーフ時間設定エリア
        set_half_minite.setOnTouchListener(this);
        set_half_second.setOnTouchListener(this);
        set_half_plus.setOnTouchListener(this);
        set_half_minus.setOnTouchListener(this);
        
        //時計設定エリア
        set_clock_plus.setOnTouchListener(this);
        set_clock_minus.setOnTouchListener(this);
        
        //ディレイ設定エリア
        set_second_plus.setOnTouchListener(this);
        set_second_minus.setOnTouchListener(this);
        
        //ファール設定エリア
        set_foul_plus.setOnTouchListener(this);
        set_foul_minus.setOnTouchListener(this);
        
        //タイムアウト設定エリア
        set_timeout_plus.setOnTouchListener(this);
        set_timeout_minus.setOnTouchListener(this);
       
        //オーバータイム設定エリア
        set_overtime_minite.setOnTouchListener(this);
        set_overtime_second.setOnTouchListener(this);
        set_overtime_plus.setOnTouchListener(this);
        set_overtime_minus.setOnTouchListener(this);
        
        //オーバータイム設定エリア(8)
        set_overtime_minite8.setOnTouchListener(this);
        set_overtime_second8.setOnTouchListener(this);
        set_overtime_plus8.setOnTouchListener(this);
        set_overtime_minus8.setOnTouchListener(this);
        
        //オーバータイム設定エリア(5)
        set_overtime_minite5.setOnTouchListener(this);
        set_overtime_second5.setOnTouchListener(this);
        set_overtime_plus5.setOnTouchListener(this);
        set_overtime_minus5.setOnTouchListener(this);
        
        //ビフォア時間設定
        set_beforesecond_plus.setOnTouchListener(this);
        set_beforesecond_minus.setOnTouchListener(this);
        set_beforesecond_plus.setOnLongClickListener(this);
        set_beforesecond_minus.setOnLongClickListener(this);
        set_beforeminite.setOnTouchListener(this);
        set_beforesecond.setOnTouchListener(this);

        //ファール設定エリア
        set_foul_plus5.setOnTouchListener(this);
        set_foul_minus5.setOnTouchListener(this);
        
        //タイムアウト設定エリア
        set_timeout_plus5.setOnTouchListener(this);
        set_timeout_minus5.setOnTouchListener(this);
        
        //リスナー登録
		set_foul_view5.setOnTouchListener(this);
		set_timeout_view5.setOnTouchListener(this);
		set_period_view5.setOnTouchListener(this);
		
		//ロングクリックリスナー
		set_interval_plus.setOnLongClickListener(this);
		set_interval_minus.setOnLongClickListener(this);
		set_half_plus.setOnLongClickListener(this);
		set_half_minus.setOnLongClickListener(this);
		set_clock_plus.setOnLongClickListener(this);
		set_clock_minus.setOnLongClickListener(this);
		set_second_plus.setOnLongClickListener(this);
		set_second_minus.setOnLongClickListener(this);
		set_foul_plus.setOnLongClickListener(this);
		set_foul_minus.setOnLongClickListener(this);
		set_timeout_plus.setOnLongClickListener(this);
		set_timeout_minus.setOnLongClickListener(this);
		set_overtime_plus.setOnLongClickListener(this);
		set_overtime_minus.setOnLongClickListener(this);
		set_overtime_plus8.setOnLongClickListener(this);
		set_overtime_minus8.setOnLongClickListener(this);
		set_foul_plus5.setOnLongClickListener(this);
		set_foul_minus5.setOnLongClickListener(this);
		set_timeout_plus5.setOnLongClickListener(this);
		set_timeout_minus5.setOnLongClickListener(this);
		set_overtime_plus5.setOnLongClickListener(this);
		set_overtime_minus5.setOnLongClickListener(this);

		//ラジオグループ
		set_countup_group.setOnCheckedChangeListener(this);
		set_arrow_group.setOnCheckedChangeListener(this);

		set_period_group.setOnCheckedChangeListener(this);
		set_mode_group.setOnCheckedChangeListener(this);
		set_period_group8.setOnCheckedChangeListener(this);

		//チェックボックス
		set_interval.setOnCheckedChangeListener(this);
		set_loop.setOnCheckedChangeListener(this);
		set_auto.setOnCheckedChangeListener(this);
		set_center.setOnCheckedChangeListener(this);
		set_clock14.setOnCheckedChangeListener(this);
		set_separate.setOnCheckedChangeListener(this);
		
		set_endless.setOnCheckedChangeListener(this);
		
		set_fullscreen.setOnCheckedChangeListener(this);
		set_sound.setOnCheckedChangeListener(this);
		set_screen.setOnCheckedChangeListener(this);
		set_delay.setOnCheckedChangeListener(this);
		set_bluetooth.setOnCheckedChangeListener(this);
		
		set_centerS.setOnCheckedChangeListener(this);
		set_scoreS.setOnCheckedChangeListener(this);
		set_center8.setOnCheckedChangeListener(this);
		set_score8.setOnCheckedChangeListener(this);
		set_goal8.setOnCheckedChangeListener(this);
		
		set_penalty_timer.setOnCheckedChangeListener(this);
		set_penalty_sound.setOnCheckedChangeListener(this);
		
		//その他
		set_color.setOnCheckedChangeListener(this);
		set_english.setOnCheckedChangeListener(this);
		
		set_minor_minite.setOnTouchListener(this);
		set_minor_second.setOnTouchListener(this);
		set_minor_plus.setOnTouchListener(this);
		set_minor_minus.setOnTouchListener(this);
		set_minor_plus.setOnLongClickListener(this);
		set_minor_minus.setOnLongClickListener(this);

		set_before_view.setOnTouchListener(this);
		set_before.setOnCheckedChangeListener(this);
		
		
		set_zero.setOnCheckedChangeListener(this);
		set_minor_minite.setTypeface(digi.digitalMonoFont);
		set_minor_second.setTypeface(digi.digitalMonoFont);

		set_beforeminite.setTypeface(digi.digitalMonoFont);
		set_beforesecond.setTypeface(digi.digitalMonoFont);

		set_back.setOnCheckedChangeListener(this);//back
		
		set_resetfoul_group.setOnCheckedChangeListener(this);
		set_resettimeout_group.setOnCheckedChangeListener(this);
		
		set_clockscore.setOnCheckedChangeListener(this);
		
		set_foul5.setTypeface(digi.digitalMonoFont);
		set_timeout5.setTypeface(digi.digitalMonoFont);
		set_overtime_minite5.setTypeface(digi.digitalMonoFont);
		set_overtime_second5.setTypeface(digi.digitalMonoFont);

		set_endless5.setOnCheckedChangeListener(this);

		set_minite.setTypeface(digi.digitalMonoFont);
		set_second.setTypeface(digi.digitalMonoFont);
		set_interval_minite.setTypeface(digi.digitalMonoFont);
		set_interval_second.setTypeface(digi.digitalMonoFont);
		set_half_minite.setTypeface(digi.digitalMonoFont);
		set_half_second.setTypeface(digi.digitalMonoFont);
		set_delay_second.setTypeface(digi.digitalMonoFont);
		set_clock.setTypeface(digi.digitalMonoFont);
		set_delay_second.setTypeface(digi.digitalMonoFont);
		set_foul.setTypeface(digi.digitalMonoFont);
		set_timeout.setTypeface(digi.digitalMonoFont);
		set_overtime_minite.setTypeface(digi.digitalMonoFont);
		set_overtime_second.setTypeface(digi.digitalMonoFont);
		set_overtime_minite8.setTypeface(digi.digitalMonoFont);
		set_overtime_second8.setTypeface(digi.digitalMonoFont);

        //音量ボタンで音楽ストリームを調整
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        //view visible on
        set_timer_view.setVisibility(View.VISIBLE);
        set_interval_view.setVisibility(View.VISIBLE);
        set_period_view5.setVisibility(View.VISIBLE);
        set_foul_view5.setVisibility(View.VISIBLE);
        set_timeout_view5.setVisibility(View.VISIBLE);
        
		// Hands the mode header and the filled mode-button array to SwitchActivity.visibleMode. It
		// runs after the VISIBLE calls above, and the GONE calls below touch only the half-time,
		// arrow and auto views.
		SwitchActivity switchAct = new SwitchActivity(digi);
		switchAct.visibleMode(set_mode_view, set_mode);

        // These rows use GONE so they take no layout space. The interval rows in onStart use
        // INVISIBLE instead, which keeps their space reserved.
        set_half_time.setVisibility(View.GONE);
		set_half_linear.setVisibility(View.GONE);

        set_arrow_text.setVisibility(View.GONE);
		set_arrow_group.setVisibility(View.GONE);

        set_auto_text.setVisibility(View.GONE);
		set_auto.setVisibility(View.GONE);
	}

	
	@Override
	public void onStart() {
		super.onStart();
		
		// While this is true, both checked-change callbacks skip the key sound, so the setChecked
		// and check calls below, which fire those callbacks, stay silent; the flag is cleared at
		// the end of this method.
		startFlg = true;
		
		//カウンター０秒設定
		cntM = 0;
		cntS = 0;
		
		//ミニッツかセコンドかチェック用
		mActiveFlg = true;
		sActiveFlg = false;
		imActiveFlg = true;
		isActiveFlg = false;
		hmActiveFlg = true;
		hsActiveFlg = false;
		omActiveFlg = true;
		osActiveFlg = false;

        // Cancel is the starting outcome: the save branch in onTouch is the only code here that
        // clears dismissCancelFlg or sets the other two flags.
        digi.dismissFlg = false;
        digi.dismissTimerFlg = false;
        digi.dismissCancelFlg = true;

        //時間設定
        set_minite.setBackgroundColor(digi.intBlue);	//背景を青に
        set_minite.setTextColor(digi.intWhite);	//文字を白に
        set_second.setBackgroundColor(digi.intGray);	//背景をグレーに
        set_second.setTextColor(digi.intBlack);	//文字を黒に
        
        
        // Opens the time section and collapses every other section; a touch on a section header
        // changes this later.
        activeSet(set_timer_view);
        
        //インターバリング設定
        set_interval_minite.setBackgroundColor(digi.intBlue);	//背景を青に
        set_interval_minite.setTextColor(digi.intWhite);	//文字を白に
        set_interval_second.setBackgroundColor(digi.intGray);	//背景をグレーに
        set_interval_second.setTextColor(digi.intBlack);	//文字を黒に

        //オーバータイム設定
        set_overtime_minite5.setBackgroundColor(digi.intBlue);	//背景を青に
        set_overtime_minite5.setTextColor(digi.intWhite);	//文字を白に
        set_overtime_second5.setBackgroundColor(digi.intGray);	//背景をグレーに
        set_overtime_second5.setTextColor(digi.intBlack);	//文字を黒に

        //ファール・タイムアウト設定
        set_foul5.setBackgroundColor(digi.intBlue);	//背景を青に
        set_foul5.setTextColor(digi.intWhite);	//文字を白に
        set_timeout5.setBackgroundColor(digi.intBlue);	//背景を青に
        set_timeout5.setTextColor(digi.intWhite);	//文字を白に
        
        //preference設定値準備
        strMinite = digi.sharedPref.getString("pref_minite", "20");
        // Defaults are "20" and "00" when nothing was saved. The start copies let save detect what
        // changed while the dialog was open.
        strSecond= digi.sharedPref.getString("pref_second", "00");
        strStartMinite = strMinite;
        strStartSecond = strSecond;
        
        //前回設定の時間を表示
        set_minite.setText(strMinite);
        set_second.setText(strSecond);
        
        //preference設定値準備
        intervalFlg = digi.sharedPref.getBoolean("pref_interval_flg", false);
        strMInterval = digi.sharedPref.getString("pref_interval_minite", "01");
        strSInterval = digi.sharedPref.getString("pref_interval_second", "00");
        // These interval snapshots are compared in the save branch only when the count direction
        // is "up".
        strStartMInterval = strMInterval;
        strStartSInterval = strSInterval;
        intervalLoopFlg = digi.sharedPref.getBoolean("pref_interval_loop", false);
        
        // setChecked fires onCheckedChanged only when the state actually changes, so the explicit
        // branch below is still needed when the box already matches the stored flag.
        set_interval.setChecked(intervalFlg);
        
        if (intervalFlg) {
	        set_interval_time.setVisibility(View.VISIBLE);
			set_interval_linear.setVisibility(View.VISIBLE);
			set_loop_text.setVisibility(View.VISIBLE);
			set_loop.setVisibility(View.VISIBLE);
        } else {
	        // INVISIBLE rather than GONE keeps the rows' space, so the layout does not jump when
	        // the interval box is toggled.
	        set_interval_time.setVisibility(View.INVISIBLE);
			set_interval_linear.setVisibility(View.INVISIBLE);
			set_loop_text.setVisibility(View.INVISIBLE);
			set_loop.setVisibility(View.INVISIBLE);
        }
        
        //前回設定の時間を表示
        set_interval_minite.setText(strMInterval);
        set_interval_second.setText(strSInterval);
        set_loop.setChecked(intervalLoopFlg);
      
        //カウントアップ・ダウン
    	strCountup = digi.sharedPref.getString("pref_countup", "down");
    	
    	// contains() accepts any stored text that holds the word, with "up" tested first. The
    	// value is then replaced by the bare literal, so the == tests in the save branch compare
    	// matching literals. Stored text that holds neither word leaves strStartCountup and the
    	// group's selection as they were.
    	if (strCountup.contains("up")) {
    		strCountup = "up";
    		strStartCountup = "up";
    		set_countup_group.check(R.id.set_count_up);
    	} else if (strCountup.contains("down")) {
    		strCountup = "down";
    		strStartCountup = "down";
    	    set_countup_group.check(R.id.set_count_down);
    	} 
        
		//オーバータイム
		strMOvertime = digi.sharedPref.getString("pref_overtime_minite5", "05");
		strSOvertime = digi.sharedPref.getString("pref_overtime_second5", "00");
		//前回設定の時間を表示
		set_overtime_minite5.setText(strMOvertime);
		set_overtime_second5.setText(strSOvertime);
		
        //ファール上限
		strFoul = digi.sharedPref.getString("pref_foul_max5", "05");
        //前回設定の値を表示
		set_foul5.setText(strFoul);

    	//ファール無制限
		endlessFoulFlg5 = digi.sharedPref.getBoolean("pref_foul_endless5", false);
		//前回設定を表示
		set_endless5.setChecked(endlessFoulFlg5);

        //タイムアウト上限
		strTimeout = digi.sharedPref.getString("pref_timeout_max5", "01");
        //前回設定の値を表示
		set_timeout5.setText(strTimeout);
		
		//ブルートゥース
		bluetoothFlg = digi.sharedPref.getBoolean("pref_bluetooth", false);
		//前回設定を表示
		set_bluetooth.setChecked(bluetoothFlg);

		//フルスクリーン
		fullscreenFlg = digi.sharedPref.getBoolean("pref_screen_full", true);
		//前回設定を表示
		set_fullscreen.setChecked(fullscreenFlg);

		//サウンド
		digi.soundSetFlg = digi.sharedPref.getBoolean("pref_sound", true);
		//前回設定を表示
		set_sound.setChecked(digi.soundSetFlg);

		//スクリーンロック
		screenFlg = digi.sharedPref.getBoolean("pref_screen_lock", true);
		//前回設定を表示
		set_screen.setChecked(screenFlg);
         
		//モード
    	strMode = digi.sharedPref.getString("pref_mode", "mode5");
    	// Each branch snapshots the mode, normalises it to the bare name and checks its button. A
    	// stored value is matched by the first name it contains, in this order. A value that
    	// matches no branch leaves strMode holding the raw stored text and strStartMode as it was.
    	if (strMode.contains("mode2")) {
    		strStartMode = "mode2";
    		strMode = "mode2";
    		set_mode_group.check(R.id.set_mode_mode2);
    	} else if (strMode.contains("modeC")) {
    		strStartMode = "modeC";
    		strMode = "modeC";
    	    set_mode_group.check(R.id.set_mode_modeC);
    	} else if (strMode.contains("modeB")) {
    		strStartMode = "modeB";
    		strMode = "modeB";
    	    set_mode_group.check(R.id.set_mode_modeB);
        } else if (strMode.contains("mode1")) {
    		strStartMode = "mode1";
    		strMode = "mode1";
    	    set_mode_group.check(R.id.set_mode_mode1);
        } else if (strMode.contains("modeS")) {
    		strStartMode = "modeS";
    		strMode = "modeS";
    	    set_mode_group.check(R.id.set_mode_modeS);
        }   else if (strMode.contains("modeT")) {
    		strStartMode = "modeT";
    		strMode = "modeT";
    	    set_mode_group.check(R.id.set_mode_modeT);
        }   else if (strMode.contains("mode5")) {
    		strStartMode = "mode5";
    		strMode = "mode5";
    	    set_mode_group.check(R.id.set_mode_mode5);
        }   else if (strMode.contains("mode6")) {
    		strStartMode = "mode6";
    		strMode = "mode6";
    	    set_mode_group.check(R.id.set_mode_mode6);
        }   else if (strMode.contains("modeM")) {
    		strStartMode = "modeM";
    		strMode = "modeM";
    	    set_mode_group.check(R.id.set_mode_modeM);
        }   else if (strMode.contains("mode7")) {
    		strStartMode = "mode7";
    		strMode = "mode7";
    	    set_mode_group.check(R.id.set_mode_mode7);
        }   else if (strMode.contains("modeD")) {
    		strStartMode = "modeD";
    		strMode = "modeD";
    	    set_mode_group.check(R.id.set_mode_modeD);
        }   else if (strMode.contains("mode8")) {
    		strStartMode = "mode8";
    		strMode = "mode8";
    	    set_mode_group.check(R.id.set_mode_mode8);
        }   else if (strMode.contains("mode9")) {
    		strStartMode = "mode9";
    		strMode = "mode9";
    	    set_mode_group.check(R.id.set_mode_mode9);
        }   else if (strMode.contains("mod10")) {
    		strStartMode = "mod10";
    		strMode = "mod10";
    	    set_mode_group.check(R.id.set_mode_mod10);
        }   else if (strMode.contains("mod11")) {
    		strStartMode = "mod11";
    		strMode = "mod11";
    	    set_mode_group.check(R.id.set_mode_mod11);
        }   else if (strMode.contains("mod12")) {
    		strStartMode = "mod12";
    		strMode = "mod12";
    	    set_mode_group.check(R.id.set_mode_mod12);
        }

    	//スクロールアップダウンを0にして元に戻す
        set_scroll_view.scrollTo(0, 0);
		
		//フルスクリーン設定を反映
		resetLayout();
		
		// From here on, checked changes come from the user and play the key sound.
		startFlg = false;
	}

	@Override
	public void onCheckedChanged(CompoundButton cb, boolean isChecked) {

		// Records checkbox states in fields that setPref writes; nothing is saved here. After a
		// cancel the stored preferences are unchanged, but the sound toggle has already changed
		// the activity's soundSetFlg until onStart reloads it.
		switch (cb.getId()) {
			case R.id.set_interval:                //Boolean interval flg
				intervalFlg = isChecked;
				// Same visibility rule as in onStart, so toggling the box shows or hides the
				// interval time and loop rows at once.
				if (intervalFlg) {
					set_interval_time.setVisibility(View.VISIBLE);
					set_interval_linear.setVisibility(View.VISIBLE);
					set_loop_text.setVisibility(View.VISIBLE);
					set_loop.setVisibility(View.VISIBLE);
				} else {
					set_interval_time.setVisibility(View.INVISIBLE);
					set_interval_linear.setVisibility(View.INVISIBLE);
					set_loop_text.setVisibility(View.INVISIBLE);
					set_loop.setVisibility(View.INVISIBLE);
				}
				break;

			case R.id.set_loop:                //Boolean loop flg
				intervalLoopFlg = isChecked;
				break;
			case R.id.set_center:                //Boolean center flg
				centerFlg = isChecked;
				break;
			case R.id.set_endless5:                //Boolean endless flg
				endlessFoulFlg5 = isChecked;
				break;
			case R.id.set_fullscreen:                //Boolean fullscreen flg
				fullscreenFlg = isChecked;
				break;
			case R.id.set_sound:                //Boolean sound flg
				digi.soundSetFlg = isChecked;
				break;
			case R.id.set_screen:                //Boolean screen flg
				screenFlg = isChecked;
				break;
			case R.id.set_bluetooth:                //Boolean bluetooth flg
				bluetoothFlg = isChecked;
				break;
			default:
				break;
		}

		// Checked only after the field update, so values loaded in onStart are still recorded but
		// make no sound.
		if(!startFlg){
			digi.buttonSound();
		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (!startFlg) {
			digi.buttonSound();
		}

		//checkedButtonは常に一つにしかチェックが入っていないので多くなっても大丈夫。
        if (checkedId != View.NO_ID) {

            // The checked id is turned back into its button and matched by identity against the
            // mode array and the two count buttons. A button from the period, arrow or reset
            // groups matches nothing and changes no field.
            checkedButton = (RadioButton) findViewById(checkedId);

		    //モード設定
            if (checkedButton == set_mode[0]) {
                strMode = "mode2";
            } else if (checkedButton == set_mode[1]) {
                strMode = "modeC";
            } else if (checkedButton == set_mode[2]) {
                strMode = "modeB";
            } else if (checkedButton == set_mode[3]) {
                strMode = "mode1";
            } else if (checkedButton == set_mode[4]) {
                strMode = "modeS";
            } else if (checkedButton == set_mode[5]) {
                strMode = "modeT";
            } else if (checkedButton == set_mode[6]) {
                strMode = "mode5";
            } else if (checkedButton == set_mode[7]) {
                strMode = "mode6";
            } else if (checkedButton == set_mode[8]) {
                strMode = "modeM";
            } else if (checkedButton == set_mode[9]) {
                strMode = "mode7";
            } else if (checkedButton == set_mode[10]) {
                strMode = "modeD";
            } else if (checkedButton == set_mode[11]) {
                strMode = "mode8";
            } else if (checkedButton == set_mode[12]) {
                strMode = "mode9";
            } else if (checkedButton == set_mode[13]) {
                strMode = "mod10";
            } else if (checkedButton == set_mode[14]) {
                strMode = "mod11";
            } else if (checkedButton == set_mode[15]) {
                strMode = "mod12";
            }

            //カウントアップ・ダウン//
            if (checkedButton == set_count_up) {
                strCountup = "up";
            } else if (checkedButton == set_count_down) {
                strCountup = "down";
            }
        }
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Every step runs on ACTION_DOWN, so a press acts at once, while ACTION_UP and
		// ACTION_CANCEL only stop repeats. Returning false leaves the event to the view's own
		// handling, which is what still lets onLongClick fire.
		final int action = event.getAction();

	    switch (action) {
	        case MotionEvent.ACTION_DOWN:
	            if (v == set_minite) {
					digi.buttonSound();
	            	// A tap on minutes switches focus only when seconds are active; a tap on the
	            	// field that is already active only plays the sound.
	            	if (sActiveFlg) {
	            		activeMinite();
	            	}
	                
                } else if (v == set_second) {
					digi.buttonSound();
	            	if (mActiveFlg) {
	            		activeSecond();
	            	}
	                
                } 	else if (v == set_timer1) {	//ボタン１
					digi.buttonSound();
	            	// Each digit button passes its value to setNum, which writes it into whichever
	            	// of minutes or seconds is active.
	            	setNum(1);
	            	
                } 	else if (v == set_timer2) { //	ボタン２
					digi.buttonSound();
	            	setNum(2);
	            	
                } 	else if (v == set_timer3) { //	ボタン３
					digi.buttonSound();
	            	setNum(3);
	            	
                } 	else if (v == set_timer4) { //	ボタン４
					digi.buttonSound();
	            	setNum(4);
	            	
                } 	else if (v == set_timer5) {	//ボタン５
					digi.buttonSound();
	            	setNum(5);
	            	
                } 	else if (v == set_timer6) {	//ボタン６
					digi.buttonSound();
	            	setNum(6);
	            	
                } 	else if (v == set_timer7) {	//ボタン７
					digi.buttonSound();
	            	setNum(7);
	            	
                } 	else if (v == set_timer8) {	//ボタン８
					digi.buttonSound();
	            	setNum(8);
	            	
                } 	else if (v == set_timer9) {	//ボタン９
					digi.buttonSound();
	            	setNum(9);
	            	
                } 	else if (v == set_timer0) {	//ボタン０
					digi.buttonSound();
	            	setNum(0);
	            	
                } 	else if (v == set_timerC) { //	分・秒の切り替え
					digi.buttonSound();
					// Toggles which field receives digits without changing either value, and
					// leaves cntM and cntS as they are.
					if (sActiveFlg) {
						activeMinite();
					} else {
						activeSecond();
					}
		            
                } else if (v == set_interval_minite) {
					digi.buttonSound();
	            	// Same rule as the main time fields: interval minutes take focus only if
	            	// interval seconds are currently active.
	            	if (isActiveFlg) {
	            		activeMInterval();
	            	}
	                
                } else if (v == set_interval_second) {
					digi.buttonSound();
	            	if (imActiveFlg) {
	            		activeSInterval();
	            	}
	                
                } else if (v == set_half_minite) {
					digi.buttonSound();
	            	if (hsActiveFlg) {
	            		activeMHalf();
	            	}
	                
                } else if (v == set_half_second) {
					digi.buttonSound();
	            	if (hmActiveFlg) {
	            		activeSHalf();
	            	}
	                
                } else if (v == set_interval_plus) {
					digi.buttonSound();
					// Applies one step at once; if the press turns into a long click, a thread
					// then repeats the same step.
					iPlus();
					
				} else if (v == set_interval_minus) {
					digi.buttonSound();		
					iMinus();
					
				} else if (v == set_half_plus) {
					digi.buttonSound();
					hPlus();
					
				} else if (v == set_half_minus) {
					digi.buttonSound();		
					hMinus();
					
				} else if (v == set_foul_plus5) {
					digi.buttonSound();		
		            //カウントアップ
		            foulPlus5();
					
				} else if (v == set_foul_minus5) {
					digi.buttonSound();		
					foulMinus5();
					
				} else if (v == set_timeout_plus5) {
					digi.buttonSound();		
					timeoutPlus5();
					
				} else if (v == set_timeout_minus5) {
					digi.buttonSound();		
					timeoutMinus5();

                } else if (v == set_overtime_minite5) {
                    digi.buttonSound();
                    // Same pattern as the other two-field editors: the tap switches focus only
                    // when the opposite overtime field is active.
                    if (osActiveFlg) {
                        activeMOvertime5();
                    }

                } else if (v == set_overtime_second5) {
                    digi.buttonSound();
                    if (omActiveFlg) {
                        activeSOvertime5();
                    }

                } else if (v == set_overtime_plus5) {
                    digi.buttonSound();
                    oPlus5();

                } else if (v == set_overtime_minus5) {
                    digi.buttonSound();
                    oMinus5();

                } else if (v == set_timer_view) {
					digi.buttonSound();
					// Header taps open their own section and collapse the rest through activeSet.
					activeSet(v);

				} else if (v == set_foul_view5) {
					digi.buttonSound();
					activeSet(v);

				} else if (v == set_timeout_view5) {
					digi.buttonSound();
					activeSet(v);

				} else if (v == set_period_view5) {
					digi.buttonSound();
					activeSet(v);

				} else if (v == set_interval_view) {
					digi.buttonSound();
					activeSet(v);

				} else if (v == set_bar_view) {
					digi.buttonSound();
					activeSet(v);

				} else if (v == set_sound_view) {
					digi.buttonSound();
					activeSet(v);

				} else if (v == set_screen_view) {
					digi.buttonSound();
					activeSet(v);

				} else if (v == set_bluetooth_view) {
					digi.buttonSound();
					activeSet(v);

				} else if (v == set_mode_view) {
					digi.buttonSound();
					activeSet(v);
					
				} else if (v == set_save) {		//SAVEボタン
					// The save branch is the only code that clears this flag, so cancel leaves the
					// true value set in onStart.
					digi.dismissCancelFlg = false;

					// Only the first matching test sets a flag: a mode change sets dismissFlg
					// alone, and the time tests count only when the direction is "up". Example:
					// counting up with minutes changed from 20 to 15 fails the first two tests,
					// and the third sets dismissTimerFlg; the same edit while counting down sets
					// nothing.
					if (strStartMode != strMode) {
						digi.dismissFlg = true;
					} else if (strStartCountup != strCountup) {
						digi.dismissTimerFlg = true;
					} else if (!strStartMinite.equals(set_minite.getText().toString()) && strCountup == "up") {
						digi.dismissTimerFlg = true;
					} else if (!strStartSecond.equals(set_second.getText().toString()) && strCountup == "up") {
						digi.dismissTimerFlg = true;
					} else if (!strStartMInterval.equals(strMInterval) && strCountup == "up") {
						digi.dismissTimerFlg = true;
					} else if (!strStartSInterval.equals(strSInterval) && strCountup == "up") {
						digi.dismissTimerFlg = true;
					}


					// The preferences are written before dismiss, so the stored values are in
					// place by the time the dialog closes.
					setPref();
					dismiss();
					
				} else if (v == set_cancel) {	//CANCELボタン
					// Closes without setPref; the next onStart reloads from the preferences, so
					// the unsaved edits still shown in the views are dropped.
					dismiss();
					
				} else if (v == set_scroll_up) {	//上矢印ボタン
					digi.buttonSound();
					scrollUp();
					
				} else if (v== set_scroll_down) {	//下矢印ボタン
					digi.buttonSound();
					scrollDown();
				}
	            break;
	            
	        case MotionEvent.ACTION_UP:
	        case MotionEvent.ACTION_CANCEL:
	        	// Releasing the finger, or the scroll view taking the gesture, ends any repeat
	        	// loop started by onLongClick.
	        	cntRepeatFlg = false;
	            break;
	    }
		return false;
	}
	
	//長押しで連続入力スレッドを開始
	@Override
	public boolean onLongClick(View lv) {
		// Each branch starts a thread that repeats one step until ACTION_UP or ACTION_CANCEL clears
		// cntRepeatFlg. The press already applied one step on ACTION_DOWN. Registered views without
		// a branch here start nothing, and returning false leaves the long click unconsumed.
		if (lv == set_interval_plus) {
			// The flag is set before the thread starts, so the thread's first loop test sees true;
			// the matching ACTION_UP clears it.
			cntRepeatFlg = true;
			cntThread = new Thread(cntIPlus);
			cntThread.start();
		} else if (lv == set_interval_minus) {
			cntRepeatFlg = true;
			cntThread = new Thread(cntIMinus);
			cntThread.start();
		} else if (lv == set_half_plus) {
			cntRepeatFlg = true;
			cntThread = new Thread(cntHPlus);
			cntThread.start();
		} else if (lv == set_half_minus) {
			cntRepeatFlg = true;
			cntThread = new Thread(cntHMinus);
			cntThread.start();
		} else if (lv == set_scroll_up) {
			// Scroll repeats step faster than value repeats: 10 pixels every 10 ms instead of one
			// value step every 100 ms.
			cntRepeatFlg = true;
			cntThread = new Thread(cntScrollUp);
			cntThread.start();
		} else if (lv == set_scroll_down) {
			cntRepeatFlg = true;
			cntThread = new Thread(cntScrollDown);
			cntThread.start();
		} else if (lv == set_overtime_plus5) {
			cntRepeatFlg = true;
			cntThread = new Thread(cntOPlus);
			cntThread.start();
		} else if (lv == set_overtime_minus5) {
			cntRepeatFlg = true;
			cntThread = new Thread(cntOMinus);
			cntThread.start();
		} else if (lv == set_foul_plus5) {
			cntRepeatFlg = true;
			cntThread = new Thread(cntFPlus);
			cntThread.start();
		} else if (lv == set_foul_minus5) {
			cntRepeatFlg = true;
			cntThread = new Thread(cntFMinus);
			cntThread.start();
		} else if (lv == set_timeout_plus5) {
			cntRepeatFlg = true;
			cntThread = new Thread(cntTPlus);
			cntThread.start();
		} else if (lv == set_timeout_minus5) {
			cntRepeatFlg = true;
			cntThread = new Thread(cntTMinus);
			cntThread.start();
		}
		
		return false;
	}

	public void scrollUp() {
		// Moves 50 pixels per tap. smoothScrollTo keeps the target inside the scroll range, so at
		// scrollY 30 the target of -20 stops at the top.
		int i = set_scroll_view.getScrollY();
	    set_scroll_view.smoothScrollTo(0, i-50);
	}
	
	public void scrollDown() {
		// Moves 50 pixels further down per tap; near the bottom the ScrollView stops at its
		// largest scroll position.
		int i = set_scroll_view.getScrollY();
	    set_scroll_view.smoothScrollTo(0, i+50);
	}


	
	public void activeMInterval() {
		// Makes interval minutes the target of iPlus and iMinus and dims seconds; imActiveFlg and
		// isActiveFlg always end up opposite.
		set_interval_minite.setBackgroundColor(digi.intBlue);	//背景を青に
        set_interval_minite.setTextColor(digi.intWhite);	//文字を白に
        imActiveFlg = true;
        
        set_interval_second.setBackgroundColor(digi.intGray);	//背景をグレーに
        set_interval_second.setTextColor(digi.intBlack);	//文字を黒に
        isActiveFlg = false;
	}
	
	public void activeSInterval() {
		// Makes interval seconds the step target; iPlus and iMinus then wrap within 0 to 59
		// instead of 0 to 99.
		set_interval_second.setBackgroundColor(digi.intBlue);	//背景を青に
		set_interval_second.setTextColor(digi.intWhite);	//文字を白に
        isActiveFlg = true;
        
        set_interval_minite.setBackgroundColor(digi.intGray);	//背景をグレーに
        set_interval_minite.setTextColor(digi.intBlack);	//文字を黒に
        imActiveFlg = false;
	}
	
	public void activeMHalf() {
		// Half-time counterpart of activeMInterval; hPlus and hMinus test hmActiveFlg to choose
		// their field.
		set_half_minite.setBackgroundColor(digi.intBlue);	//背景を青に
        set_half_minite.setTextColor(digi.intWhite);	//文字を白に
        hmActiveFlg = true;
        
        set_half_second.setBackgroundColor(digi.intGray);	//背景をグレーに
        set_half_second.setTextColor(digi.intBlack);	//文字を黒に
        hsActiveFlg = false;
	}
	
	public void activeSHalf() {
		// Makes half-time seconds the target of hPlus and hMinus and clears hmActiveFlg.
		set_half_second.setBackgroundColor(digi.intBlue);	//背景を青に
		set_half_second.setTextColor(digi.intWhite);	//文字を白に
		hsActiveFlg = true;
        
        set_half_minite.setBackgroundColor(digi.intGray);	//背景をグレーに
        set_half_minite.setTextColor(digi.intBlack);	//文字を黒に
        hmActiveFlg = false;
	}
	
	
	//カウントアップ
	public void iPlus() {
        // Reads the current value from the view text, so it steps from whatever is shown. It wraps
        // at the limits: minutes run 0 to 99, seconds 0 to 59. Example: seconds showing 59 become
        // 0 and are written as "00" by the %02d pattern. Text that is not a number would make
        // Integer.valueOf throw NumberFormatException.
        if (imActiveFlg) {
        	intMInterval = Integer.valueOf(set_interval_minite.getText().toString());
        	intMInterval++;
        	if (intMInterval > 99) {
        		intMInterval = 0; 
        	}
        	// strMInterval is kept in step with the view because the save branch compares it with
        	// strStartMInterval.
        	strMInterval = String.format("%1$02d", intMInterval);
        	set_interval_minite.setText(strMInterval);
        } else {
        	intSInterval = Integer.valueOf(set_interval_second.getText().toString());
        	intSInterval++;
        	if (intSInterval > 59) {
        		intSInterval = 0; 
        	} 
        	strSInterval = String.format("%1$02d", intSInterval);
        	set_interval_second.setText(strSInterval);
        }
	}
	
	//カウントダウン
	public void iMinus() {
        // Mirror of iPlus: stepping below 0 wraps to 99 minutes or 59 seconds, so "00" minutes
        // becomes "99".
        if (imActiveFlg) {
        	intMInterval = Integer.valueOf(set_interval_minite.getText().toString());
        	intMInterval--;
        	if (intMInterval < 0) {
        		intMInterval = 99; 
        	}
        	strMInterval = String.format("%1$02d", intMInterval);
        	set_interval_minite.setText(strMInterval);
        } else {
        	intSInterval = Integer.valueOf(set_interval_second.getText().toString());
        	intSInterval--;
        	if (intSInterval < 0) {
        		intSInterval = 59; 
        	} 
        	strSInterval = String.format("%1$02d", intSInterval);
        	set_interval_second.setText(strSInterval);
        }
	}
	
	//カウントアップ
	public void hPlus() {
        // Same stepping as iPlus for the half-time fields, with hmActiveFlg choosing between
        // minutes and seconds; seconds wrap without carrying into minutes.
        if (hmActiveFlg) {
        	intMHalf = Integer.valueOf(set_half_minite.getText().toString());
        	intMHalf++;
        	if (intMHalf > 99) {
        		intMHalf = 0; 
        	}
        	strMHalf = String.format("%1$02d", intMHalf);
        	set_half_minite.setText(strMHalf);
        } else {
        	intSHalf = Integer.valueOf(set_half_second.getText().toString());
        	intSHalf++;
        	if (intSHalf > 59) {
        		intSHalf = 0; 
        	} 
        	strSHalf = String.format("%1$02d", intSHalf);
        	set_half_second.setText(strSHalf);
        }
	}
	
	//カウントダウン
	public void hMinus() {
        // Decrement counterpart of hPlus: 0 minutes wraps to 99 and 0 seconds wraps to 59.
        if (hmActiveFlg) {
        	intMHalf = Integer.valueOf(set_half_minite.getText().toString());
        	intMHalf--;
        	if (intMHalf < 0) {
        		intMHalf= 99; 
        	}
        	strMHalf = String.format("%1$02d", intMHalf);
        	set_half_minite.setText(strMHalf);
        } else {
        	intSHalf = Integer.valueOf(set_half_second.getText().toString());
        	intSHalf--;
        	if (intSHalf < 0) {
        		intSHalf = 59; 
        	} 
        	strSHalf = String.format("%1$02d", intSHalf);
        	set_half_second.setText(strSHalf);
        }
	}

	//カウントアップ
	public void foulPlus5() {
    	// The foul limit wraps within 0 to 99. setPref stores strFoul, not the view text, and this
    	// method keeps the two equal; "99" steps to "00".
    	intFoul = Integer.valueOf(set_foul5.getText().toString());
    	intFoul++;
    	if (intFoul > 99) {
    		intFoul = 0; 
    	}
    	strFoul = String.format("%1$02d", intFoul);
    	set_foul5.setText(strFoul);
	}
	
	//カウントダウン
	public void foulMinus5() {
    	// Decrements the foul limit with wrap-around, so "00" steps to "99"; strFoul is updated
    	// for setPref.
    	intFoul = Integer.valueOf(set_foul5.getText().toString());
    	intFoul--;
    	if (intFoul < 0) {
    		intFoul= 99; 
    	}
    	strFoul = String.format("%1$02d", intFoul);
    	set_foul5.setText(strFoul);
	}
	
	//カウントアップ
	public void timeoutPlus5() {
    	// Timeout limit counterpart of foulPlus5; strTimeout is the value setPref writes, and "99"
    	// wraps to "00".
    	intTimeout = Integer.valueOf(set_timeout5.getText().toString());
    	intTimeout++;
    	if (intTimeout > 99) {
    		intTimeout = 0; 
    	}
    	strTimeout = String.format("%1$02d", intTimeout);
    	set_timeout5.setText(strTimeout);
	}
	
	//カウントダウン
	public void timeoutMinus5() {
	   	// Decrements the timeout limit, so "00" wraps to "99"; it reads the view text, so a
	   	// pending edit in the view is the starting point.
	   	intTimeout = Integer.valueOf(set_timeout5.getText().toString());
	   	intTimeout--;
	    	if (intTimeout < 0) {
	   		intTimeout= 99; 
	   	}
	   	strTimeout = String.format("%1$02d", intTimeout);
	   	set_timeout5.setText(strTimeout);
	}
	
	public void activeMOvertime5() {
		// Makes overtime minutes the target of oPlus5 and oMinus5; omActiveFlg and osActiveFlg
		// always end up opposite.
		set_overtime_minite5.setBackgroundColor(digi.intBlue);	//背景を青に
		set_overtime_minite5.setTextColor(digi.intWhite);	//文字を白に
         omActiveFlg = true;
         
         set_overtime_second5.setBackgroundColor(digi.intGray);	//背景をグレーに
         set_overtime_second5.setTextColor(digi.intBlack);	//文字を黒に
         osActiveFlg = false;
	}
	
	public void activeSOvertime5() {
		// Makes overtime seconds the step target, in the same blue-on and gray-off colors the
		// other editors use.
		set_overtime_second5.setBackgroundColor(digi.intBlue);
		set_overtime_second5.setTextColor(digi.intWhite);
         osActiveFlg = true;
         
         set_overtime_minite5.setBackgroundColor(digi.intGray);
         set_overtime_minite5.setTextColor(digi.intBlack);
         omActiveFlg = false;
	}
	
	//カウントアップ
	public void oPlus5() {
         // Chooses minutes or seconds by omActiveFlg. Seconds wrap without carrying, so 05:59 with
         // seconds active steps to 05:00, not 06:00. setPref saves the view text, not strMOvertime
         // or strSOvertime.
         if (omActiveFlg) {
         	intMOvertime = Integer.valueOf(set_overtime_minite5.getText().toString());
         	intMOvertime++;
         	if (intMOvertime > 99) {
         		intMOvertime = 0; 
         	}
         	strMOvertime = String.format("%1$02d", intMOvertime);
         	set_overtime_minite5.setText(strMOvertime);
         } else {
         	intSOvertime = Integer.valueOf(set_overtime_second5.getText().toString());
         	intSOvertime++;
         	if (intSOvertime > 59) {
         		intSOvertime = 0; 
         	} 
         	strSOvertime = String.format("%1$02d", intSOvertime);
         	set_overtime_second5.setText(strSOvertime);
         }
	}
	
	//カウントダウン
	public void oMinus5() {
         // Decrement counterpart of oPlus5; with minutes active "00" wraps to "99", and with
         // seconds active "00" wraps to "59".
         if (omActiveFlg) {
         	intMOvertime = Integer.valueOf(set_overtime_minite5.getText().toString());
         	intMOvertime--;
         	if (intMOvertime < 0) {
         		intMOvertime = 99; 
         	}
         	strMOvertime = String.format("%1$02d", intMOvertime);
         	set_overtime_minite5.setText(strMOvertime);
         } else {
         	intSOvertime = Integer.valueOf(set_overtime_second5.getText().toString());
         	intSOvertime--;
         	if (intSOvertime < 0) {
         		intSOvertime = 59; 
         	} 
         	strSOvertime = String.format("%1$02d", intSOvertime);
         	set_overtime_second5.setText(strSOvertime);
         }
	}
	
	
	//分設定
	public void activeMinite() {
		// Makes minutes the target of setNum. It does not reset cntM, so a minute entry left
		// half-typed continues with its next digit.
		set_minite.setBackgroundColor(digi.intBlue);	//背景を青に
         set_minite.setTextColor(digi.intWhite);	//文字を白に
         mActiveFlg = true;
         
         set_second.setBackgroundColor(digi.intGray);	//背景をグレーに
         set_second.setTextColor(digi.intBlack);	//文字を黒に
         sActiveFlg = false;
	}
	
	//秒設定
	public void activeSecond() {
		// Makes seconds the target of setNum; setNum also calls this after the second minute
		// digit.
		set_second.setBackgroundColor(digi.intBlue);
		set_second.setTextColor(digi.intWhite);
        sActiveFlg = true;
        
        set_minite.setBackgroundColor(digi.intGray);
        set_minite.setTextColor(digi.intBlack);
        mActiveFlg = false;
	}
	
	
	
	
	/**
	 * ０から９を入力した時のメソッド
	 * @param num 入力された数値
	 */
	public void setNum(int num) {
        //分の設定
        if (mActiveFlg) {
        	
        	// Typing a minute digit abandons any half-typed second entry by zeroing cntS.
        	cntS = 0;
        	cntM++;

        	strMinite = set_minite.getText().toString();
        	//イベントリスナーで0を保持していないので0だよ、全て。
        	if (cntM == 1) {
    	    	strM1 = "0";
    			strM2 = String.valueOf(num);
        	} else if (cntM == 2) {
		    	// substring(1) takes the second character of the two-character text, which is the
		    	// digit typed just before.
		    	strM1 = strMinite.substring(1);
    			strM2 = String.valueOf(num);
    			cntM = 0;
    			activeSecond();
        	}
        	set_minite.setText(strM1 + strM2);
        	
        //秒設定
        } else {
        	// Typing a second digit abandons any half-typed minute entry by zeroing cntM.
        	cntM = 0;
        	cntS++;
        	strSecond = set_second.getText().toString();
        	if (cntS == 1) {
		    	strS1 = "0";
    			strS2 = String.valueOf(num);
        	} else if (cntS == 2) {
		    	strS1 = strSecond.substring(1);
    			strS2 = String.valueOf(num);
		    	//60以上の数字は５９に直す
    			if (Integer.valueOf(strS1 + strS2)> 59) {
    				strS1 = "5";
    				strS2 = "9";
    			}
    			
    			// After two second digits, input returns to minutes, so typing alternates between
    			// a minute pair and a second pair.
    			cntS = 0;
    			activeMinite();
        	}
        	set_second.setText(strS1 + strS2);
        }
	}
	
	/**
	 * 選択されたViewのリストを表示してそれ以外を隠す
	 * @param  view 選択されたView
	 */
	public void activeSet(View view) {

	    // Resets every header to the inactive drawable and hides every section, then highlights
	    // only the header that matches the view and shows its list. A view with no branch leaves
	    // every section hidden. A new section has to be added to all three lists.
	    set_timer_view.setBackgroundDrawable(digi.drawList);
	    set_interval_view.setBackgroundDrawable(digi.drawList);
	    set_countup_view.setBackgroundDrawable(digi.drawList);
	    set_clock_view.setBackgroundDrawable(digi.drawList);
	    set_delay_view.setBackgroundDrawable(digi.drawList);
	    set_center_view.setBackgroundDrawable(digi.drawList);
	    set_foul_view5.setBackgroundDrawable(digi.drawList);
	    set_timeout_view5.setBackgroundDrawable(digi.drawList);
	    set_period_view5.setBackgroundDrawable(digi.drawList);
	    set_foul_view.setBackgroundDrawable(digi.drawList);
	    set_timeout_view.setBackgroundDrawable(digi.drawList);
	    set_period_view.setBackgroundDrawable(digi.drawList);
	    set_bluetooth_view.setBackgroundDrawable(digi.drawList);
	    set_bar_view.setBackgroundDrawable(digi.drawList);
	    set_sound_view.setBackgroundDrawable(digi.drawList);
	    set_screen_view.setBackgroundDrawable(digi.drawList);
	    set_mode_view.setBackgroundDrawable(digi.drawList);
	    
	    set_center_view8.setBackgroundDrawable(digi.drawList);
	    set_period_view8.setBackgroundDrawable(digi.drawList);
	    set_penalty_view.setBackgroundDrawable(digi.drawList);

	    set_timer_list.setVisibility(View.GONE);
	    set_interval_list.setVisibility(View.GONE);
	    set_countup_list.setVisibility(View.GONE);
	    set_clock_list.setVisibility(View.GONE);
	    set_delay_list.setVisibility(View.GONE);
	    set_center_list.setVisibility(View.GONE);
	    set_foul_list5.setVisibility(View.GONE);
	    set_timeout_list5.setVisibility(View.GONE);
	    set_period_list5.setVisibility(View.GONE);
	    set_foul_list.setVisibility(View.GONE);
	    set_timeout_list.setVisibility(View.GONE);
	    set_period_list.setVisibility(View.GONE);
	    set_bluetooth_list.setVisibility(View.GONE);
	    set_bar_list.setVisibility(View.GONE);
	    set_sound_list.setVisibility(View.GONE);
	    set_screen_list.setVisibility(View.GONE);
	    set_mode_list.setVisibility(View.GONE);
	    set_center_list8.setVisibility(View.GONE);
	    set_period_list8.setVisibility(View.GONE);
	    set_penalty_list.setVisibility(View.GONE);

	    if (view == set_timer_view) {
	        set_timer_view.setBackgroundDrawable(digi.drawListActive);
	    	set_timer_list.setVisibility(View.VISIBLE);
	    } else if (view == set_interval_view) {
	        set_interval_view.setBackgroundDrawable(digi.drawListActive);
	    	set_interval_list.setVisibility(View.VISIBLE);
	    } else if (view == set_countup_view) {
	        set_countup_view.setBackgroundDrawable(digi.drawListActive);
	    	set_countup_list.setVisibility(View.VISIBLE);
	    } else if (view == set_clock_view) {
	        set_clock_view.setBackgroundDrawable(digi.drawListActive);
	    	set_clock_list.setVisibility(View.VISIBLE);
	    } else if (view == set_delay_view) {
	        set_delay_view.setBackgroundDrawable(digi.drawListActive);
	    	set_delay_list.setVisibility(View.VISIBLE);
	    } else if (view == set_center_view) {
	        set_center_view.setBackgroundDrawable(digi.drawListActive);
	    	set_center_list.setVisibility(View.VISIBLE);
	    } else if (view == set_foul_view5) {
	        set_foul_view5.setBackgroundDrawable(digi.drawListActive);
	    	set_foul_list5.setVisibility(View.VISIBLE);
	    } else if (view == set_timeout_view5) {
	        set_timeout_view5.setBackgroundDrawable(digi.drawListActive);
	    	set_timeout_list5.setVisibility(View.VISIBLE);
	    } else if (view == set_period_view5) {
	        set_period_view5.setBackgroundDrawable(digi.drawListActive);
	    	set_period_list5.setVisibility(View.VISIBLE);
	    } else if (view == set_foul_view) {
	        set_foul_view.setBackgroundDrawable(digi.drawListActive);
	    	set_foul_list.setVisibility(View.VISIBLE);
	    } else if (view == set_timeout_view) {
	        set_timeout_view.setBackgroundDrawable(digi.drawListActive);
	    	set_timeout_list.setVisibility(View.VISIBLE);
	    } else if (view == set_period_view) {
	        set_period_view.setBackgroundDrawable(digi.drawListActive);
	    	set_period_list.setVisibility(View.VISIBLE);
	    } else if (view == set_bluetooth_view) {
	        set_bluetooth_view.setBackgroundDrawable(digi.drawListActive);
	    	set_bluetooth_list.setVisibility(View.VISIBLE);
	    } else if (view == set_bar_view) {
	        set_bar_view.setBackgroundDrawable(digi.drawListActive);
	    	set_bar_list.setVisibility(View.VISIBLE);
	    } else if (view == set_sound_view) {
	        set_sound_view.setBackgroundDrawable(digi.drawListActive);
	    	set_sound_list.setVisibility(View.VISIBLE);
	    } else if (view == set_screen_view) {
	        set_screen_view.setBackgroundDrawable(digi.drawListActive);
	    	set_screen_list.setVisibility(View.VISIBLE);
	    } else if (view == set_mode_view) {
	        set_mode_view.setBackgroundDrawable(digi.drawListActive);
	    	set_mode_list.setVisibility(View.VISIBLE);
	    
	    } else if (view == set_center_view8) {
	        set_center_view8.setBackgroundDrawable(digi.drawListActive);
	    	set_center_list8.setVisibility(View.VISIBLE);
	    } else if (view == set_period_view8) {
	        set_period_view8.setBackgroundDrawable(digi.drawListActive);
	    	set_period_list8.setVisibility(View.VISIBLE);
	    } else if (view == set_penalty_view) {
	        set_penalty_view.setBackgroundDrawable(digi.drawListActive);
	    	set_penalty_list.setVisibility(View.VISIBLE);
	    }
	}

	public void setPref() {
		// Writes under the same keys that onStart reads, so renaming a key means changing both
		// places. commit() writes synchronously before returning.
		SharedPreferences.Editor editor = digi.sharedPref.edit();
		
        // The time and interval values come from the view text, which reflects the latest digit;
        // the foul and timeout limits come from their string fields.
        editor.putString("pref_minite", set_minite.getText().toString()); //分を保存
        editor.putString("pref_second", set_second.getText().toString()); //秒を保存
        editor.putBoolean("pref_interval_flg", intervalFlg);
        editor.putBoolean("pref_interval_loop", intervalLoopFlg);
        editor.putString("pref_interval_minite", set_interval_minite.getText().toString());
        editor.putString("pref_interval_second", set_interval_second.getText().toString());
    	editor.putString("pref_overtime_minite5", set_overtime_minite5.getText().toString());
		editor.putString("pref_overtime_second5", set_overtime_second5.getText().toString());
		editor.putString("pref_foul_max5", strFoul);
		editor.putBoolean("pref_foul_endless5", endlessFoulFlg5);
		editor.putString("pref_timeout_max5", strTimeout);
		editor.putBoolean("pref_screen_full", fullscreenFlg);
		editor.putBoolean("pref_sound", digi.soundSetFlg);
		editor.putBoolean("pref_screen_lock", screenFlg);
		editor.putBoolean("pref_bluetooth", bluetoothFlg);
		
        // strMode holds the last mode button selected, or the raw stored text from onStart if no
        // known name matched.
        editor.putString("pref_mode", strMode);
		
        editor.commit();  // 変更を確定

	}
	
	public Runnable cntScrollUp = new Runnable() {
		// Runs on its own thread: it sleeps 10 ms, then posts a 10-pixel scroll to handler so the
		// view is changed on the handler's looper thread. Because the sleep comes before the post,
		// one more step can land after cntRepeatFlg is cleared.
		public void run() {
			while (cntRepeatFlg) {
				try {
			        // An interrupt only ends the sleep early; the loop still posts a step and
			        // tests cntRepeatFlg again.
			        Thread.sleep(10L);
			    } catch (InterruptedException ie) {
			    }
				handler.post(new Runnable() {
					public void run() {
						int i = set_scroll_view.getScrollY();
					    set_scroll_view.smoothScrollTo(0, i-10);
					}
				});
			}
		}
	};

	public Runnable cntScrollDown = new Runnable() {
		// Mirror of cntScrollUp: posts a 10-pixel downward scroll every 10 ms while the repeat
		// flag stays set.
		public void run() {
			while (cntRepeatFlg) {
				try {
			        Thread.sleep(10L);
			    } catch (InterruptedException ie) {
			    }
				handler.post(new Runnable() {
					public void run() {
						int i = set_scroll_view.getScrollY();
					    set_scroll_view.smoothScrollTo(0, i+10);
					}
				});
			}
		}
	};
	
	public Runnable cntFPlus = new Runnable() {
		// About ten steps a second: each pass sleeps 100 ms, then posts one key sound and one
		// foulPlus5. Holding for two seconds after the first tap adds about twenty more, wrapping
		// past 99.
		public void run() {
			while (cntRepeatFlg) {
				try {
			        Thread.sleep(100L);
			    } catch (InterruptedException ie) {
			    }
				handler.post(new Runnable() {
					public void run() {
						digi.buttonSound();
						foulPlus5();
					}
				});
			}
		}
	};
	
	public Runnable cntFMinus = new Runnable() {
		// Repeats foulMinus5 every 100 ms through handler, with a key sound for each step.
		public void run() {
			while (cntRepeatFlg) {
				try {
			        Thread.sleep(100L);
			    } catch (InterruptedException ie) {
			    }
				handler.post(new Runnable() {
					public void run() {
						digi.buttonSound();
						foulMinus5();
					}
				});
			}
		}
	};
	
	public Runnable cntTPlus = new Runnable() {
		// Repeats timeoutPlus5 every 100 ms through handler while the button is held.
		public void run() {
			while (cntRepeatFlg) {
				try {
			        Thread.sleep(100L);
			    } catch (InterruptedException ie) {
			    }
				handler.post(new Runnable() {
					public void run() {
						digi.buttonSound();
						timeoutPlus5();
					}
				});
			}
		}
	};
	
	public Runnable cntTMinus = new Runnable() {
		// Repeats timeoutMinus5 every 100 ms, wrapping from 00 to 99 as it goes.
		public void run() {
			while (cntRepeatFlg) {
				try {
			        Thread.sleep(100L);
			    } catch (InterruptedException ie) {
			    }
				handler.post(new Runnable() {
					public void run() {
						digi.buttonSound();
						timeoutMinus5();
					}
				});
			}
		}
	};
	
	public Runnable cntOPlus = new Runnable() {
		// Repeats oPlus5, so whichever overtime field is active at each step is the one that
		// changes.
		public void run() {
			while (cntRepeatFlg) {
				try {
			        Thread.sleep(100L);
			    } catch (InterruptedException ie) {
			    }
				handler.post(new Runnable() {
					public void run() {
						digi.buttonSound();
						oPlus5();
					}
				});
			}
		}
	};
	
	public Runnable cntOMinus = new Runnable() {
		// Repeats oMinus5 every 100 ms; switching the active field does not stop the repeat.
		public void run() {
			while (cntRepeatFlg) {
				try {
			        Thread.sleep(100L);
			    } catch (InterruptedException ie) {
			    }
				handler.post(new Runnable() {
					public void run() {
						digi.buttonSound();
						oMinus5();
					}
				});
			}
		}
	};
	
	public Runnable cntIPlus = new Runnable() {
		// Repeats iPlus every 100 ms, stepping interval minutes or seconds by imActiveFlg at each
		// post.
		public void run() {
			while (cntRepeatFlg) {
				try {
			        Thread.sleep(100L);
			    } catch (InterruptedException ie) {
			    }
				handler.post(new Runnable() {
					public void run() {
						digi.buttonSound();
						iPlus();
					}
				});
			}
		}
	};
	
	public Runnable cntIMinus = new Runnable() {
		// Repeats iMinus every 100 ms through handler while the finger stays down.
		public void run() {
			while (cntRepeatFlg) {
				try {
			        Thread.sleep(100L);
			    } catch (InterruptedException ie) {
			    }
				handler.post(new Runnable() {
					public void run() {
						digi.buttonSound();
						iMinus();
					}
				});
			}
		}
	};
	
	public Runnable cntHPlus = new Runnable() {
		// Repeats hPlus every 100 ms on the half-time fields.
		public void run() {
			while (cntRepeatFlg) {
				try {
			        Thread.sleep(100L);
			    } catch (InterruptedException ie) {
			    }
				handler.post(new Runnable() {
					public void run() {
						digi.buttonSound();
						hPlus();
					}
				});
			}
		}
	};
	
	public Runnable cntHMinus = new Runnable() {
		// Repeats hMinus every 100 ms while cntRepeatFlg stays true.
		public void run() {
			while (cntRepeatFlg) {
				try {
			        Thread.sleep(100L);
			    } catch (InterruptedException ie) {
			    }
				handler.post(new Runnable() {
					public void run() {
						digi.buttonSound();
						hMinus();
					}
				});
			}
		}
	};
	
    //メッセージを受けたら連続入力スレッドを停止
    protected Handler handler = new Handler() {
    	// The handler is bound to the looper of the thread that builds the dialog. Runnables
    	// posted by the repeat threads run as callbacks and never reach handleMessage, so only a
    	// sent message stops and clears cntThread.
    	@Override
    	public void handleMessage(Message msg) {
    		if (cntThread != null) {
    			cntThread.stop();
    			cntThread = null;
    		}
    	}
    };
    
	//フルスクリーン設定を反映
	public void resetLayout() {
		// Follows the activity's fullscreenSetFlg: FLAG_FULLSCREEN on this dialog's window hides
		// the status bar while the dialog shows, and clearing it brings the bar back.
		if(digi.fullscreenSetFlg) {
			//バーを隠す
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
}
