/*
 * Base of the transfer objects: it holds the Clz tag and supplies Parcelable defaults that write
 * nothing, which GameTO overrides.
 */
package com.zennomex.xarcade.data.to;

import android.os.Parcel;
import android.os.Parcelable;

public class ResTO implements Parcelable {
	public Clz clz;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

}
