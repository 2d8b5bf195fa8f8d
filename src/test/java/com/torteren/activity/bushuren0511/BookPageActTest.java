/*
 * Runs BookPageAct under Robolectric, reaching it the way a user does: the MainActTest helpers
 * start MainAct, tap a book and a chapter, and the captured intent builds the page. page idles the
 * main looper after setup, so jumpTo's posted scroll has already run when assertions check
 * scrollY. The tests cover turning chapters at both ends, the jump and skin dialogs taking effect
 * only on OK, auto reading through to the end, filling, listing and reopening bookmarks, and
 * clearing them. Bookmark counts are read straight from the preferences through a new DateHelper.
 */
package com.torteren.activity.bushuren0511;

import static com.torteren.activity.bushuren0511.MainActTest.list;
import static com.torteren.activity.bushuren0511.MainActTest.startMain;
import static com.torteren.activity.bushuren0511.MainActTest.tapChapter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torteren.util.bushuren0511.DateHelper;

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
public class BookPageActTest {

	static BookPageAct page(Intent intent) {
		BookPageAct page = Robolectric.buildActivity(BookPageAct.class, intent).setup().get();
		idle();
		return page;
	}

	/**
	 * Runs everything already queued on the main looper, including posted scrolls.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(BookPageAct page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	static ScrollView scroll(BookPageAct page) {
		return (ScrollView) page.findViewById(R.id.MAIN_VIEW);
	}

	/**
	 * This matches getScrollRange without its floor at 0.
	 */
	static int range(BookPageAct page) {
		return page.findViewById(R.id.bconttxtview).getHeight() - scroll(page).getHeight();
	}

	/** Opens the jump dialog, picks a radio button and closes it with the given button. */
	static SeekBar jump(BookPageAct page, int radio, int button) {
		shadowOf(page).clickMenuItem(R.id.MI_JUMP);
		Dialog dlg = ShadowDialog.getLatestDialog();
		dlg.findViewById(radio).performClick();
		// The bar is read before the closing button is clicked, so it shows the preset the radio
		// button made.
		SeekBar bar = (SeekBar) dlg.findViewById(R.id.BAR_PROGRESS);
		dlg.findViewById(button).performClick();
		idle();
		assertFalse(dlg.isShowing());
		return bar;
	}

	@Test
	public void chapterTapShowsThatChapterAtTheTop() {
		BookPageAct page = page(tapChapter(startMain(), 0, 1));
		assertEquals("第二章 溪水", text(page, R.id.main_txtview));
		assertTrue(text(page, R.id.bconttxtview).startsWith("　　屋后有一条小溪"));
		assertEquals("已读0%", text(page, R.id.main_readedview));
		assertEquals(0, scroll(page).getScrollY());
	}

	@Test
	public void chaptersTurnWithinTheBook() {
		BookPageAct page = page(tapChapter(startMain(), 0, 0));
		// Going back from the first chapter only shows the top toast.
		shadowOf(page).clickMenuItem(R.id.MI_CHAPBACK);
		assertEquals(page.getString(R.string.setreadtop), ShadowToast.getTextOfLatestToast());
		assertEquals("第一章 老屋", text(page, R.id.main_txtview));
		shadowOf(page).clickMenuItem(R.id.MI_CHAPNEXT);
		shadowOf(page).clickMenuItem(R.id.MI_CHAPNEXT);
		assertEquals("第三章 邻人", text(page, R.id.main_txtview));
		assertTrue(text(page, R.id.bconttxtview).startsWith("　　住了一个月"));
		// The third chapter is the last one, so going forward from it only shows the end toast.
		shadowOf(page).clickMenuItem(R.id.MI_CHAPNEXT);
		assertEquals(page.getString(R.string.setreadend), ShadowToast.getTextOfLatestToast());
		assertEquals("第三章 邻人", text(page, R.id.main_txtview));
		shadowOf(page).clickMenuItem(R.id.MI_CHAPBACK);
		assertEquals("第二章 溪水", text(page, R.id.main_txtview));
	}

	@Test
	public void jumpMovesOnlyOnOk() {
		BookPageAct page = page(tapChapter(startMain(), 0, 0));
		// A range above 100 px makes every percentage a distinct offset, so 50% cannot land on 0.
		assertTrue(range(page) > 100);
		assertEquals(100, jump(page, R.id.BTN_END, R.id.BTN_DISCARD).getProgress());
		assertEquals(0, scroll(page).getScrollY());
		assertEquals(50, jump(page, R.id.BTN_MID, R.id.BTN_OK).getProgress());
		// (range + 1) / 2 is the same round-up jumpTo uses; for range 901 both give 451.
		assertEquals((range(page) + 1) / 2, scroll(page).getScrollY());
		assertEquals("已读50%", text(page, R.id.main_readedview));
		assertEquals(0, jump(page, R.id.BTN_BEG, R.id.BTN_OK).getProgress());
		assertEquals(0, scroll(page).getScrollY());
		assertEquals("已读0%", text(page, R.id.main_readedview));
	}

	@Test
	public void skinChangesBackgroundOnlyOnOk() {
		BookPageAct page = page(tapChapter(startMain(), 0, 0));
		// The first pass chooses the night style and presses OK, and the second chooses another
		// style but discards it, so the background stays night both times.
		int[] styles = { R.id.BTN_STYLE4, R.id.BTN_STYLE2 };
		int[] buttons = { R.id.BTN_SET_OK, R.id.BTN_SET_DISCARD };
		for (int i = 0; i < 2; i++) {
			shadowOf(page).clickMenuItem(R.id.MI_SETSKIN);
			Dialog dlg = ShadowDialog.getLatestDialog();
			dlg.findViewById(styles[i]).performClick();
			dlg.findViewById(buttons[i]).performClick();
			assertEquals(R.drawable.bg_night, shadowOf(page.findViewById(R.id.MainLl).getBackground())
					.getCreatedFromResId());
		}
	}

	@Test
	public void autoReadScrollsUntilChosenAgain() {
		BookPageAct page = page(tapChapter(startMain(), 0, 0));
		shadowOf(page).clickMenuItem(R.id.MI_AUTO);
		// One second is roughly ten 2 px steps, so y only has to be above 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		int y = scroll(page).getScrollY();
		assertTrue(y > 0);
		shadowOf(page).clickMenuItem(R.id.MI_AUTO);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Once toggled off, another second moves nothing.
		assertEquals(y, scroll(page).getScrollY());
		shadowOf(page).clickMenuItem(R.id.MI_AUTO);
		// Sixty seconds is enough for the chain to reach the end and stop by itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals(range(page), scroll(page).getScrollY());
		assertEquals("已读100%", text(page, R.id.main_readedview));
	}

	@Test
	public void savedBookmarksListInSlotOrderAndOpenWhereSaved() {
		MainAct main = startMain();
		BookPageAct first = page(tapChapter(main, 0, 0));
		// The first slot gets chapter one at 100%.
		jump(first, R.id.BTN_END, R.id.BTN_OK);
		shadowOf(first).clickMenuItem(R.id.MI_SAVEMARK);
		// MainAct is still showing book 0's chapter list, so row 1 opens chapter two at 0%, which
		// fills the second slot.
		list(main).performItemClick(null, 1, 1);
		shadowOf(page(shadowOf(main).getNextStartedActivity())).clickMenuItem(R.id.MI_SAVEMARK);
		assertEquals(2, new DateHelper(main).readInt("markId", 0));

		shadowOf(main).clickMenuItem(R.id.CH_MARKLIST);
		BookMarkAct marks = Robolectric.buildActivity(BookMarkAct.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		ListView rows = (ListView) marks.findViewById(R.id.mark_listview);
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("第一章 老屋 100%", ((Map<?, ?>) rows.getAdapter().getItem(0)).get("markName"));
		assertEquals("第二章 溪水 0%", ((Map<?, ?>) rows.getAdapter().getItem(1)).get("markName"));
		// Tapping a row closes the list and opens the page at the saved chapter and percentage;
		// 100% maps exactly onto the range.
		rows.performItemClick(null, 0, 0);
		assertTrue(marks.isFinishing());
		BookPageAct page = page(shadowOf(marks).getNextStartedActivity());
		assertEquals("第一章 老屋", text(page, R.id.main_txtview));
		assertEquals("已读100%", text(page, R.id.main_readedview));
		assertEquals(range(page), scroll(page).getScrollY());
	}

	@Test
	public void saveStopsWhenEverySlotIsUsed() {
		BookPageAct page = page(tapChapter(startMain(), 1, 0));
		// Eight saves against seven slots.
		for (int i = 0; i < 8; i++) {
			shadowOf(page).clickMenuItem(R.id.MI_SAVEMARK);
		}
		assertEquals("书签已满！请先清空书签。", ShadowToast.getTextOfLatestToast());
		assertEquals(7, new DateHelper(page).readInt("markId", 0));
	}

	@Test
	public void clearBookmarksAsksThenEmptiesThem() {
		BookPageAct page = page(tapChapter(startMain(), 0, 0));
		shadowOf(page).clickMenuItem(R.id.MI_SAVEMARK);
		BookMarkAct marks = Robolectric.buildActivity(BookMarkAct.class, MainActTest.markIntent())
				.setup().get();
		shadowOf(marks).clickMenuItem(R.id.MARK_CLEAR);
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button keeps both the bookmarks and the activity.
		MainActTest.click(dlg, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(1, new DateHelper(page).readInt("markId", 0));
		assertFalse(marks.isFinishing());
		shadowOf(marks).clickMenuItem(R.id.MARK_CLEAR);
		// The positive button empties the preferences and closes the list.
		MainActTest.click(dlg, AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, new DateHelper(page).readInt("markId", 0));
		assertTrue(marks.isFinishing());
	}
}
