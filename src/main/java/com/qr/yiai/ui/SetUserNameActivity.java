/*
 * Lets the user enter and save a real name. initView wires a confirm button that rejects an empty
 * field and otherwise calls saveData. saveData sends the text to the SETREALNAME endpoint and goes
 * back to the previous screen once a non-null result arrives. The title bar shows only the back
 * arrow, whose click goes through onClick.
 */
package com.qr.yiai.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.qr.yiai.R;
import com.qr.yiai.base.BaseActivity;
import com.qr.yiai.base.URLs;
import com.qr.yiai.http.CallNet;
import com.qr.yiai.http.ConnectTask;
import com.qr.yiai.http.NetResult;
import com.qr.yiai.http.ParamUtil;
import com.qr.yiai.tools.StringUtil;
import com.qr.yiai.tools.ToastUtil;
import com.qr.yiai.tools.eventbus.EventCenter;
import com.qr.yiai.tools.netstatus.NetUtils;
import com.qr.yiai.tools.snackbar.SnackbarUtils;

import java.util.Map;

/**
 * @Description 设置姓名
 */
public class SetUserNameActivity extends BaseActivity {
    //标题
    private TextView top_bar_titleTv;
    //标题右侧文字
    private TextView top_bar_rightTv;
    // 返回键
    private ImageView top_bar_backImg;
    //右侧帮助
    private ImageView top_bar_helpImg;
    // 标题布局
    private RelativeLayout top_bar;
    private EditText edit_real_name;
    private TextView sureBtn;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_set_user_name;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initView() {
        edit_real_name = (EditText) findViewById(R.id.edit_real_name);
        sureBtn = (TextView) findViewById(R.id.confirm);
        // The confirm button has its own listener instead of going through onClick, so onClick
        // only has to handle the back arrow.
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only emptiness, as StringUtil.isEmpty judges it, is checked here; the name is
                // not trimmed and is sent exactly as typed.
                if (StringUtil.isEmpty(edit_real_name.getText().toString())) {
                    ToastUtil.showTips(SetUserNameActivity.this, "请填写真实姓名！");
                } else {
                    saveData();
                }
            }
        });
        top_bar = (RelativeLayout) findViewById(R.id.top_bar);
        top_bar_backImg = (ImageView) top_bar.findViewById(R.id.top_bar_leftImg);
        top_bar_helpImg = (ImageView) top_bar.findViewById(R.id.top_bar_rightImg);
        top_bar_titleTv = (TextView) top_bar.findViewById(R.id.top_bar_titleTv);
        top_bar_rightTv = (TextView) top_bar.findViewById(R.id.top_bar_rightTv);
        top_bar_titleTv.setText("填写姓名");
        top_bar_rightTv.setVisibility(View.GONE);
        top_bar_helpImg.setVisibility(View.GONE);
        // The back arrow uses this activity as its listener, which routes it into onClick.
        top_bar_backImg.setOnClickListener(this);
    }

    @Override
    protected void initDatas() {

    }

    /**
     * 是否注册事件分发
     *
     * @return true绑定EventBus事件分发，false不绑定
     */
    @Override
    protected boolean isRegisterEventBusHere() {
        // Returning false leaves this screen off the event bus, following the contract in the
        // Javadoc above.
        return false;
    }

    /**
     * 事件分发
     *
     * @param eventCenter
     */
    @Override
    protected void eventBusResult(EventCenter eventCenter) {
    }

    /**
     * 网络连接回调
     *
     * @param netType
     */
    @Override
    protected void onNetworkConnected(NetUtils.NetType netType) {

    }

    /**
     * 网络断开回调
     */
    @Override
    protected void onNetworkDisConnected() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_leftImg:
                onBackPressed();
                break;

            default:
                break;
        }
    }

    private void saveData() {
        Map<String, Object> map = ParamUtil.init();
        // The typed name goes under the key user_name, with no further processing.
        map.put("user_name", edit_real_name.getText().toString());
        // ParamUtil.createMy builds the request for SETREALNAME, and the anonymous ConnectTask
        // gets the response parsed as NetResult through the TypeToken.
        CallNet.callNetNohttp(ParamUtil.createMy(URLs.SETREALNAME, map), new ConnectTask<NetResult>(new TypeToken<NetResult>() {
        }, this) {
            //访问成功
            @Override
            public void onSuccess(NetResult rsData, int eCode, String eMsg) {
                super.onSuccess(rsData, eCode, eMsg);
                // A null result shows no toast and keeps the screen open; a non-null one shows a
                // success toast and goes back.
                if (rsData != null) {
                    SnackbarUtils.showToastTop(SetUserNameActivity.this, "姓名保存成功！");
                    onBackPressed();
                }
            }

            //访问失败
            @Override
            public void onFailure(int eCode, String eMsg) {
                // Failures are left entirely to ConnectTask's own handling.
                super.onFailure(eCode, eMsg);
            }
        });
    }
}
