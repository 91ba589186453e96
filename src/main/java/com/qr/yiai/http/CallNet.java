/*
 * Turns a ParamBean into a full request address and hands it, with its parameters and a
 * ConnectTask callback, to the shared NoHttp request controller; the download entry passes its
 * file list straight to the download controller. The two request methods differ only in which
 * controller method they call.
 */
package com.qr.yiai.http;

import com.qr.yiai.http.nohttp.NoHttpController;
import com.qr.yiai.http.nohttp.NoHttpDownLoadListener;

import java.util.ArrayList;

/**
 * 主动接口
 */

public class CallNet {

    /**
     * nohttp 请求网络
     *
     * @param paramBean
     * @param callback
     * @param <T>
     */
    public static <T> void callNetNohttp(ParamBean paramBean, ConnectTask callback) {
        String act = "";
        if (paramBean.getAct().startsWith("http://") || paramBean.getAct().startsWith("https://")) {
            act = paramBean.getAct();
        } else {
            act = "http://www.app-server.example/" + paramBean.getAct();
        }

        NoHttpController.getRequestInstance().requestNet(act, paramBean.getParams(), callback, 1);
    }

    /**
     * nohttp 下载文件
     *
     * @param downFileBean
     * @param downloadListener
     */
    public static void downNetNohttp(ArrayList<DownFileBean> downFileBean,NoHttpDownLoadListener downloadListener) {
        NoHttpController.getDownloadInstance().downLoadNet(downFileBean,downloadListener);
    }

    /**
     * nohttp 请求网络
     *
     * @param paramBean
     * @param callback
     * @param <T>
     */
    public static <T> void callNetUpgradeNohttp(ParamBean paramBean, ConnectTask callback) {
        String act = "";
        if (paramBean.getAct().startsWith("http://") || paramBean.getAct().startsWith("https://")) {
            act = paramBean.getAct();
        } else {
            act = "http://www.app-server.example/" + paramBean.getAct();
        }

        // The address is resolved exactly as in callNetNohttp, but it goes to requestUpgradeNet
        // instead of requestNet.
        NoHttpController.getRequestInstance().requestUpgradeNet(act, paramBean.getParams(), callback, 1);
    }
}
