/*
 * Defines the cover images and the preference keys for each bookmark slot. Slot i is stored under
 * the keys markString+i, marknames+i, markChapter+i and markCurpos+i, so slot 3's part is read
 * from "marknames3".
 */
package com.torteren.util.bushuren0511;

import com.torteren.activity.bushuren0511.R;

/*************************************************************
 * 
 * 常量：书籍封面，以及书签的存储键（四个数组平行，每个书签占一个位置）
 * 
 *************************************************************
 */
public class Const {
	// 封面按books.xml中书的顺序排列
	public static final int[] catImage = { R.drawable.cover_01, R.drawable.cover_01 };

	public static final int MARK_COUNT = 7;// 书签个数上限
	public static final String[] markString = keys("markString");// 书签名
	public static final String[] markPart = keys("marknames");// 书的部分（存储键沿用marknames）
	public static final String[] markChapter = keys("markChapter");// 章节
	public static final String[] markCurpos = keys("markCurpos");// 阅读位置（百分比）

	/**
	 * For example, keys("markCurpos") returns markCurpos0 through markCurpos6.
	 */
	private static String[] keys(String prefix) {
		String[] keys = new String[MARK_COUNT];
		for (int i = 0; i < MARK_COUNT; i++) {
			keys[i] = prefix + i;
		}
		return keys;
	}
}
