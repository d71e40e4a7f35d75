package com.seleuco.mame4all.helpers;

import android.app.Dialog;

/**
 * STAND-IN for the emulator's DialogHelper. The emulator engine is not rebuilt here; only the
 * field the launcher uses is kept.
 */
public class DialogHelper {

	/**
	 * 下载更多时显示的对话框; ArcadeManager dismisses it and clears it when that download ends.
	 */
	public static Dialog mMoreDownloadingDialog;
}
