/*
 * Fades the start image in and then sends message 1 to MainAct's myHandler. The constructor posts
 * the first frame. Each run adds 8 to alpha, redraws and posts again, until alpha reaches 255 on
 * the 32nd run, about 3.2 s after creation. exit clears isLoop and removes the pending post, so no
 * more frames follow.
 */
package com.torteren.view;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;

import com.torteren.activity.bushuren0511.MainAct;
import com.torteren.activity.bushuren0511.R;

/*************************************************************
 * 
 * 欢迎画面：start图片逐渐显现，结束后向MainAct发送消息1
 * 
 *************************************************************
 */
public class StartView extends View implements Runnable {
	private static final int FRAME_DELAY = 100;// 每帧间隔（毫秒）
	private static final int ALPHA_STEP = 8;// 每帧增加的不透明度

	public boolean isLoop = true;
	private MainAct mainAct;
	private Drawable startImage;
	private Handler handler = new Handler();
	private int alpha = 0;

	public StartView(MainAct mainAct) {
		super(mainAct);
		this.mainAct = mainAct;
		startImage = getResources().getDrawable(R.drawable.start);
		handler.postDelayed(this, FRAME_DELAY);
	}

	@Override
	public void run() {
		if (!isLoop) {
			return;
		}
		alpha += ALPHA_STEP;
		// On the 32nd run alpha is 256, so the message is sent without a redraw, and since nothing
		// is posted again it is sent only once.
		if (alpha >= 255) {
			mainAct.myHandler.sendEmptyMessage(1);
			return;
		}
		invalidate();
		handler.postDelayed(this, FRAME_DELAY);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The image is stretched to MainAct's scrWidth by scrHeight.
		startImage.setBounds(0, 0, mainAct.scrWidth, mainAct.scrHeight);
		startImage.setAlpha(alpha);
		startImage.draw(canvas);
	}

	// 停止动画
	public void exit() {
		isLoop = false;
		handler.removeCallbacks(this);
	}
}
