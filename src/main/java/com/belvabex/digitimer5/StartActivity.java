/*
 * Reads the saved mode, which defaults to "mode5", finishes this activity, and then hands the mode
 * to SwitchActivity so that it starts the next activity.
 */
package com.belvabex.digitimer5;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

public class StartActivity extends Activity{

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		String sharedPrefStr = sharedPref.getString("pref_mode","mode5");

		finish();

		SwitchActivity switchActivity = new SwitchActivity(this);
		switchActivity.resetActivity(sharedPrefStr);
	}

}
