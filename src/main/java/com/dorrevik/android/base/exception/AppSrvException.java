package com.dorrevik.android.base.exception;

import android.text.TextUtils;

import java.util.Map;

/**
 * <p>
 * ClassName:AppSrvException<br/>
 * Function: app server异常
 * </p>
 */
public class AppSrvException extends ServerException {
    /**
     * serialVersionUID:序列化ID
     */
    private static final long serialVersionUID = 1L;
    /**
     * mAppSrvStatusCode:app server响应信息的statusCode字段
     */
    private final int mAppSrvStatusCode;

    /**
     * mAppSrvMessage:app server响应信息的message字段
     */
    private final String mAppSrvMessage;

    /**
     * 
     * Creates a new instance of AppSrvException.
     * 
     * @param exMsg httpexception的message
     * @param responseCode http响应码
     * @param responseHeaders http响应的header
     * @param appSrvStatusCode app server响应信息的statusCode字段
     * @param appSrvMessage app server响应信息的message字段
     */
    public AppSrvException(String exMsg, int responseCode,
            Map<String, String> responseHeaders, String appSrvStatusCode,
            String appSrvMessage) {
        super(exMsg, responseCode, responseHeaders);
        // Null or empty statusCode, and any text that is not all digits (such as "-5" or "20a"),
        // are stored as -1, so -1 means the server sent no usable numeric code.
        if (!TextUtils.isEmpty(appSrvStatusCode)) {
            mAppSrvStatusCode = TextUtils.isDigitsOnly(appSrvStatusCode) ? Integer
                    .valueOf(appSrvStatusCode) : -1;
        } else {
            mAppSrvStatusCode = -1;
        }
        mAppSrvMessage = appSrvMessage;
    }

    /**
     * 获取app server响应信息的statusCode字段的值
     * 
     * @return the mAppSrvStatusCode
     */
    public int getmAppSrvStatusCode() {
        // Returns -1 when the response had no all-digit statusCode.
        return mAppSrvStatusCode;
    }

    /**
     * 获取app server响应信息的message字段的值
     * 
     * @return the mAppSrvMessage
     */
    public String getmAppSrvMessage() {
        return mAppSrvMessage;
    }
}
