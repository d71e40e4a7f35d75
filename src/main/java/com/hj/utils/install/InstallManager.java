/*
 * Wraps package queries and install, uninstall and launch intents as static helpers, and keeps a
 * singleton list of install listeners. AppReceiver feeds package broadcasts into onAdded and
 * onRemoved, which call every registered listener with the package name. destroy detaches the list
 * and clears the singleton, so the next getInstance builds a fresh, empty manager.
 */
package com.hj.utils.install;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 安装
 */
public class InstallManager {

    private static InstallManager instance;

    /**
     * Set to null only by destroy; every instance method checks for that before locking on it.
     */
    private List<OnInstallStatusChangedListener> listenerList = new ArrayList<>();

    private InstallManager() {
        //禁止创建
    }

    /**
     * Created lazily on the first call and kept until destroy clears it.
     */
    public static InstallManager getInstance() {
        if (instance == null) {
            instance = new InstallManager();
        }
        return instance;
    }

    /**
     * An old reference still held elsewhere sees a null list, so its onAdded, onRemoved and its
     * listener adds and removes return early.
     */
    public static void destroy() {
        if (instance != null) {
            instance.listenerList = null;
            instance = null;
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for an unknown package, which leaves the result
     * false.
     */
    public static boolean isInstalled(Context context, String pkgName) {
        boolean result = false;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(pkgName, 0);
            if (info != null) {
                result = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return result;
    }

    /**
     * Returns true once the installer activity is started, not when installation finishes; any
     * failure to start it yields false.
     */
    public static boolean install(Context context, String filePath) {
        boolean result = false;

        try {
            Uri uri = Uri.fromFile(new File(filePath));
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
            result = true;
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Targets the system package installer's uninstall activity by explicit component; if no such
     * activity exists, startActivity throws and the method returns false.
     */
    public static boolean unInstall(Context context, String pkgName) {
        boolean result = false;

        try {
            ComponentName cpname = new ComponentName("com.android.packageinstaller",
                    "com.android.packageinstaller.UninstallerActivity");
            Uri pUri = Uri.fromParts("package", pkgName, null);
            Intent intent = new Intent(Intent.ACTION_DELETE, pUri);
            intent.setComponent(cpname);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            result = true;
        } catch (Exception e) {

        }

        return result;
    }

    public static boolean startApp(Context context, String pkgName) {
        boolean result = false;
        try {
            PackageManager pm = context.getPackageManager();
            // Returns null for a package with no launcher activity, so the next line throws and
            // the catch returns false.
            Intent intent = pm.getLaunchIntentForPackage(pkgName);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            result = true;
        } catch (Exception e) {
        }
        return result;

    }

    public void onAdded(String pkgName) {
        // Returns without notifying when destroy has run or no listener is registered.
        if (listenerList == null || listenerList.isEmpty()) {
            return;
        }
        // Callbacks run over a copy of the list, so they may add or remove listeners.
        synchronized (listenerList) {
            for (OnInstallStatusChangedListener l : new ArrayList<>(listenerList)) {
                l.onAdded(pkgName);
            }
        }
    }

    public void onRemoved(String pkgName) {
        if (listenerList == null || listenerList.isEmpty()) {
            return;
        }
        synchronized (listenerList) {
            for (OnInstallStatusChangedListener l : new ArrayList<>(listenerList)) {
                l.onRemoved(pkgName);
            }
        }
    }

    public void addOnInstallStatusChangedListener(OnInstallStatusChangedListener l) {
        if (listenerList == null) {
            return;
        }
        synchronized (listenerList) {
            // Adding the same listener twice keeps one entry, as contains compares with equals.
            if (!listenerList.contains(l)) {
                listenerList.add(l);
            }
        }
    }

    public void removeOnInstallStatusChangedListener(OnInstallStatusChangedListener l) {
        if (listenerList == null) {
            return;
        }
        synchronized (listenerList) {
            // Removing a listener that was never added leaves the list unchanged.
            listenerList.remove(l);
        }
    }

}
