package com.qr.yiai.http.nohttp.debug;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.qr.yiai.http.DialogManager;
import com.qr.yiai.tools.StringUtil;

/**
 * 网络数据回调类
 *
 * @param <T> 数据泛型
 */
public abstract class ConnectTaskDebug<T> {
    protected TypeToken<T> rsType;
    private Context mContext;
    private DialogManager instance;

    /**
     * 构造函数
     *
     * @param typeToken 反射
     * @param ctx       上下文
     */
    public ConnectTaskDebug(TypeToken<T> typeToken, Context ctx) {
        mContext = ctx;
        rsType = typeToken;
        instance = DialogManager.getInstance();
        // Building the callback shows the loading dialog at once, before the request is queued.
        openLoading();
    }

    /**
     * 弹出浮窗方法
     */
    public void openLoading() {
        // With a null context the dialog is never shown or closed, so the callback can be used
        // without UI.
        if (null != mContext) {
            instance.show(mContext);
        }
    }

    /**
     * 网络请求结束关闭浮窗方法
     */
    public void closeLoading() {
        if (null != mContext) {
            instance.dismiss(mContext);
        }
    }

    /**
     * 成功返回方法
     *
     * @param rsData 返回的数据对象
     * @param eCode  接口返回码
     * @param eMsg   返回信息
     */
    public void onSuccess(T rsData, int eCode, String eMsg) {
        // Success also goes through showErrorTips, so the loading dialog is closed on every
        // outcome.
        showErrorTips(eCode, eMsg);
    }

    /**
     * 失败返回方法
     *
     * @param eCode 接口返回码
     * @param eMsg  错误信息
     */
    public void onFailure(int eCode, String eMsg) {
        showErrorTips(eCode, eMsg);
    }

    /**
     * 错误时关闭浮窗
     *
     * @param rsCode 接口返回码
     * @param eMsg   错误信息
     */
    public void showErrorTips(int rsCode, String eMsg) {
        //接口返回错误 隐藏加载方框 不展示错误信息
        closeLoading();
        if (null != mContext) {
            switch (rsCode) {
                case 200:
                    break;
                case 404:
                case 402:
                case 500:
                    break;
                case 5001:
                    break;
                case 1111:
                    break;
                default:
                    if (!StringUtil.isEmpty(eMsg)) {
                    }
                    break;
            }
        }
    }

    /**
     * 反射
     *
     * @return 数据类对象
     */
    public TypeToken<T> doGetBackClass() {
        // The listener parses response data into the type this token describes.
        return rsType;
    }

}
