/*
 * Holds one game's catalogue and download data, parsed from JSON, and carries it between Android
 * components as a Parcelable. Writing and reading must follow the same sequence: a two-long array,
 * a two-int array, a seven-string array, then a snapshot count, followed by the snapshots when
 * that count is positive.
 */
package com.zennomex.xarcade.data.to;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.ParcelableCompat;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

import com.zennomex.xarcade.ArcadeManager;

public class GameTO extends ResTO {

	public long id;

	public long fileSize;

	public int num_by_button;

	public int dplusx;

	public String name;

	public String desc;

	public String icon;

	public String language;// 语言

	public String category;// 游戏分类
	
	public String downUrl;

	public String cntUrl;

	public String[] snapshontArr;

	/**
	 * index and romPath are not parceled, so a copy read from a parcel has index 0 and recomputes
	 * romPath when asked.
	 */
	public int index;

	public String romPath;

	public GameTO() {
		this.clz = Clz.GameTO;
	}

	public String getRomPath() {
		// The file name is derived from downUrl once and then cached, so a later change to downUrl
		// does not update it.
		if (romPath == null) {
			romPath = ArcadeManager.getEmulatorGameFileNameByUrl(downUrl);
		}
		return romPath;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		long[] la = new long[2];
		la[0] = id;
		la[1] = fileSize;
		dest.writeLongArray(la);
		int[] ia = new int[2];
		ia[0] = dplusx;
		ia[1] = num_by_button;
		dest.writeIntArray(ia);

		String[] strArr = new String[7];
		strArr[0] = name;
		strArr[1] = icon;
		strArr[2] = desc;
		strArr[3] = language;
		strArr[4] = category;
		strArr[5] = downUrl;
		strArr[6] = cntUrl;
		dest.writeStringArray(strArr);

		// A null array and an empty one both write 0, and the reader then leaves snapshontArr
		// null.
		if (snapshontArr != null) {
			dest.writeInt(snapshontArr.length);
			dest.writeStringArray(snapshontArr);
		} else {
			dest.writeInt(0);
		}

	}

	public GameTO(Parcel in) {
		this.clz = Clz.GameTO;
		// Parcel array reads need the same lengths that were written, so changing the writer or
		// the reader alone breaks reading.
		long[] la = new long[2];
		in.readLongArray(la);
		id = la[0];
		fileSize = la[1];

		int[] ia = new int[2];
		in.readIntArray(ia);
		dplusx = ia[0];
		num_by_button = ia[1];

		String[] sa = new String[7];
		in.readStringArray(sa);
		name = sa[0];
		icon = sa[1];
		desc = sa[2];
		language = sa[3];
		category= sa[4];
		downUrl = sa[5];
		cntUrl = sa[6];

		int ic = in.readInt();
		if (ic > 0) {
			snapshontArr = new String[ic];
			in.readStringArray(snapshontArr);
		}

	}

	public static final Parcelable.Creator<GameTO> CREATOR = ParcelableCompat
			.newCreator(new ParcelableCompatCreatorCallbacks<GameTO>() {

				@Override
				public GameTO createFromParcel(Parcel in,
						ClassLoader loader) {
					return new GameTO(in);
				}

				@Override
				public GameTO[] newArray(int size) {
					return new GameTO[size];
				}
			});

}
