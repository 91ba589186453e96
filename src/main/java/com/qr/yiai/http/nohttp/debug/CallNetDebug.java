package com.qr.yiai.http.nohttp.debug;

import com.qr.yiai.bean.PlatformDataBean;
import com.qr.yiai.http.ParamBean;

/**
 * 网络请求调用类
 */
public class CallNetDebug {

    /**
     * 网络请求接口
     *
     * @param dataBean 数据参数
     * @param callback 回调
     * @param <T>      数据类对象
     */
    public static <T> void debugNohttp(ParamBean dataBean, ConnectTaskDebug<PlatformDataBean> callback) {
        // Always passes 1 as the https mode, so no custom SSL socket factory is set on the
        // request.
        NoHttpControllerDebug.getRequestInstance().requestNetDebug(dataBean.getAct(), dataBean.getParams(), callback, 1);
    }

}
