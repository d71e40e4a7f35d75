/*
 * Forwards package added and removed broadcasts to the InstallManager singleton's onAdded or
 * onRemoved; other actions do nothing.
 */
package com.hj.utils.install;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 安装完成
 */
public class AppReceiver extends BroadcastReceiver {

    /**
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A data string such as package:com.example.app splits into an empty head and
        // com.example.app at index 1.
        String pkgName = intent.getDataString().split("package:")[1];
        if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
            InstallManager.getInstance().onAdded(pkgName);
        } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
            InstallManager.getInstance().onRemoved(pkgName);
        }
    }
}
