/*
 * Base activity whose exit method releases the library's shared resources.
 */
package com.hj.utils.activity;

import android.app.Activity;
import android.os.Bundle;

import com.hj.utils.Utils;

public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	
	/**
	 * 退出APP
	 */
	public void onExitApp(){
		// Only frees the utility singletons and does not finish the activity.
		Utils.destroy() ;
	}
}
