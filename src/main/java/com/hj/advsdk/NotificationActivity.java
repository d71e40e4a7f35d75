/*
 * Opened from a notification, it looks up the ad record whose id arrives in the intent extras,
 * runs that ad's click action, then cancels the notification and finishes without showing content.
 */
package com.hj.advsdk;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import com.hj.advsdk.db.DatabaseUtil;
import com.hj.advsdk.receiver.AdvReceiver;
import com.hj.advsdk.to.AdvTO;
import com.hj.advsdk.util.AdvUtil;

/**
 * 通知栏消息页面
 * 
 */
public class NotificationActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Intent intent = getIntent();
        // The same long id also identifies the notification, narrowed to int when cancelling.
        long id = intent.getExtras().getLong(AdvReceiver.KEY_ADV_ID);
        // Lookup and click errors are swallowed, and the finally block still cancels the
        // notification and finishes the activity.
        try {
            AdvTO to = DatabaseUtil.getInstance(this).getAdv(id);
            if (to != null) {
                AdvUtil.onClickAdvTO(this, to);
            }
        } catch (Exception e) {
        } finally {
            //通过id取消notification
            ((NotificationManager)getSystemService(NOTIFICATION_SERVICE)).cancel((int)id);
            finish();
        }
    }
}
