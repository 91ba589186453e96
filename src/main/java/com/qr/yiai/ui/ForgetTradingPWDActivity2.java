/*
 * Second step of trade password recovery: receives sign, mobile, code and flag from
 * ForgetTradingPWDActivity1 and checks the new password, which is entered twice. It then posts the
 * hashed password with the other three values to URLs.FORGET_TRADE_PASSWORD. When a non-null
 * result comes back, it posts one flag-dependent event followed by EventCode.CODE5, which the
 * first step finishes on, and then goes back. This screen only posts events, so it does not
 * register on the bus.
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
import com.qr.yiai.tools.MD5Util;
import com.qr.yiai.tools.eventbus.EventCenter;
import com.qr.yiai.tools.eventbus.EventCode;
import com.qr.yiai.tools.netstatus.NetUtils;
import com.qr.yiai.tools.snackbar.SnackbarUtils;

import de.greenrobot.event.EventBus;

import java.util.Map;

/**
 * 忘记交易密码下一页
 */
public class ForgetTradingPWDActivity2 extends BaseActivity {

    private RelativeLayout top_bar;
    private ImageView top_bar_backImg, top_bar_helpImg;
    private TextView top_bar_titleTv, top_bar_rightTv;

    /**
     * Empty defaults give submit a value for each key when an extra is absent. An extra that is
     * present but null, such as sign when no code key was received, still overwrites its default
     * with null.
     */
    private String sign = "", mobile = "", code = "";
    private EditText editNewPwd, cerPwd;
    private TextView cer;
    /**
     * Forwarded from the first step. Flags 1, 2 and 3 each select the event posted after success;
     * any other value posts only CODE5.
     */
    private int flag;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_forget_trading_pwd2;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        if (extras.containsKey("sign")) {
            sign = extras.getString("sign");
        }
        if (extras.containsKey("mobile")) {
            mobile = extras.getString("mobile");
        }
        if (extras.containsKey("code")){
            code = extras.getString("code");
        }
        if (extras.containsKey("flag")){
            flag = extras.getInt("flag");
        }
    }

    @Override
    protected void initView() {
        top_bar = (RelativeLayout) findViewById(R.id.top_bar);
        top_bar_backImg = (ImageView) top_bar.findViewById(R.id.top_bar_leftImg);
        top_bar_helpImg = (ImageView) top_bar.findViewById(R.id.top_bar_rightImg);
        top_bar_titleTv = (TextView) top_bar.findViewById(R.id.top_bar_titleTv);
        top_bar_rightTv = (TextView) top_bar.findViewById(R.id.top_bar_rightTv);
        top_bar_titleTv.setText("忘记密码");
        top_bar_rightTv.setVisibility(View.GONE);
        top_bar_helpImg.setVisibility(View.GONE);
        top_bar_backImg.setOnClickListener(this);
        editNewPwd = (EditText) findViewById(R.id.editNewPwd);
        cerPwd = (EditText) findViewById(R.id.cerPwd);
        cer = (TextView) findViewById(R.id.cer);
        cer.setOnClickListener(this);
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
        switch (v.getId()) {
            case R.id.top_bar_leftImg:
                onBackPressed();
                break;
            case R.id.cer:
                String newPwd = editNewPwd.getText().toString();
                String confirmPwd = cerPwd.getText().toString();
                if (newPwd.equals("")) {
                    SnackbarUtils.showToastTop(this, "请输入新密码");
                    return;
                }
                // The bound is inclusive from 6 to 18. For example, "12345" is rejected and both
                // fields are cleared, so the user retypes both. An empty confirmation keeps the
                // typed password, but a mismatch clears both fields as well.
                if (newPwd.length() < 6 || newPwd.length() > 18) {
                    SnackbarUtils.showToastTop(this, "交易密码为6-18位！");
                    editNewPwd.setText("");
                    cerPwd.setText("");
                    return;
                }
                if (confirmPwd.equals("")) {
                    SnackbarUtils.showToastTop(this, "请确认新密码");
                    return;
                }
                if (!confirmPwd.equals(newPwd)){
                    SnackbarUtils.showToastTop(this, "两次输入的密码不一致，请重新输入！");
                    editNewPwd.setText("");
                    cerPwd.setText("");
                } else {
                    submit(newPwd);
                }

                break;
        }
    }

    /**
     * newPwd goes through MD5Util.MD5 before it enters the map; code, mobile and sign are sent as
     * received from the first step.
     */
    private void submit(String newPwd) {
        Map<String,Object> map = ParamUtil.init();
        map.put("newpassword", MD5Util.MD5(newPwd));
        map.put("yzm",code);
        map.put("mobile",mobile);
        map.put("sign",sign);
        CallNet.callNetNohttp(ParamUtil.createMy(URLs.FORGET_TRADE_PASSWORD, map),
                new ConnectTask<NetResult>(new TypeToken<NetResult>(){},this){
                    @Override
                    public void onSuccess(NetResult rsData, int eCode, String eMsg) {
                        super.onSuccess(rsData, eCode, eMsg);
                        // A null rsData posts nothing and leaves the user on this screen.
                        if (rsData != null) {
                            switch (ForgetTradingPWDActivity2.this.flag){
                                case 1:
                                    EventBus.getDefault().post(new EventCenter<>(EventCode.CODE8,"交易密码修改成功！"));
                                    break;
                                case 2:
                                    EventBus.getDefault().post(new EventCenter<>(EventCode.CODE7,"交易密码修改成功！"));
                                    break;
                                case 3:
                                    EventBus.getDefault().post(new EventCenter<>(EventCode.CODE3,"交易密码修改成功！"));
                                    break;
                            }

                            // CODE5 is posted on every non-null success, after the flag-specific
                            // event, and it is what makes ForgetTradingPWDActivity1 finish.
                            EventBus.getDefault().post(new EventCenter<>(EventCode.CODE5));
                            ForgetTradingPWDActivity2.this.onBackPressed();
                        }
                    }

                    @Override
                    public void onFailure(int eCode, String eMsg) {
                        super.onFailure(eCode, eMsg);
                    }
                });
    }
}
