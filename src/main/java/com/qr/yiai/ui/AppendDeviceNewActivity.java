/*
 * Screen that binds a device to the user's account on the app's server using only a device number
 * and a name, with no SMS code. onClick handles the back image and the confirm button. The confirm
 * button checks both fields, and then appedDevice posts them to DEVICE_BIND, shows a success tip
 * and leaves the screen once the call succeeds.
 */
package com.qr.yiai.ui;

import android.os.Bundle;
import android.os.Message;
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
 * 添加绑定设备界面
 */
public class AppendDeviceNewActivity extends BaseActivity{
    private RelativeLayout top_bar;

    private TextView top_bar_titleTv;

    private TextView top_bar_rightTv;

    private ImageView top_bar_backImg;

    private ImageView top_bar_helpImg;


    private EditText edit1;

    private EditText edit2;


    private TextView sureBtn;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_append_device_new;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initView() {
        top_bar = (RelativeLayout) findViewById(R.id.top_bar);
        top_bar_backImg = (ImageView) top_bar.findViewById(R.id.top_bar_leftImg);
        top_bar_helpImg = (ImageView) top_bar.findViewById(R.id.top_bar_rightImg);
        top_bar_titleTv = (TextView) top_bar.findViewById(R.id.top_bar_titleTv);
        top_bar_rightTv = (TextView) top_bar.findViewById(R.id.top_bar_rightTv);
        top_bar_titleTv.setText("激活设备");
        top_bar_rightTv.setVisibility(View.GONE);
        top_bar_helpImg.setVisibility(View.GONE);
        top_bar_backImg.setOnClickListener(this);
        edit1 = (EditText) findViewById(R.id.jsj_number_input);
        edit2 = (EditText) findViewById(R.id.jsj_name_input);
        sureBtn = (TextView) findViewById(R.id.append_jsj_device_btn);
        sureBtn.setOnClickListener(this);

    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected boolean isRegisterEventBusHere() {
        return false;
    }

    @Override
    protected void eventBusResult(EventCenter eventCenter) {

    }

    @Override
    protected void onNetworkConnected(NetUtils.NetType type) {

    }

    @Override
    protected void onNetworkDisConnected() {

    }

    @Override
    public void onClick(View v) {
        // initView sets this listener only on the back image and the confirm button, so only their
        // ids are handled.
        switch (v.getId()) {
            case R.id.top_bar_leftImg:
                onBackPressed();
                break;
            case R.id.append_jsj_device_btn:
                // The number is checked before the name and only the first empty field is
                // reported; the request goes out only when both have text.
                if (StringUtil.isEmpty(edit1.getText().toString())) {
                    SnackbarUtils.showToastTop(AppendDeviceNewActivity.this, "请输入净水机编号！");
                } else if (StringUtil.isEmpty(edit2.getText().toString())) {
                    SnackbarUtils.showToastTop(AppendDeviceNewActivity.this, "请输入净水机的名称！");
                } else {
                    appedDevice();
                }

                break;
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        // This screen adds no message cases of its own, so only the base handling runs.
        super.handleMessage(msg);

    }

    private void appedDevice() {
        // Same DEVICE_BIND fields as the code-based screen minus sendcode: the device number goes
        // in as mac_num and the name as device_name.
        Map<String, Object> map = ParamUtil.init();
        map.put("mac_num", edit1.getText().toString());
        map.put("device_name", edit2.getText().toString());
        CallNet.callNetNohttp(ParamUtil.createMy(URLs.DEVICE_BIND, map), new ConnectTask<NetResult>(new TypeToken<NetResult>() {
        }, this) {

            @Override
            public void onSuccess(NetResult rsData, int eCode, String eMsg) {
                // The base handling runs first, then a tip is shown and the screen closes,
                // returning the user to the screen that opened it.
                super.onSuccess(rsData, eCode, eMsg);
                ToastUtil.showTips(AppendDeviceNewActivity.this,"添加成功！");
                onBackPressed();
            }

            @Override
            public void onFailure(int eCode, String eMsg) {
                // On failure only the base handling runs, so the screen stays open with the user's
                // input kept.
                super.onFailure(eCode, eMsg);
            }
        });
    }



}
