/*
 * Ad actions. showNotification posts a notification that opens NotificationActivity with the ad
 * id. sendBroadcastByAlarm delivers an intent again later. onClickAdvTO carries out the ad's click
 * model: download or install an apk, open a link, or open a market search.
 */
package com.hj.advsdk.util;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.hj.advsdk.NotificationActivity;
import com.hj.advsdk.R;
import com.hj.advsdk.receiver.AdvReceiver;
import com.hj.advsdk.to.AdvTO;
import com.hj.utils.NetworkUtil;
import com.hj.utils.download.DownloadManagerByAD;
import com.hj.utils.download.interfaces.IDownloadManger;
import com.hj.utils.install.InstallManager;

import java.io.File;

public class AdvUtil {
	//显示通知栏
	public static void showNotification(Context context, AdvTO to) {
		if(to != null){
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Intent intent = new Intent(context, NotificationActivity.class);
			intent.putExtra(AdvReceiver.KEY_ADV_ID, to.id);
			// The ad id cast to int is both the request code and the notification id, so each ad
			// has its own pending intent and one notification slot that a later show replaces.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) to.id, intent,
					PendingIntent.FLAG_ONE_SHOT);
			Notification notification = new Notification.Builder(context)
					.setSmallIcon(R.drawable.hj_advsdk_icon).setTicker(to.name)
					.setContentTitle(to.name).setContentText(to.desc)
					.setContentIntent(pendingIntent).getNotification();
			notificationManager.notify((int) to.id, notification);
			LOG.hj("showNotification", to.name+"__"+to.desc);
		}
	}
	
	/**
	 * 在 delayedTime 毫秒后通过闹钟发送 intent 广播
	 * 请求码取 intent 中的广告 id (KEY_ADV_ID)，各广告的闹钟互不替换
	 */
	public static void sendBroadcastByAlarm(Context context,long delayedTime,Intent intent) {
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		if (alarmManager != null) {
			// RTC_WAKEUP uses wall-clock time and may wake the device; for example, a delayedTime
			// of 3600000 fires one hour after now.
			alarmManager.set(AlarmManager.RTC_WAKEUP,
					System.currentTimeMillis() + delayedTime,
					PendingIntent.getBroadcast(
							context,
							(int) intent.getLongExtra(AdvReceiver.KEY_ADV_ID, 0),
							intent,
							PendingIntent.FLAG_ONE_SHOT));
		}
	}

	public static void onClickAdvTO(Context context,AdvTO to){
		// Same guards as AdvReceiver: nothing happens without a network, and download or market
		// ads do nothing once the package is installed.
		if(!NetworkUtil.hasConnectedNetwork(context)){
			return;
		}else if((to.clickModel ==1 || to.clickModel ==3) && InstallManager.isInstalled(context, to.getPkgName())){
			return;
		}
		
		if(to.clickModel ==1){
			if (!TextUtils.isEmpty(to.fileUrl)) {
				int s = DownloadManagerByAD.getInstance(context).getStatus(to.fileUrl);
				// The name depends only on the ad id (id 42 gives "hj_adv_ntf_42.apk"), so a
				// finished download is found again on a later click.
				String fileName = "hj_adv_ntf_" + to.id+".apk";
				String path = DownloadManagerByAD.ENVIROMENT_DIR + DownloadUtil.DIR_PATH + "/" + fileName;
				File f = new File(path);
				// Installs only when the manager reports the file downloaded and it still exists
				// on disk. Otherwise, including when the file was deleted after downloading, a new
				// download starts.
				if(s ==IDownloadManger.STATUS_DOWNLOADED && f.exists()){
					InstallManager.install(context, path);
				}else{
					DownloadManagerByAD.getInstance(context).addNow(to.fileUrl, DownloadUtil.DIR_PATH, fileName);
				}
			}
		}else if(to.clickModel ==2){
			if(!TextUtils.isEmpty(to.httpUrl)){
				Uri uri = Uri.parse(to.httpUrl);
				// Create intent to show browser
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent);
			}
		}else if(to.clickModel ==3){
			if(!TextUtils.isEmpty(to.getPkgName())){
				Uri uri = Uri.parse("market://search?q=pname:"+to.getPkgName());

				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent);
			}
		}
	}
	
}
