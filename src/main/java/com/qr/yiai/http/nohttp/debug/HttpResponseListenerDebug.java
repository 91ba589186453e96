/*
 * Turns NoHttp responses for a queued request into calls on a ConnectTaskDebug. Start and finish
 * open and close its loading dialog, and each result is reduced to a code, a message and an
 * optional converted object. A successful body is a JSON object whose err_code and err_msg are
 * read. On code 200 the payload comes from data_single, from the array nested in data_list, or,
 * with neither, a NetResult holding the code and message. Failures end in onFailure with the
 * server's code when the body has one, else 500. Parse and conversion errors use 5001 and 1111.
 */
package com.qr.yiai.http.nohttp.debug;

import com.qr.yiai.http.NetResult;
import com.qr.yiai.tools.JsonUtil;
import com.qr.yiai.tools.LogUtil;
import com.yanzhenjie.nohttp.error.NetworkError;
import com.yanzhenjie.nohttp.error.NotFoundCacheError;
import com.yanzhenjie.nohttp.error.TimeoutError;
import com.yanzhenjie.nohttp.error.URLError;
import com.yanzhenjie.nohttp.error.UnKnownHostError;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.net.ProtocolException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网络数据回调类
 */
public class HttpResponseListenerDebug<T> implements OnResponseListener<T> {
    /**
     * Log tag used by every message this listener writes.
     */
    private static String TAG = "no_http";
    /**
     * Typed as Object so that each converted payload, whatever its TypeToken, and a NetResult can
     * all be handed to onSuccess.
     */
    private ConnectTaskDebug<Object> callback;

    /**
     * 构造函数
     *
     * @param request  请求类
     * @param callback java回调
     */
    public HttpResponseListenerDebug(Request<String> request, ConnectTaskDebug<Object> callback) {
        this.callback = callback;
    }

    @Override
    public void onStart(int what) {
        // Shows the callback's loading dialog when the queue starts the request; openLoading shows
        // nothing if the callback has no context.
        callback.openLoading();
    }

    /**
     * 结束网络请求
     *
     * @param what 请求码
     */
    @Override
    public void onFinish(int what) {
        // Runs after either success or failure, so the dialog is closed again even though
        // onSuccess and onFailure already close it through showErrorTips.
        callback.closeLoading();
    }

    /**
     * 请求成功方法
     *
     * @param what 请求码
     * @param res  回调数据
     */
    @Override
    public void onSucceed(int what, Response<T> res) {
        try {
            if (null != callback) {
                // A null response is treated as a server error: code 500 with an empty message.
                if (null == res) {
                    callback.onFailure(500, "");
                } else {
                    // The body must be a JSON object string; a parse error falls to the outer
                    // catch, which reports it as a parse error.
                    JSONObject response = new JSONObject((String) res.get());
                    LogUtil.d(TAG, "接口返回：" + response.toString());
                    // optInt yields 0 when err_code is absent or not numeric, so such a body takes
                    // the non-200 branch and reaches onSuccess with null data and code 0.
                    int rsCode = response.optInt("err_code");
                    String eMsg = response.optString("err_msg");
                    if (rsCode == 200) {
                        try {
                            // data_single takes precedence: when both keys hold objects, data_list
                            // is ignored.
                            JSONObject rsSingleBean = response.optJSONObject("data_single");
                            JSONObject rsListBean = response.optJSONObject("data_list");
                            if (rsSingleBean != null) {
                                //单个返回
                                Object t = JsonUtil.jsonToResult(rsSingleBean.toString(), callback.doGetBackClass());
                                callback.onSuccess(t, rsCode, eMsg);
                            } else if (rsListBean != null) {
                                //集合返回
                                JSONArray rsArray = rsListBean.optJSONArray("data_list");
                                // A data_list object without an inner data_list array gives
                                // success with null data rather than a failure.
                                if (rsArray == null) {
                                    callback.onSuccess(null, rsCode, eMsg);
                                } else {
                                    // The same TypeToken as for data_single is used here, so the
                                    // callback's type has to match whichever shape the server
                                    // sends.
                                    Object t = JsonUtil.jsonToResult(rsArray.toString(), callback.doGetBackClass());
                                    callback.onSuccess(t, rsCode, eMsg);
                                }
                            } else {
                                // With no payload key the caller still gets a non-null result
                                // carrying the code and message.
                                NetResult rs = new NetResult();
                                rs.setErr_code(rsCode);
                                rs.setErr_msg(response.optString("err_msg"));
                                callback.onSuccess(rs, rsCode, eMsg);
                            }
                        } catch (Exception e) {
                            // A conversion error is reported as a data filling error.
                            e.printStackTrace();
                            callback.onFailure(1111, "");
                        }
                    } else {
                        String errorMsg = response.optString("err_msg");
                        // A non-200 code is delivered through onSuccess, not onFailure, with null
                        // data, so the callback tells the cases apart only by eCode.
                        callback.onSuccess(null, rsCode, errorMsg);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (null != callback) {
                // Reached when the body is not a JSON object string, or when anything else outside
                // the inner try throws.
                callback.onFailure(5001, "");
            }
        }
    }

    /**
     * 请求失败方法
     *
     * @param what 请求码
     * @param res  回调数据
     */
    @Override
    public void onFailed(int what, Response<T> res) {
        try {
            // The exception type only selects a log message; the code passed on comes from the
            // body.
            Exception exception = res.getException();
            if (exception instanceof NetworkError) {//网络不好
                LogUtil.e(TAG, "请检查网络。");
            } else if (exception instanceof TimeoutError) {//请求超时
                LogUtil.e(TAG, "请求超时，网络不好或者服务器不稳定。");
            } else if (exception instanceof UnKnownHostError) {//找不到服务器
                LogUtil.e(TAG, "未发现指定服务器，清切换网络后重试。");
            } else if (exception instanceof URLError) {//URL是错的
                LogUtil.e(TAG, "URL错误。");
            } else if (exception instanceof NotFoundCacheError) {
                LogUtil.e(TAG, "没有找到缓存.");
            } else if (exception instanceof ProtocolException) {
                LogUtil.e(TAG, "系统不支持的请求方法。");
            } else {
                LogUtil.e(TAG, "未知错误。");
            }
            // If getException returns null, this line throws and the outer catch reports code 500.
            LogUtil.e(TAG, "错误：" + exception.getMessage());
            if (null != callback) {
                // A failed request has no body: code 500 and an empty message then.
                JSONObject response = res.get() == null ? new JSONObject() : new JSONObject((String) res.get());
                int rsCode = response.optInt("err_code", 500);
                String errorMsg = response.optString("err_msg");
                callback.onFailure(rsCode, errorMsg);
            }
        } catch (Exception e) {
            if (null != callback) {
                // Any error in this method, such as a body that is not valid JSON, becomes code
                // 500 with an empty message.
                callback.onFailure(500, "");
            }
        }
    }
}
