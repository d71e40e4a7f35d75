/*
 * Handles the show-notification broadcast. It loads the ad by id from the database and checks that
 * the loop interval has passed since the last show stored in preferences. It skips ads whose
 * target app is already installed, and does nothing when no network is connected. Otherwise it
 * shows the notification and, for a positive loop time, schedules the same intent again by alarm.
 */
package com.hj.advsdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.hj.advsdk.SdkManager;
import com.hj.advsdk.db.DatabaseUtil;
import com.hj.advsdk.to.AdvTO;
import com.hj.advsdk.util.AdvUtil;
import com.hj.advsdk.util.LOG;
import com.hj.utils.NetworkUtil;
import com.hj.utils.PreferenceUtil;
import com.hj.utils.install.InstallManager;

public class AdvReceiver extends BroadcastReceiver {
	public static final String ACTION_SHOW_NOTIFICATION = "com.hj.advsdk.shownotification";
	public static final String KEY_ADV_ID = "KEY_ADV_ID";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		LOG.hj("onReceive ", ""+action);
		if(action.equals(ACTION_SHOW_NOTIFICATION)){
			Bundle extra = intent.getExtras();
			long id = extra.getLong(KEY_ADV_ID);
			AdvTO to = DatabaseUtil.getInstance(context).getAdv(id);
			
			// loopTime stays -10000 when tags fail to parse, so such ads never show; -1 and 0 both
			// pass this check.
			if(to != null && to.getLoopTime() >= -1){
				long showTime = System.currentTimeMillis();
				long lastShowTime = PreferenceUtil.getInstance(context).getLong(SdkManager.KEY_NOTIFICATION_LAST_SHOW_TIME+to.id, 0);
				// Example: with loopTime 3600000 and the last show 1000000 ms ago, 1000000 <
				// 3600000 and nothing happens. The first show reads lastShowTime 0 and passes.
				if (showTime - lastShowTime >= to.getLoopTime()) {
				// Download (1) and market (3) ads are skipped once their package is installed;
				// link ads (2) ignore installation.
				if(!((to.clickModel == 1 || to.clickModel == 3) &&InstallManager.isInstalled(context, to.getPkgName())) && NetworkUtil.hasConnectedNetwork(context)){

					// Saved per ad id before showing, so the next alarm is measured from this
					// show.
					PreferenceUtil.getInstance(context).saveLong(SdkManager.KEY_NOTIFICATION_LAST_SHOW_TIME+to.id,showTime);
					AdvUtil.showNotification(context,to);
					// A loop time of 0 or -1 shows once and schedules no further alarm.
					if(to.getLoopTime() > 0){
						AdvUtil.sendBroadcastByAlarm(context,to.getLoopTime(),intent);
					}

				}
			}
			}
		} 
	}
}
