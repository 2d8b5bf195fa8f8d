/*
 * Loads one chapter's text from the app's assets and keeps curPos, the whole percentage read, in
 * step with the scroll position. onCreate reads part, chapter, chapter names and start position
 * from the "bInfo" bundle, and showChapter fills the views and hands the position to jumpTo.
 * Manual scrolls, auto reading and the jump dialog all end up in setCurPos, so the label and
 * curPos always change together. doSaveMark then stores curPos with bPart and bChapter in the next
 * free bookmark slot. Auto reading is a Runnable that reposts itself on autoHandler until it
 * reaches the end, is toggled off, or onDestroy removes it.
 */
package com.torteren.activity.bushuren0511;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torteren.util.bushuren0511.Const;
import com.torteren.util.bushuren0511.DateHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/*************************************************************
 * 
 * 阅读页面：显示章节内容，处理翻章、跳转、背景、自动阅读和书签
 * 
 *************************************************************
 */

public class BookPageAct extends Activity {
	/**
	 * With a 2 px step every 100 ms, auto reading moves about 20 px per second.
	 */
	private static final int AUTO_DELAY = 100;// 自动阅读每步的间隔（毫秒）
	private static final int AUTO_STEP = 2;// 自动阅读每步滚动的像素
	// 四种阅读背景，与setmodel_view中的四个选项一一对应
	private static final int[] bgStyles = { R.drawable.bg_init,
			R.drawable.bg_classical, R.drawable.bg_green, R.drawable.bg_night };
	/**
	 * Index i here and in bgStyles name the same style, and curStyle holds that shared index.
	 */
	private static final int[] styleBtns = { R.id.BTN_STYLE1, R.id.BTN_STYLE2,
			R.id.BTN_STYLE3, R.id.BTN_STYLE4 };

	/**
	 * bChapter is zero-based: it indexes chapName directly, and readChapter adds 1 to build the
	 * file name.
	 */
	int bPart, bChapter;// 当前读到的部分和章节，bPart从1开始
	/**
	 * doChapter keeps bChapter within 0 to sumChapters - 1.
	 */
	int sumChapters;// 章节总数
	int flagMark;// 1表示从书签打开
	int curPos;// 阅读位置：本章已读的百分比（0-100）
	int curStyle = 0;
	boolean isAuto = false;
	String[] chapName;
	DateHelper dataHelper;
	LinearLayout mainLl;
	TextView txtView, readedView, contTxtView;
	ScrollView scrollView;
	/**
	 * Created during field setup on the main thread, so the auto reading steps run on the UI
	 * thread.
	 */
	Handler autoHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main);
		dataHelper = new DateHelper(this);
		mainLl = (LinearLayout) findViewById(R.id.MainLl);
		txtView = (TextView) findViewById(R.id.main_txtview);
		readedView = (TextView) findViewById(R.id.main_readedview);
		contTxtView = (TextView) findViewById(R.id.bconttxtview);
		scrollView = (ScrollView) findViewById(R.id.MAIN_VIEW);
		// 手动滚动时更新已读百分比
		scrollView.getViewTreeObserver().addOnScrollChangedListener(
				new ViewTreeObserver.OnScrollChangedListener() {
					@Override
					public void onScrollChanged() {
						updateCurPos();
					}
				});

		// The intent must carry a bInfo bundle with chapName; int keys that are missing read as 0.
		Bundle bundle = getIntent().getBundleExtra("bInfo");
		bPart = bundle.getInt("bPart");
		bChapter = bundle.getInt("bChapter");
		sumChapters = bundle.getInt("sumChapters");
		chapName = bundle.getStringArray("chapName");
		flagMark = bundle.getInt("flagMark");
		// MainAct sends bmCurPos as a float, BookMarkAct (flagMark 1) as an int.
		if (flagMark == 1) {
			curPos = bundle.getInt("bmCurPos");
		} else {
			// A float position is truncated, so 37.8 opens at 37%.
			curPos = (int) bundle.getFloat("bmCurPos");
		}
		Log.i("onCreate-bPart", bPart + "");
		Log.i("onCreate-bChapter", bChapter + "");
		showChapter(curPos);
	}

	// 显示当前章节的名字和内容，并滚动到pos
	private void showChapter(int pos) {
		txtView.setText(chapName[bChapter]);
		contTxtView.setText(readChapter());
		jumpTo(pos);
	}

	// 读取章节内容：bs<bPart>/下按章节序号（从1开始）命名的文本
	private String readChapter() {
		// For example, bPart 1 and bChapter 0 read "bs1/1.txt".
		String fileName = "bs" + bPart + "/" + (bChapter + 1) + ".txt";
		Log.i("readChapter-文件路径==", fileName);
		InputStream inputStream = null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			inputStream = getAssets().open(fileName);
			// The whole asset is collected in 1 KB reads before any decoding happens.
			byte[] buffer = new byte[1024];
			int len;
			while ((len = inputStream.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// Decoding once at the end means a multi-byte UTF-8 character split across two reads
			// still comes out whole.
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			// A missing or unreadable asset shows an empty chapter and gives the reader no
			// message.
			return "";
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	// 可滚动的高度
	private int getScrollRange() {
		// This is 0 before layout, when both heights are 0, and also when the text fits inside the
		// viewport.
		return Math.max(0, contTxtView.getHeight() - scrollView.getHeight());
	}

	// 按滚动位置算出已读百分比
	private void updateCurPos() {
		int range = getScrollRange();
		// The guard prevents division by zero, and it leaves curPos as it was while no range
		// exists yet, for example before the first layout.
		if (range > 0) {
			// Integer division rounds down: a scrollY of 450 over a range of 900 gives 50.
			setCurPos(scrollView.getScrollY() * 100 / range);
		}
	}

	private void setCurPos(int pos) {
		curPos = pos;
		readedView.setText(getString(R.string.readed) + pos + "%");
	}

	// 滚动到pos（百分比），布局完成后再滚动；向上取整，使滚动后算回的百分比不变
	private void jumpTo(final int pos) {
		// The label is set right away, because before layout the range is 0 and updateCurPos would
		// not change it.
		setCurPos(pos);
		// The post waits for the pending layout, so getScrollRange sees the real heights.
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				// Rounding up keeps the percentage stable on the way back: with range 901 and pos
				// 50, this scrolls to 451 and 451*100/901 gives 50 again, while 450 would give 49.
				scrollView.scrollTo(0, (getScrollRange() * pos + 99) / 100);
			}
		});
	}

	// 翻章：step为-1是上一章，1是下一章
	private void doChapter(int step) {
		int chapter = bChapter + step;
		if (chapter < 0) {
			displayToast(getString(R.string.setreadtop));
		} else if (chapter >= sumChapters) {
			displayToast(getString(R.string.setreadend));
		} else {
			bChapter = chapter;
			// A chapter reached by turning always opens at 0%.
			showChapter(0);
		}
	}

	// 自动阅读：再选一次停止
	private Runnable autoRead = new Runnable() {
		@Override
		public void run() {
			// At the end, or at once when nothing can scroll, the chain stops and isAuto is
			// cleared, so the next menu choice starts it again.
			if (scrollView.getScrollY() >= getScrollRange()) {
				isAuto = false;
				return;
			}
			// ScrollView clamps the scroll, so the last step lands exactly on the range, which
			// reads as 100%.
			scrollView.scrollBy(0, AUTO_STEP);
			updateCurPos();
			autoHandler.postDelayed(this, AUTO_DELAY);
		}
	};

	private void doAuto() {
		isAuto = !isAuto;
		// The pending step is removed before a new one is posted, so two chains can never run at
		// the same time.
		autoHandler.removeCallbacks(autoRead);
		if (isAuto) {
			autoHandler.postDelayed(autoRead, AUTO_DELAY);
		}
	}

	// 跳转对话框
	private void doJump() {
		final Dialog dlg = new Dialog(this);
		dlg.setContentView(R.layout.jump_view);
		dlg.setTitle(R.string.bprogress);
		final SeekBar bar = (SeekBar) dlg.findViewById(R.id.BAR_PROGRESS);
		// The bar opens at the current position.
		bar.setProgress(curPos);
		RadioGroup group = (RadioGroup) dlg.findViewById(R.id.RGP_SEL);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The radio buttons only preset the bar, and the page moves only when OK is
				// pressed.
				switch (checkedId) {
				case R.id.BTN_BEG:
					bar.setProgress(0);
					break;
				case R.id.BTN_MID:
					bar.setProgress(50);
					break;
				case R.id.BTN_END:
					bar.setProgress(100);
					break;
				}
			}
		});
		dlg.findViewById(R.id.BTN_OK).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumpTo(bar.getProgress());
				dlg.dismiss();
			}
		});
		dismissOn(dlg, R.id.BTN_DISCARD);
		dlg.show();
	}

	// 背景设置对话框
	private void doSetSkin() {
		final Dialog dlg = new Dialog(this);
		dlg.setContentView(R.layout.setmodel_view);
		dlg.setTitle(R.string.menu_readbackgroundstyle);
		final RadioGroup group = (RadioGroup) dlg.findViewById(R.id.RGP_SET);
		// Preselects the style currently in use.
		group.check(styleBtns[curStyle]);
		dlg.findViewById(R.id.BTN_SET_OK).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Maps the checked radio id back to its style index; if nothing matches, curStyle
				// and the background stay as they were.
				for (int i = 0; i < styleBtns.length; i++) {
					if (styleBtns[i] == group.getCheckedRadioButtonId()) {
						curStyle = i;
						mainLl.setBackgroundResource(bgStyles[i]);
					}
				}
				dlg.dismiss();
			}
		});
		dismissOn(dlg, R.id.BTN_SET_DISCARD);
		dlg.show();
	}

	private void dismissOn(final Dialog dlg, int buttonId) {
		dlg.findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}

	// 保存书签：写入下一个书签位置，位置用完时不再写入
	private void doSaveMark() {
		// markId is the index of the next free slot, from 0 up to Const.MARK_COUNT, and it is kept
		// in the same preferences file as the slots.
		int markId = dataHelper.readInt("markId", 0);
		// With 7 slots, the eighth save only shows this toast and markId stays at 7.
		if (markId >= Const.markString.length) {
			displayToast("书签已满！请先清空书签。");
			return;
		}
		// The label, for example "第一章 老屋 100%", is what the bookmark list shows.
		dataHelper.saveString(Const.markString[markId], chapName[bChapter] + " " + curPos + "%");
		dataHelper.saveInt(Const.markPart[markId], bPart);
		dataHelper.saveInt(Const.markChapter[markId], bChapter);
		dataHelper.saveInt(Const.markCurpos[markId], curPos);
		// The counter advances only after all four fields of the slot are written.
		dataHelper.saveInt("markId", markId + 1);
		displayToast("书签已保存！");
	}

	public void displayToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.options_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.MI_AUTO:// 自动阅读
			doAuto();
			break;
		case R.id.MI_CHAPBACK:// 上一章
			doChapter(-1);
			break;
		case R.id.MI_CHAPNEXT:// 下一章
			doChapter(1);
			break;
		case R.id.MI_JUMP:// 跳转
			doJump();
			break;
		case R.id.MI_SETSKIN:// 背景
			doSetSkin();
			break;
		case R.id.MI_SAVEMARK:// 保存书签
			doSaveMark();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		// Stops any queued step from scrolling after the activity is destroyed.
		autoHandler.removeCallbacks(autoRead);
		super.onDestroy();
	}
}
