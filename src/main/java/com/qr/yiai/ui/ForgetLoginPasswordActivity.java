/*
 * Lets a user reset the login password by phone: one tap asks VerificationCodeTools for an SMS
 * code, and another tap validates the four fields and posts them to URLs.resetPwd. When a code
 * request succeeds, ver_success locks the code button and starts a background thread that counts
 * the shared countdown field down once a second. That thread sends MSG_TIME_CODE on each tick and
 * MSG_RESEND_CODE at the end, and handleMessage turns these into the button label and unlocks the
 * button again. After a successful reset the activity shows a toast and goes back.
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
import com.qr.yiai.tools.VerificationCodeTools;
import com.qr.yiai.tools.eventbus.EventCenter;
import com.qr.yiai.tools.netstatus.NetUtils;
import com.qr.yiai.tools.snackbar.SnackbarUtils;

import java.util.Map;

/**
 * 忘记登录密码
 */
public class ForgetLoginPasswordActivity extends BaseActivity implements VerificationCodeTools.Vercode_ResponseListener {

    public static final int MSG_TIME_CODE = 0;// 倒计时信息
    public static final int MSG_RESEND_CODE = 1;// 重发信息
    /**
     * Code request button. It doubles as the countdown label, and its clickable flag marks whether
     * a countdown is running.
     */
    private TextView get_regist_yzm_btn;// 获取验证码
    private RelativeLayout top_bar;
    private ImageView top_bar_backImg, top_bar_helpImg;
    private TextView top_bar_titleTv, top_bar_rightTv;

    /**
     * Phone, SMS code, new password and repeated password, in that order; onClick validates them
     * in the same order.
     */
    private EditText edit1;
    private EditText edit2;
    private EditText edit3;
    private EditText edit4;
    private TextView sureBtn;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.forgetloginpassword;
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
        top_bar_titleTv.setText("重设密码");
        top_bar_rightTv.setVisibility(View.GONE);
        top_bar_helpImg.setVisibility(View.GONE);
        top_bar_backImg.setOnClickListener(this);
        get_regist_yzm_btn = (TextView) findViewById(R.id.forgettradepassword_yzm_btn);
        get_regist_yzm_btn.setOnClickListener(this);

        edit1 = (EditText) findViewById(R.id.forgetloginpassword_phoneET);
        edit2 = (EditText) findViewById(R.id.forgetloginpassword_yanzhengmaET);
        edit3 = (EditText) findViewById(R.id.forgetloginpassword_newpasswordET);
        edit4 = (EditText) findViewById(R.id.forgetloginpassword_renewpasswordET);
        sureBtn = (TextView) findViewById(R.id.forgetloginpassword_sureTV);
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

    /**
     * Handles back, code request and submit. Each validation failure shows a top toast and stops
     * there, so one tap produces at most one message.
     */
    @Override
    public void onClick(View v) {
        //首先获取手机号输入框内容
        String phone = edit1.getText().toString();
        switch (v.getId()) {
            case R.id.top_bar_leftImg:
                onBackPressed();
                break;
            case R.id.forgettradepassword_yzm_btn:
                // The phone must be non-empty and exactly 11 characters long; only its length is
                // checked, not its characters. Type 5 is passed to the code request as it stands.
                if (StringUtil.isEmpty(phone)) {
                    SnackbarUtils.showToastTop(this, "请输入正确手机号！");
                } else {
                    if (edit1.getText().toString().length() != 11) {
                        SnackbarUtils.showToastTop(this, "请输入合理的手机号！");
                    } else {
                        VerificationCodeTools.GetVerificationCOde(this, 5, phone, this);
                    }
                }
                break;
            case R.id.forgetloginpassword_sureTV:
                //判断手机是否为空并且合格
                if (StringUtil.isEmpty(edit1.getText().toString())) {
                    SnackbarUtils.showToastTop(this, "请输入手机号！");
                } else {
                    if (edit1.getText().toString().length() != 11) {
                        SnackbarUtils.showToastTop(this, "请输入合理的手机号！");
                    } else {
                        //判断验证码是否已输入
                        if (StringUtil.isEmpty(edit2.getText().toString())) {
                            SnackbarUtils.showToastTop(this, "请输入短信验证码！");
                        } else {
                            //判断密码是否已设置
                            String password = edit3.getText().toString();
                            if (StringUtil.isEmpty(password)) {
                                SnackbarUtils.showToastTop(this, "请设置新密码！");
                            } else {
                                //判断新密码是否已经再次输入
                                if (StringUtil.isEmpty(edit4.getText().toString())) {
                                    SnackbarUtils.showToastTop(this, "请再次输入新密码！");
                                } else {
                                    //判断密码合理性
                                    if (password.length() >= 6 && password.length() <= 18) {
                                        //判断两次密码是否一致
                                        if (edit3.getText().toString().equals(edit4.getText().toString())) {
                                            resetpassword();
                                        } else {
                                            SnackbarUtils.showToastTop(this, "两次输入密码不一样！");
                                        }
                                    } else {
                                        SnackbarUtils.showToastTop(this, "设置的密码位数为6～18位！");
                                    }
                                }
                            }
                        }
                    }
                }

                break;
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == MSG_TIME_CODE) {
            get_regist_yzm_btn.setText(countdown + "秒");
        } else if (msg.what == MSG_RESEND_CODE) {
            get_regist_yzm_btn.setText("重发");
            get_regist_yzm_btn.setClickable(true);
            countdown = 60;
        }
    }

    /**
     * Builds the request from ParamUtil.init plus the four field values as entered, and posts it
     * with CallNet. In onSuccess the base ConnectTask handling runs first, then the toast and the
     * return to the previous screen.
     */
    private void resetpassword() {
        Map<String, Object> map = ParamUtil.init();
        map.put("user_mobile",edit1.getText().toString());
        map.put("sendcode",edit2.getText().toString());
        map.put("user_pass",edit3.getText().toString());
        map.put("confirmPass",edit4.getText().toString());
        CallNet.callNetNohttp(ParamUtil.create(URLs.resetPwd,map),
                new ConnectTask<NetResult>(new TypeToken<NetResult>(){},this){
                    @Override
                    public void onSuccess(NetResult rsData, int eCode, String eMsg) {
                        super.onSuccess(rsData, eCode, eMsg);
                        SnackbarUtils.showToastTop(ForgetLoginPasswordActivity.this,"密码重设成功！");
                        ForgetLoginPasswordActivity.this.onBackPressed();
                    }
                });
    }

    /* 验证成功返回数据 */
    private String mKey;
    /**
     * Seconds left. The countdown thread decrements this field, and handleMessage reads it and
     * resets it.
     */
    int countdown = 60;
    @Override
    public void ver_success(String key) {
        mKey = key;
        // The button stays unclickable until MSG_RESEND_CODE is handled.
        // A second answer while the countdown runs starts no second countdown.
        if (!get_regist_yzm_btn.isClickable()) return;
        get_regist_yzm_btn.setClickable(false);
        get_regist_yzm_btn.setText(countdown + "");
        // 开启一个子线程，进行倒计时
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        // Starting from 60, the loop sends 60 tick messages and sleeps a second
                        // after each one, and it stops when countdown reaches 0. It also stops
                        // early if the activity is destroyed, but the final MSG_RESEND_CODE is
                        // sent in both cases.
                        while (countdown > 0 && !isDestroyed()) {
                            handler.sendEmptyMessage(MSG_TIME_CODE);
                            if (countdown <= 0) {
                                break;
                            }
                            // An interrupt only cuts that second short; the count still decrements
                            // and the loop goes on.
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            countdown--;
                        }
                        handler.sendEmptyMessage(MSG_RESEND_CODE); // finished
                    }
                }
        ).start();
    }

    /* 验证失败返回数据 */
    @Override
    public void ver_fail() {
        // ver_fail changes no button state, so if no countdown is running the user can tap again
        // at once.
        SnackbarUtils.showToastTop(this, "获取验证码失败!");
    }

}
