/*
 * Mutable timeout and retry counter for one request. Each retry grows the timeout and rethrows the
 * error once the count passes the limit, so one instance serves a single request.
 */
package com.dorrevik.android.base.data;

/**
 * 重试策略: 超时时间(毫秒), 最多重试次数, 每次重试时超时时间的增长倍数。
 */
public class DefaultRetryPolicy {

	private int mCurrentTimeoutMs;
	private int mCurrentRetryCount;
	private final int mMaxNumRetries;
	private final float mBackoffMultiplier;

	public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
		mCurrentTimeoutMs = initialTimeoutMs;
		mMaxNumRetries = maxNumRetries;
		mBackoffMultiplier = backoffMultiplier;
	}

	public int getCurrentTimeout() {
		return mCurrentTimeoutMs;
	}

	/**
	 * 准备下一次尝试; 次数用完时抛出上一次的异常。
	 */
	public void retry(Exception error) throws Exception {
		mCurrentRetryCount++;
		// Growth is added to the current value: with 2500 ms and multiplier 1, the next timeout is
		// 5000 ms.
		mCurrentTimeoutMs += (int) (mCurrentTimeoutMs * mBackoffMultiplier);
		// With maxNumRetries 1 there are two attempts in all, and the second failure is rethrown.
		if (mCurrentRetryCount > mMaxNumRetries) {
			throw error;
		}
	}
}
