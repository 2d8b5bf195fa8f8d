/*
 * Tests MainAct's screens and provides helpers that BookPageActTest reuses. main.state is read
 * directly: the assertions pin it to 1 while the welcome StartView shows, 5 on the book catalogue
 * and 2 on a book's chapter list. One ListView, cata_listview, serves both lists, so tapChapter
 * taps it twice, first a book row and then a chapter row of the list that replaced it. The other
 * tests cover the back and volume keys during the welcome screen, the exit confirmation, the
 * chapter menu's about dialog and bookmark intent, and an empty bookmark list.
 */
package com.torteren.activity.bushuren0511;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torteren.view.StartView;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActTest {

	/** Starts MainAct and lets the welcome animation run out by itself. */
	static MainAct startMain() {
		MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
		// Five seconds covers StartView's fade of about 3.2 s and the message it sends when done.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		return main;
	}

	static ListView list(MainAct main) {
		return (ListView) main.findViewById(R.id.cata_listview);
	}

	/**
	 * Returns the first child of a frame; on android.R.id.content that is the view the activity
	 * set.
	 */
	static View content(View frame) {
		return ((ViewGroup) frame).getChildAt(0);
	}

	static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling lets whatever the button posted run before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void key(MainAct main, int keyCode) {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
	}

	/** Taps a book row, then a chapter row, and returns the intent MainAct started. */
	static Intent tapChapter(MainAct main, int book, int chapter) {
		// Position and id are passed as the same number.
		list(main).performItemClick(null, book, book);
		list(main).performItemClick(null, chapter, chapter);
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void startShowsWelcomeThenBookCatalogue() {
		MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
		assertTrue(content(main.findViewById(android.R.id.content)) instanceof StartView);
		assertEquals(1, main.state);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(5, main.state);
		ListView books = list(main);
		assertEquals(2, books.getAdapter().getCount());
		Map<?, ?> row = (Map<?, ?>) books.getAdapter().getItem(1);
		assertEquals("山居小记·下卷", row.get("cata_bPart"));
		assertEquals("秋收与冬雪，一年山居的尾声。", row.get("cata_bInfo"));
		// Both books use cover_01, just as Const.catImage lists it twice.
		assertEquals(R.drawable.cover_01, row.get("cata_bImage"));
	}

	@Test
	public void welcomeLeavesBackAndVolumeKeysToTheSystem() {
		MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
		// During the welcome screen, MainAct returns false for volume keys, so they go to the
		// system.
		assertFalse(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		key(main, KeyEvent.KEYCODE_BACK);
		// A back press during the welcome screen finishes at once, without a dialog.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void bookRowListsItsChaptersAndBackReturns() {
		MainAct main = startMain();
		list(main).performItemClick(null, 1, 1);
		assertEquals(2, main.state);
		assertEquals("山居小记·下卷", ((TextView) main.findViewById(R.id.cata_txtview)).getText());
		assertEquals(2, list(main).getAdapter().getCount());
		assertEquals("第二章 冬雪", ((Map<?, ?>) list(main).getAdapter().getItem(1)).get("cata_chapter"));
		// Back from a chapter list returns to the two-book catalogue.
		key(main, KeyEvent.KEYCODE_BACK);
		assertEquals(5, main.state);
		assertEquals(2, list(main).getAdapter().getCount());
	}

	@Test
	public void exitAsksFirst() {
		MainAct main = startMain();
		key(main, KeyEvent.KEYCODE_BACK);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		click(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());
		// The menu key opens the same exit confirmation, and choosing positive finishes the
		// activity.
		key(main, KeyEvent.KEYCODE_MENU);
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
	}

	@Test
	public void chapterMenuOpensAboutAndBookmarks() {
		MainAct main = startMain();
		list(main).performItemClick(null, 0, 0);
		shadowOf(main).clickMenuItem(R.id.CH_ABOUT);
		Dialog about = ShadowDialog.getLatestDialog();
		assertTrue(about.isShowing());
		assertEquals(main.getString(R.string.about_contents),
				((TextView) content(about.findViewById(android.R.id.content))).getText().toString());
		shadowOf(main).clickMenuItem(R.id.CH_MARKLIST);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(BookMarkAct.class.getName(), intent.getComponent().getClassName());
		// Book 0 has three chapters.
		assertEquals(3, intent.getBundleExtra("markInfo").getInt("sumChapters"));
	}

	@Test
	public void bookmarkListWithNoneClosesWithToast() {
		BookMarkAct marks = Robolectric.buildActivity(BookMarkAct.class, markIntent()).setup().get();
		// With no bookmarks saved, the list shows a toast and finishes right away; clearing at
		// that point shows a different toast.
		assertEquals("没有书签！请添加！", ShadowToast.getTextOfLatestToast());
		assertTrue(marks.isFinishing());
		shadowOf(marks).clickMenuItem(R.id.MARK_CLEAR);
		assertEquals("没有书签！", ShadowToast.getTextOfLatestToast());
	}

	/** The intent with which MainAct's bookmark menu opens BookMarkAct. */
	static Intent markIntent() {
		MainAct main = startMain();
		list(main).performItemClick(null, 0, 0);
		shadowOf(main).clickMenuItem(R.id.CH_MARKLIST);
		return shadowOf(main).getNextStartedActivity();
	}
}
