/*
 * Holds one row of the book catalogue, a part name and a short description, as plain get and set
 * fields.
 */
package com.torteren.entity.bushuren0511;

// 书籍目录中的一项：书名和简介
public class BookCataEntity {
	private String bPart;
	private String bInfo;

	public String getbPart() {
		return bPart;
	}

	public void setbPart(String bPart) {
		this.bPart = bPart;
	}

	public String getbInfo() {
		return bInfo;
	}

	public void setbInfo(String bInfo) {
		this.bInfo = bInfo;
	}
}
