/*
 * Callbacks InstallManager invokes with the package name on each install or removal.
 */
package com.hj.utils.install;

public interface OnInstallStatusChangedListener {
    public void onAdded(String pkgName);

    public void onRemoved(String pkgName);
}
