/*
 * Builds apk file names and full paths for items under DownloadManagerByAD.ENVIROMENT_DIR plus
 * "/download".
 */
package com.hj.advsdk.util;

import com.hj.advsdk.to.ItemTO;
import com.hj.utils.download.DownloadManagerByAD;

public class DownloadUtil {
	
	public static final String DIR_PATH = "/download";
	public static String getFileName(ItemTO to) {
		// Example: id 7 and verCode 3 give "7_3.apk", so each version gets its own file.
		return to.id + "_" + to.verCode + ".apk";
	}

	public static String getFilePath(ItemTO to) {
		return DownloadManagerByAD.ENVIROMENT_DIR + DIR_PATH + "/" + getFileName(to);
	}
}
