/*
 * Parcelable base for the transfer objects, holding the raw json text. Its parcel hooks write no
 * fields and report no special contents.
 */
package com.hj.advsdk.to;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * DTO对象的基类
 * 
 */
public class ResTO implements Parcelable {
	/**
	 * 获取返回的内容转成json
	 */
	public String json;

	public ResTO() {

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

}
