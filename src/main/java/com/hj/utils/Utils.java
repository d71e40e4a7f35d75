/*
 * Releases the shared resources of several utility singletons in one call.
 */
package com.hj.utils;

import com.hj.utils.install.InstallManager;

public class Utils {
	
	/** 系统各个资源释放 **/
	public static void destroy(){
		PreferenceUtil.destroy() ;
		UiUtil.destroy() ;
		InstallManager.destroy() ;
	}

}
