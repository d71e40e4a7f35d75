/*
 * Upgrade details; the instance initializer tags every instance with Clz.UpgradeTO.
 */
package com.zennomex.xarcade.data.to;

public class UpgradeTO extends ResTO {
	public String desc;
	public int newVersion;
	public String url;

	public int isForceUpgrade;
	public String cntUrl;

	{
		clz = Clz.UpgradeTO;
	}
}
