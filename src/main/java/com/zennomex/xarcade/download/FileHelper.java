/*
 * Gives the emulator's root and ROM folders on external storage and creates the ROM folder on
 * demand.
 */
package com.zennomex.xarcade.download;

import android.os.Environment;

import com.zennomex.xarcade.Constants;

import java.io.File;

/**
 * ROM 文件目录
 */
public class FileHelper {

	/**
	 * 模拟器根目录, 即 Constants.ARCADE_DIR ("<sdcard>/xarcade/"). It is handed to the emulator
	 * as ROM_PATH; the ROMs themselves sit in its roms folder.
	 */
	public static final String ARCADE_DIR = Constants.ARCADE_DIR;

	/**
	 * ROM 目录 <sdcard>/xarcade/roms, 不存在时创建. The storage root is read on every call, and
	 * this is the folder the downloads are saved to ("/xarcade/roms").
	 */
	public static File getDefaultDIR() {
		File dir = new File(Environment.getExternalStorageDirectory(), Constants.ARCADE_ROMPATH);
		if (!dir.exists()) {
			// mkdirs also creates the missing parent; its result is ignored and the File is
			// returned either way.
			dir.mkdirs();
		}
		return dir;
	}
}
