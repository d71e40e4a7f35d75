/*
 * Callback pair through which queued requests and paged loaders report either a result or the
 * failure that stopped it.
 */
package com.dorrevik.android.base;

/**
 * 异步结果的观察者: 成功时得到数据 D, 失败时得到 E。
 */
public interface AsyncObserver<D, E> {

	void onSuccess(D result);

	void onFailure(E e);
}
