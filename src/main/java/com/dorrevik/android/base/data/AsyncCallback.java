package com.dorrevik.android.base.data;

import com.dorrevik.android.base.AsyncObserver;

/**
 * 以 Throwable 报告失败的异步回调。
 */
public interface AsyncCallback<D> extends AsyncObserver<D, Throwable> {
}
