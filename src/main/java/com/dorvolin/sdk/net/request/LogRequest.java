/*
 * Posts an SDK log entry whose kind is given by log_type.
 */
package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.SdkConstants.ApiUrls;

import java.util.Map;

/**
 * 日志请求
 */
public class LogRequest extends BaseRequest {
    /**
     * Known log_type values. The constructor accepts any string, so these are conveniences rather
     * than a limit on what can be sent.
     */
    public static final String BIND_PHONE = "bind_phone";
    public static final String FLOAT_BALL = "float_ball";
    
    private String logType;
    
    public LogRequest(Context context, String logType) {
        super(context);
        this.logType = logType;
    }
    
    @Override
    public String getPath() {
        return ApiUrls.ADD_SDK_LOG;
    }
    
    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("log_type", logType);
        return params;
    }
}
