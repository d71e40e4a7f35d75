/*
 * Item record whose category and package name come from their fields or, when those are empty,
 * from the comma-separated tags.
 */
package com.hj.advsdk.to;

import android.text.TextUtils;

public class ItemTO extends ResTO {

	public long id;
	public long dirId;
	public String name;
	public String title;
	public String desc;
	public int score;
	public String icon;
	public String[] snapshots;
	public String downloadUrl;
	public String verName;
	public int verCode;
	public long fileSize;
	public long createdOn;
	public long updatedOn;
	private String pkgName;
	private String categroy;
	public String tags;

	/***
	 * 获取type类型
	 * 
	 * @return type类型
	 */
	public String getCategroy() {
		// Example: tags "game,com.x.y" give category "game". The value is kept in categroy, so
		// later calls skip the split.
		if (TextUtils.isEmpty(categroy) && !TextUtils.isEmpty(tags)) {
			String[] mStrings = tags.split(",");
			if (mStrings != null && mStrings.length > 0) {
				categroy = mStrings[0];
			}
		}
		return categroy;
	}

	public String getPkgName() {
		if (TextUtils.isEmpty(pkgName) && !TextUtils.isEmpty(tags)) {
			String[] mStrings = tags.split(",");
			// Needs at least two parts: with tags "game", pkgName stays unset and its empty or
			// null value is returned.
			if (mStrings != null && mStrings.length > 1) {
				pkgName = mStrings[1];
			}
		}
		return pkgName;
	}

}
