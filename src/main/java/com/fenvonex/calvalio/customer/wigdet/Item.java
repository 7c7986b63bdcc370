package com.fenvonex.calvalio.customer.wigdet;

/**
 * One clickable row of a menu list (MenuAdapter, ActionSheet). mId is what a tap reports; for
 * rows built from a string resource it is that resource id, and the title is read from it when
 * the adapter is created.
 */
public class Item {

	public int mId;
	public String mTitle;
	public String mSubTitle;
	public String mHint;
	public int mIconRes;
	public int mHotCount;

	public Item(int id) {
		this(id, null, null, 0);
	}

	public Item(int id, int iconRes) {
		this(id, null, null, iconRes);
	}

	public Item(int id, String subTitle) {
		this(id, null, subTitle, 0);
	}

	public Item(int id, String title, String subTitle, int iconRes) {
		mId = id;
		mTitle = title;
		mSubTitle = subTitle;
		mIconRes = iconRes;
	}
}
