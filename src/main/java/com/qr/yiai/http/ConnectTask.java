/*
 * Base callback for one request. It holds the Gson TypeToken that describes the expected result,
 * and shows a loading dialog through the shared DialogManager as soon as it is built. Response
 * listeners call openLoading and closeLoading around the request, use doGetBackClass to convert
 * the payload, and then call onSuccess or onFailure. Both paths default to showErrorTips, which
 * hides the dialog and turns the code and message into a top toast, clearing the stored user when
 * the session has ended.
 */
package com.qr.yiai.http;

import android.app.Activity;
import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.qr.yiai.base.ApplicationContext;
import com.qr.yiai.base.BaseActivity;
import com.qr.yiai.tools.StringUtil;
import com.qr.yiai.tools.snackbar.SnackbarUtils;
import com.qr.yiai.ui.LoginActivity;

/**
 * ConnectTask
 */

public abstract class ConnectTask<T> {
    private Context mContext;
    protected Activity mActivity;
    protected TypeToken<T> rsType;
    private DialogManager instance;

    /**
     * The context is cast to BaseActivity, so anything else passed here throws ClassCastException.
     */
    public ConnectTask(TypeToken<T> rsType, Activity context) {

        this.mContext = context;
        this.mActivity = (BaseActivity) context;
        this.rsType = rsType;
        instance = DialogManager.getInstance();
        // Creating the task already shows the dialog; a second show for the same context reuses
        // the existing dialog instead of stacking another.
        openLoading();
    }

    public void openLoading(){
        if(mContext!=null) {
            instance.show(mContext);
        }
    }

    public void closeLoading(){
        if(mContext!=null) {
            instance.dismiss(mContext);
        }
    }

    /**
     * The default success path also goes through showErrorTips, so with code 200 it only closes
     * the loading dialog.
     */
    public void onSuccess(T rs,int eCode,String eMsg) {
        showErrorTips(eCode,eMsg);
    }

    public void onFailure(int eCode,String eMsg) {
        showErrorTips(eCode,eMsg);
    }

    public void showErrorTips(int eCode,String eMsg){
        // The dialog is closed before the activity check, so it goes away even when there is no
        // activity to show a toast on.
        closeLoading();
        if (mActivity != null) {
            switch (eCode) {
                case 200:

                    break;
                // A 402 only clears the stored user; unlike the "用户不存在" case below, it does not
                // open the login screen.
                case 402:
                    SnackbarUtils.showToastTop(mActivity, "请重新登录！");
                    ApplicationContext.getInstance().getSpTools().clearUser();
                    break;
                case 404:
                    SnackbarUtils.showToastTop(mActivity, "网络连接错误！");
                    break;
                case 406:
                    SnackbarUtils.showToastTop(mActivity, "url错误！");
                    break;
                case 408:
                    SnackbarUtils.showToastTop(mActivity, "网络连接超时！");
                    break;
                case 500:
                    SnackbarUtils.showToastTop(mActivity, "连接异常，请稍后！");
                    break;
                // 1111 and 5001 are the codes the response listeners report when converting the
                // payload or parsing the whole body throws.
                case 1111:
                    SnackbarUtils.showToastTop(mActivity, "数据填充异常！");
                    break;
                case 5001:
                    SnackbarUtils.showToastTop(mActivity, "数据解析错误！");
                    break;
                default:
                    // Any other code shows the server message as is, except "用户不存在", which is
                    // handled as an expired session. An empty message falls back to the code, for
                    // example "错误码：403".
                    if (!StringUtil.isEmpty(eMsg)) {
                        if("用户不存在".equals(eMsg)){
                            SnackbarUtils.showToastTop(mActivity, "登录超时，请重新登录！");
                            ApplicationContext.getInstance().getSpTools().clearUser();
                            LoginActivity.startAct((BaseActivity)mActivity);
                        }else {
                            SnackbarUtils.showToastTop(mActivity, eMsg);
                        }
                    }else {
                        SnackbarUtils.showToastTop(mActivity, "错误码：" + eCode);
                    }
                    break;
            }
        }
    }

    public TypeToken<T> doGetBackClass() {
        return rsType;
    }
}
