/* Stand-in for NoHttp's RequestQueue (com.yanzhenjie:nohttp): only what the app uses (not the real library). */
package com.yanzhenjie.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.nohttp.HttpErrors;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 请求队列：请求在工作线程执行，回调投递到主线程
 */
public class RequestQueue {
    private final ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** 还没结束的请求，供取消用 */
    private final List<Request<?>> requests = new CopyOnWriteArrayList<>();

    public RequestQueue(int threadPoolSize) {
        executor = Executors.newFixedThreadPool(threadPoolSize);
    }

    /**
     * 添加请求。已取消的请求不再回调成功或失败；开始过的请求总会回调 onFinish
     *
     * @param what     请求标识，原样传回回调
     * @param request  请求
     * @param listener 回调；应用的回调类带着自己的泛型参数，这里按请求的结果类型使用
     */
    @SuppressWarnings("unchecked")
    public <T> void add(final int what, final Request<T> request, OnResponseListener<?> responseListener) {
        final OnResponseListener<T> listener = (OnResponseListener<T>) responseListener;
        requests.add(request);
        // Requests start in the order they were added, on whichever pool thread is free; the
        // priority ordering that NoHttp's queue applies to requests does not exist here.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (request.isCanceled()) {
                    requests.remove(request);
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStart(what);
                    }
                });
                Response<T> response;
                try {
                    response = new Response<>(request.execute(), null);
                } catch (Exception e) {
                    response = new Response<>(null, HttpErrors.of(e));
                }
                requests.remove(request);
                final Response<T> result = response;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!request.isCanceled()) {
                            if (result.getException() == null) {
                                listener.onSucceed(what, result);
                            } else {
                                listener.onFailed(what, result);
                            }
                        }
                        listener.onFinish(what);
                    }
                });
            }
        });
    }

    /** 取消用 setCancelSign 标记为 sign 的请求 */
    public void cancelBySign(Object sign) {
        for (Request<?> request : requests) {
            if (request.getCancelSign() == sign) {
                request.cancel();
            }
        }
    }

    public void cancelAll() {
        for (Request<?> request : requests) {
            request.cancel();
        }
    }

    /** 取消所有请求并停止队列，之后不能再添加请求 */
    public void stop() {
        cancelAll();
        executor.shutdownNow();
    }
}
