/*
 * Shows the main layout and, when it contains the adLayout container, sets AdViewTargeting to
 * update every time, run in test mode and use the Google Market channel, then attaches an
 * AdViewLayout that reports back to this activity. Both ad callbacks are empty.
 */
package com.selrorio;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.torteren.activity.bushuren0511.R;

public class Invoker extends Activity implements AdViewInterface{
	public void onCreate(Bundle bundle){
		super.onCreate(bundle);
		setContentView(R.layout.main);	
		
		LinearLayout layout = (LinearLayout)findViewById(R.id.adLayout);
		
		
		// Without the container nothing is configured or added, so the screen shows without an ad.
		if(null != layout){
			//设置update模式
			AdViewTargeting.setUpdateMode(AdViewTargeting.UpdateMode.EVERYTIME);
			AdViewTargeting.setRunMode(AdViewTargeting.RunMode.TEST);
			AdViewTargeting.setChannel(AdViewTargeting.Channel.GOOGLEMARKET);
			//添加广告View
			AdViewLayout adView = new AdViewLayout(this,"SDK_KEY_PLACEHOLDER");
			adView.setAdViewInterface(this);
			
			layout.addView(adView);
			layout.invalidate();
			
		}
		
	}
	
	/*
	 * AdViewInterface
	 */
	//点击广告
	@Override
	public void onClickAd() {
	}	
	//展示广告
	@Override
	public void onDisplayAd() {
	}
}
