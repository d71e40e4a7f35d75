/*
 * Ad record whose tags string holds the wait time, loop time and package name. The getters parse
 * it once, lazily, on first use.
 */
package com.hj.advsdk.to;

public class AdvTO extends ResTO {

	public int pid;
	public long id;
	public String name;
	public String desc;
	public int clickModel; // 1-下载2-跳外链3-跳应用市场
	public String fileUrl;
	public String httpUrl;
	public int showModel;
	public int loopModel;

	public String imageUrl;
	public String tags;

	private long waitTime = -10000;
	private long loopTime = -10000;
	private String pkgName;
	/**
	 * Set before parsing, so a failed parse is never retried and the fields keep their defaults.
	 */
	private boolean isInited = false;

	// tags 格式：waitTime,loopTime,pkgName
	public void init() {
		if (!isInited) {
			isInited = true;
			try {
				// Example: "5000,3600000,com.x.y" gives waitTime 5000, loopTime 3600000 and
				// pkgName "com.x.y". Null tags or fewer than three parts land in the catch, and
				// values parsed before the failure stay set.
				String[] mStrings = tags.split(",");
				waitTime = Long.parseLong(mStrings[0]);
				loopTime = Long.parseLong(mStrings[1]);
				pkgName = mStrings[2];
			} catch (Exception e) {

			}

		}
	}

	public long getLoopTime() {
		init();
		return loopTime;
	}

	public long getWaitTime() {
		init();
		return waitTime;
	}

	public String getPkgName() {
		init();
		return pkgName;
	}

}
