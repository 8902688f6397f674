package com.belvabex.digitimer5;

import android.content.Context;
import android.content.Intent;
import android.view.View;

public class SwitchActivity{

	Context context;
	Intent i;

	public SwitchActivity (Context con){
		context = con;
	}

	/**
	 * Starts Digitimer5 with ACTION_VIEW. str must not be null because contains() is called on it.
	 */
	public void resetActivity (String str){
		if(str.contains("mode5")){
			i = new Intent(context, Digitimer5.class);
			i.setAction(Intent.ACTION_VIEW);
			context.startActivity(i);
		}else{
			i = new Intent(context, Digitimer5.class);
			i.setAction(Intent.ACTION_VIEW);
			context.startActivity(i);
		}
	}

	/**
	 * Shows the mode header and each mode button given; empty slots of the array are skipped.
	 */
	public void visibleMode(View view, View[] mode){
		view.setVisibility(View.VISIBLE);
		for (View v : mode) {
			if (v != null) {
				v.setVisibility(View.VISIBLE);
			}
		}
	}
}
