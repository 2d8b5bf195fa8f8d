// Stand-in for the ad SDK's ad view: a placeholder banner, no network and no real ad service.
package com.selrorio;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class AdViewLayout extends TextView {
	private AdViewInterface adViewInterface;

	public AdViewLayout(Activity activity, String key) {
		super(activity);
		setText("广告");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(0xFF3366AA);
		setHeight((int) (50 * activity.getResources().getDisplayMetrics().density));
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (adViewInterface != null) {
					adViewInterface.onClickAd();
				}
			}
		});
	}

	public void setAdViewInterface(AdViewInterface adViewInterface) {
		this.adViewInterface = adViewInterface;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (adViewInterface != null) {
			adViewInterface.onDisplayAd();
		}
	}
}
