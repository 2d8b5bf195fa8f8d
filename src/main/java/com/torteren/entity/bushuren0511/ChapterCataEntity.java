/*
 * Holds a single chapter name for one catalogue row.
 */
package com.torteren.entity.bushuren0511;

// 章节目录中的一项：章节名
public class ChapterCataEntity {
	private String chapterName;

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}
}
