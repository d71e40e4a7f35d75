/*
 * Holds shared values in one interface: two package names, an exit result code, the app's version
 * number, string keys for stored settings and extras, file names, storage paths built from the
 * external storage root, and four page ids. Classes can use these fields by name, and implementing
 * classes can use them without qualifying them.
 */
package com.zennomex.xarcade;

import android.os.Environment;

public interface Constants {

	public static final String PKG_XARXCADE = "com.dorrevik.xarcade";

	/**
	 * This value equals the package this interface is declared in, unlike PKG_XARXCADE above.
	 */
	public static final String PKG_JIANGE_XARXCADE = "com.zennomex.xarcade";

	/**
	 * No modifier is needed here. Interface fields are implicitly public, static and final, so
	 * this field and the other unmarked ones are as visible as the public ones.
	 */
	static final int RESULT_CODE_EXIT = -1;

	/** 当前apk版本号 */
	static final int VERSION_CODE = 100;

	static final String UPGRADE_FILE_NAME = "dj_jjxbw.apk";

	static final String KEY_IS_APP_FIRST_START = "KEY_IS_APP_FIRST_START";

	/**
	 * The stored key text differs from the constant's name, so anything that reads this setting by
	 * its raw string must use KEY_IS_FIRST_SHOW_LOCAL.
	 */
	public static final String KEY_SHOW_LOCAL_DIALOG = "KEY_IS_FIRST_SHOW_LOCAL";

	public static final String KEY_FIRST_START_GAME_IN_SINGLEMODLE = "KEY_FIRST_START_GAME_IN_SINGLEMODLE";

	public static final String KEY_BAR_HEIGHT = "KEY_BAR_HEIGHT";

	public static final String KEY_APP_START_CNT = "KEY_APP_START_CNT";

	public static final String KEY_NEW_VERSION_CODE = "KEY_NEW_VERSION_CODE";

	public static final String KEY_NEW_VERSION_DESC = "KEY_NEW_VERSION_DESC";

	public static final String KEY_NEW_VERSION_CNTURL = "KEY_NEW_VERSION_CNTURL";

	public static final String KEY_NEW_VERSION_URL = "KEY_NEW_VERSION_URL";

	public static final String KEY_CAN_NOT_SHOW_UPGRADE_DIALOG_VERSION_CODE = "KEY_CAN_NOT_SHOW_UPGRADE_DIALOG_VERSION_CODE";

	static final String KEY_EXCEPTION = "KEY_EXCEPTION";

	static final String KEY_WAITING_EXCEPTION = "KEY_WAITING_EXCEPTION";

	public static final String KEY_GAMETO = "KEY_GAMETO";

	public static final String KEY_GID = "KEY_GID";

	public static final String KEY_ON_SHOWING_PAGE = "KEY_ON_SHOWING_PAGE";

	public static final String KEY_LAST_SHOWING_PAGE = "KEY_LAST_SHOWING_PAGE";

	public static final String KEY_START_ACTIVITY_FROM_START_GAME = "KEY_START_ACTIVITY_FROM_START_GAME";

	public static final String KEY_FROM_OLD_VERSION_CODE = "KEY_FROM_OLD_VERSION_CODE";

	public static final String KEY_TO_NEW_VERSION_CODE = "KEY_TO_NEW_VERSION_CODE";

	public static final String KEY_NEW_VERSION_IS_FORCE_UPFRADE = "KEY_NEW_VERSION_IS_FORCE_UPFRADE";

	public static final String KEY_ADV_ID = "KEY_ADV_ID";

	public static final String KEY_ADV_LOADING_ID = "KEY_ADV_LOADING_ID";

	public static final String KEY_LIST_FIRST_POSITION = "KEY_LIST_FIRST_POSITION";

	public static final String KEY_ADV_LINK = "KEY_ADV_LINK";

	public static final String KEY_SEARCH_KEY = "KEY_SEARCH_KEY";

	public static final String KEY_IS_DEFAULT_START_GAME_MODEL = "KEY_IS_DEFAULT_START_GAME_MODEL";

	public static final String KEY_ADV_LOADING_LINK = "KEY_ADV_LOADING_LINK";

	public static final String KEY_ADV_LOADING_ICON = "KEY_ADV_LOADING_ICON";

	public static final String KEY_ADV_NOTIFICATION_TIME = "KEY_ADV_NOTIFICATION_TIME";

	public static final String KEY_ADV_NOTIFICATION_LINKED_ID = "KEY_ADV_NOTIFICATION_LINKED_ID";

	/**
	 * The Environment call makes this a runtime value rather than a compile-time constant. It is
	 * computed once, when the interface is initialized, and the paths below are built from it.
	 */
	public static final String DIR_SDCARD = Environment.getExternalStorageDirectory().getAbsolutePath();

	public final static String PATH_NAME = "/xarcade/";

	/**
	 * The path ends with a slash, so file names can be appended without adding a separator.
	 */
	public static final String ARCADE_DIR = DIR_SDCARD + PATH_NAME;

	/**
	 * This path is relative to the storage root and starts with a slash, so NEOGEO_PATH appends it
	 * directly. A root of /storage/x gives /storage/x/xarcade/roms/neogeo.zip.
	 */
	public static final String ARCADE_ROMPATH = PATH_NAME + "roms";
	public static final String NEOGEO_PATH = DIR_SDCARD + ARCADE_ROMPATH + "/neogeo.zip";

	public static final String TO_MORE_NAME = "toMore.apk";

	/**
	 * The page ids run from 1 to 4, each distinct, and none of them is 0.
	 */
	public static final int PAGE_MORE = 1;

	public static final int PAGE_MY = 2;

	public static final int PAGE_LOCAL = 3;

	public static final int PAGE_HIDE = 4;

}
