/*
 * A dialog over a Digitimer5 activity that offers timer, score, buzzer, Bluetooth, display and
 * settings actions as tappable images. onCreate builds the layout and registers the dialog as
 * touch listener for all ten images. onStart runs each time the dialog is shown and greys out
 * items according to the activity's timer, Bluetooth, display and connection flags. Most items act
 * on press by calling into the activity and then closing through finishPopup, which plays the
 * button sound before dismissing. The buzzer is held instead: it is pressed on touch down and
 * released on touch up or cancel.
 */
package com.belvabex.digitimer5;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;

@SuppressLint("NewApi")
public class PopupMenu5 extends Dialog implements OnTouchListener{

	/**
	 * Owning activity; every menu action and every state flag read in onStart goes through it.
	 */
	final Digitimer5 digi;

	ImageView menu_reset_timer_image;
	ImageView menu_reset_score_image;
	ImageView menu_reset_all_image;
	ImageView menu_change_score_image;
	ImageView menu_buzzer_image;
	ImageView menu_bluetooth_image;
	ImageView menu_device_image;
	ImageView menu_disconnect_image;
	ImageView menu_display_image;
	ImageView menu_setting_image;

	public PopupMenu5(Digitimer5 context){
		super(context);
		this.digi = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws when the window feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.menu_digitimer5);

		// Full screen width and only as tall as the content; the background is black at alpha 200
		// of 255, so the activity stays dimly visible behind the menu.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		ColorDrawable cd =  new ColorDrawable(Color.argb(200, 0, 0, 0));
		getWindow().setBackgroundDrawable(cd);

		menu_reset_timer_image = (ImageView) findViewById(R.id.menu_reset_timer_image);
		menu_reset_score_image = (ImageView) findViewById(R.id.menu_reset_score_image);
		menu_reset_all_image = (ImageView) findViewById(R.id.menu_reset_all_image);
		menu_change_score_image = (ImageView) findViewById(R.id.menu_change_score_image);
		menu_buzzer_image = (ImageView) findViewById(R.id.menu_buzzer_image);
		menu_bluetooth_image = (ImageView) findViewById(R.id.menu_bluetooth_image);
		menu_device_image = (ImageView) findViewById(R.id.menu_device_image);
		menu_disconnect_image = (ImageView) findViewById(R.id.menu_disconnect_image);
		menu_display_image = (ImageView) findViewById(R.id.menu_display_image);
		menu_setting_image = (ImageView) findViewById(R.id.menu_setting_image);

		menu_reset_timer_image.setOnTouchListener(this);
		menu_reset_score_image.setOnTouchListener(this);
		menu_reset_all_image.setOnTouchListener(this);
		menu_change_score_image.setOnTouchListener(this);
		menu_buzzer_image.setOnTouchListener(this);
		menu_bluetooth_image.setOnTouchListener(this);
		menu_device_image.setOnTouchListener(this);
		menu_disconnect_image.setOnTouchListener(this);
		menu_display_image.setOnTouchListener(this);
		menu_setting_image.setOnTouchListener(this);

		// While the dialog has focus, the volume keys adjust the media stream.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	@Override
	public void onStart(){
		super.onStart();
		// While the timer runs, the timer reset, reset all and score change items are disabled;
		// the score reset and buzzer items stay usable.
		if(digi.startTimerFlg){
			changeEnabled(menu_reset_timer_image, false);
			changeEnabled(menu_reset_all_image, false);
			changeEnabled(menu_change_score_image, false);
		} else {
			changeEnabled(menu_reset_timer_image, true);
			changeEnabled(menu_reset_all_image, true);
			changeEnabled(menu_change_score_image, true);
		}
		// The Bluetooth toggle itself is never disabled here; only the items that need Bluetooth
		// follow this flag.
		if(digi.bluetoothOnFlg){
			menu_bluetooth_image.setImageResource(R.drawable.ic_bluetooth_on);
			changeEnabled(menu_display_image, true);
			changeEnabled(menu_disconnect_image, true);
			changeEnabled(menu_device_image, true);

			if(digi.displayModeFlg){
				menu_display_image.setImageResource(R.drawable.ic_display_active);
			}else{
				menu_display_image.setImageResource(R.drawable.ic_display);
			}
			// Disconnect stays enabled only if at least one of the seven connections is up.
			if(digi.db.connectFlg1 || digi.db.connectFlg2 || digi.db.connectFlg3 || digi.db.connectFlg4 || digi.db.connectFlg5 || digi.db.connectFlg6 || digi.db.connectFlg7){
				menu_disconnect_image.setImageResource(R.drawable.ic_disconnect_on);
			}else{
				menu_disconnect_image.setImageResource(R.drawable.ic_disconnect_off);
				changeEnabled(menu_disconnect_image, false);
			}
			// If the adapter is already connectable and discoverable, the device item is shown as
			// on and disabled, so visibleDevice is offered only when it is not.
			if(digi.db.ba.getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE){
				menu_device_image.setImageResource(R.drawable.ic_device_on);
				changeEnabled(menu_device_image, false);
			}else{
				menu_device_image.setImageResource(R.drawable.ic_device_off);
			}
		}else{
			menu_bluetooth_image.setImageResource(R.drawable.ic_bluetooth_off);
			changeEnabled(menu_display_image, false);
			changeEnabled(menu_disconnect_image, false);
			changeEnabled(menu_device_image, false);
		}
	}

	/**
	 * A disabled image gets a black overlay at alpha 200; an enabled one gets a fully transparent
	 * filter, which clears the overlay. A disabled view does not pass touches to its
	 * OnTouchListener, so greyed items never reach onTouch.
	 */
	public void changeEnabled(ImageView obj, boolean flg){
		obj.setEnabled(flg);
		if(flg){
			obj.setColorFilter(Color.argb(0, 0, 0, 0));
		}else{
			obj.setColorFilter(Color.argb(200, 0, 0, 0));
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event){
	    // Actions fire on press rather than on release.
	    switch (event.getAction()) {
	    case MotionEvent.ACTION_DOWN:
			if(v == menu_reset_timer_image){
				digi.resetTimer(0);
				finishPopup();
			}else if(v == menu_reset_score_image){
				digi.resetScore();
				finishPopup();
			}else if(v == menu_reset_all_image){
				digi.resetAll(0);
				finishPopup();
			}else if(v == menu_change_score_image){
				digi.changeScore();
				finishPopup();
			}else if(v == menu_buzzer_image){
				// The buzzer leaves the popup open. The matching release is handled on ACTION_UP or
				// ACTION_CANCEL.
				digi.buzzerActionDown();
			}else if(v == menu_bluetooth_image){
				// Flips the flag, applies it through resetBluetooth, then stores it under
				// "pref_bluetooth"; commit writes to storage synchronously.
				digi.bluetoothFlg = digi.bluetoothFlg ? false : true;
				digi.resetBluetooth();

				SharedPreferences.Editor edit = digi.sharedPref.edit();
				edit.putBoolean("pref_bluetooth", digi.bluetoothFlg);
				edit.commit();

				finishPopup();
			}else if(v == menu_device_image){
				digi.db.visibleDevice();
				finishPopup();
			}else if(v == menu_disconnect_image){
				digi.clickDisconnect();
				finishPopup();
			}else if(v == menu_display_image){
				// The layout is rebuilt right after the flag flips, so the new display mode takes
				// effect at once.
				digi.displayModeFlg = digi.displayModeFlg ? false : true;
				digi.resetLayout();
				finishPopup();
			}else if(v == menu_setting_image){
				// The settings dialog is shown before this one is dismissed.
				digi.popupSetting.show();
				finishPopup();
			}
			break;
	    case MotionEvent.ACTION_UP:
	    case MotionEvent.ACTION_CANCEL:
	    	if(v == menu_buzzer_image){
	    		digi.buzzerActionUp();
	    	}
	    	break;
	    }
		// Returning false lets the view's own touch handling run after this listener.
		return false;
	}

	public boolean dispatchKeyEvent(KeyEvent event){
		boolean result = true;
		// The release of Back is consumed so the dialog closes through finishPopup with its sound.
		// Every other key event, including the Back press itself, goes to the default handling.
		if(event.getAction() == event.ACTION_UP && event.getKeyCode() == event.KEYCODE_BACK) {
			finishPopup();
		}else{
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}

	/**
	 * Every close path in this dialog runs through here, so each one plays the button sound.
	 */
	public void finishPopup(){
		digi.buttonSound();
		dismiss();

	}
}
