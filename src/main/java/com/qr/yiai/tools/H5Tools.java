/*
 * Asks the server for the web page URL registered under a tag and opens it in CommonWebView with
 * the given title. A null result or a failed request shows the same top toast instead.
 */
package com.qr.yiai.tools;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.qr.yiai.base.URLs;
import com.qr.yiai.bean.H5UrlInfo;
import com.qr.yiai.http.CallNet;
import com.qr.yiai.http.ConnectTask;
import com.qr.yiai.http.ParamUtil;
import com.qr.yiai.tools.snackbar.SnackbarUtils;
import com.qr.yiai.webview.CommonWebView;

import java.util.Map;

public class H5Tools {

    public static void GetH5Url(final Activity activity, String tag, final String title) {
        Map<String, Object> map = ParamUtil.init();
        map.put("tag", tag);
        CallNet.callNetNohttp(ParamUtil.createMy(URLs.H5URL, map), new ConnectTask<H5UrlInfo>(new TypeToken<H5UrlInfo>() {
        }, activity) {

            // Overridden with an empty body, so the base ConnectTask's openLoading behavior is not
            // run for this request.
            @Override
            public void openLoading() {
            }

            @Override
            public void onSuccess(H5UrlInfo rsData, int eCode, String eMsg) {
                super.onSuccess(rsData, eCode, eMsg);
                // A successful response can still carry no data, which is handled the same way as
                // a failure.
                if (rsData == null) {
                    SnackbarUtils.showToastTop(activity, "获取地址失败!");
                    return;
                }
                CommonWebView.startAct(activity, title, rsData.getUrl(), "");
            }

            @Override
            public void onFailure(int eCode, String eMsg) {
                super.onFailure(eCode, eMsg);
                SnackbarUtils.showToastTop(activity, "获取地址失败!");
            }
        });
    }
}
