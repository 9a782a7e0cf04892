// Stand-in for ByteDance AppLog: its log sink (the method name is the one the SDK build in use calls).
package com.bytedance.applog;

public interface ILogger {
    void c(String msg, Throwable t);
}
