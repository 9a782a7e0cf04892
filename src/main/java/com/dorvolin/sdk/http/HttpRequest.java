/*
 * Starts one network request from a caller-supplied request and callback. execute first checks
 * connectivity: when offline and the loading flag is set, it builds a failure JSON and hands it to
 * the callback at once on the calling thread. Otherwise it passes the context, request, callback
 * and both flags to an HttpRequestTask that runs on a thread pool shared by every instance. The
 * two setters return this so they can be chained, and they must be called before execute, which is
 * where the flags are read.
 */
package com.dorvolin.sdk.http;

import android.app.Activity;
import android.content.Context;

import com.dorvolin.sdk.config.SdkConstants.ResponseKeys;
import com.dorvolin.sdk.net.request.BaseRequest;
import com.dorvolin.sdk.util.NetworkUtil;
import com.dorvolin.sdk.util.ResourceUtils;
import com.dorvolin.sdk.util.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求
 */
public class HttpRequest {

    // At least 2 and at most 4 threads in the core pool,
    // one less than the CPU count
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * For example 8 CPUs give 4 core threads and at most 17; 1 CPU gives 2 and 3.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final int KEEP_ALIVE_SECONDS = 30;
    /**
     * Threads beyond the core count start only once 128 tasks are waiting; if the queue is full
     * and all threads are busy, the executor's default policy rejects the task with an exception
     * thrown from execute.
     */
    private static final BlockingQueue<Runnable> sPoolWorkQueue =
            new LinkedBlockingQueue<Runnable>(128);
    /**
     * 线程工厂，实现线程的命名
     */
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "HttpRequestAsyncTask #" + mCount.getAndIncrement());
        }
    };

    /**
     * httpReqeust 专用线程池
     */
    private static ThreadPoolExecutor executor = new ThreadPoolExecutor(CORE_POOL_SIZE,
            MAXIMUM_POOL_SIZE,
            KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
            sPoolWorkQueue,
            sThreadFactory);

    //用于加载 数据的显示和隐藏
    private WeakReference<Context> contextRef;
    //request 请求
    private BaseRequest request;

    private ResponseCallback callback;

    private boolean showLoading = true;

    private boolean toastEnabled = true;

    /**
     * 网络请求构造函数
     *
     * @param context  上下文环境
     * @param request  请求体
     * @param callback 请求回调
     */
    public HttpRequest(Context context, BaseRequest request, ResponseCallback callback) {
        // Only a weak reference is kept, so each get() in execute may return null once the context
        // is gone, and the task then runs without a dialog.
        this.contextRef = new WeakReference<>(context);
        this.request = request;
        this.callback = callback;
    }


    public void execute() {
        // The offline shortcut needs showLoading; with loading off the task runs anyway and fails
        // through the retry path instead.
        if (!NetworkUtil.isNetworkAvailable(contextRef.get()) && showLoading) {
            // This toast does not consult toastEnabled; it appears whenever the context is an
            // Activity.
            if (contextRef.get() instanceof Activity) {
                ToastUtils.showActivityToast(contextRef.get(), ResourceUtils.getString(contextRef.get(), "com_dorvolin_toast_network_unavailable"));
            }
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("state", ResponseKeys.NETWORK_UNAVAILABLE);
                jsonObject.put("code", -1);
                jsonObject.put("msg", ResourceUtils.getString(contextRef.get(), "com_dorvolin_toast_network_unavailable"));
                callback.onResponse(jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            HttpRequestTask task = new HttpRequestTask(contextRef.get(), request, callback);
            task.setShowLoading(showLoading);
            task.setToastEnabled(toastEnabled);
            task.executeOnExecutor(executor);
        }
    }

    public HttpRequest setShowLoading(boolean show) {
        this.showLoading = show;
        return this;
    }

    /**
     * 根据网络请求返回的消息提示
     *
     * @param enable true提示，false不提示
     * @return 当前类的实例，用于链式调用
     */
    public HttpRequest setToastEnabled(boolean enable) {
        this.toastEnabled = enable;
        return this;
    }
}
