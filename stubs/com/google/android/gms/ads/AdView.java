// Stand-in for the ad service's banner view, which is not rebuilt here: a view that shows
// nothing and loads no ad. Only the members Digitimer5 calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	/** Shows nothing, so it takes no room from the layout it is added to. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest adRequest) {
	}

	public void destroy() {
	}
}
