/*
 * First step of trade password recovery: collects a phone number, requests an SMS code through
 * VerificationCodeTools, and hands phone, code, the returned key and the incoming flag to
 * ForgetTradingPWDActivity2. The flag read from the launch extras picks the code type for the
 * request and is forwarded unchanged. The code button runs the same threaded sixty-second
 * countdown as the login reset screen, with handleMessage updating its label. The screen listens
 * on the event bus and finishes itself on EventCode.CODE5, which ForgetTradingPWDActivity2 posts
 * after a successful change.
 */
package com.qr.yiai.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qr.yiai.R;
import com.qr.yiai.base.BaseActivity;
import com.qr.yiai.tools.VerificationCodeTools;
import com.qr.yiai.tools.eventbus.EventCenter;
import com.qr.yiai.tools.eventbus.EventCode;
import com.qr.yiai.tools.netstatus.NetUtils;
import com.qr.yiai.tools.snackbar.SnackbarUtils;

/**
 * 忘记交易密码
 */
public class ForgetTradingPWDActivity1 extends BaseActivity implements VerificationCodeTools.Vercode_ResponseListener {

    public static final int MSG_TIME_CODE = 0;// 倒计时信息
    public static final int MSG_RESEND_CODE = 1;// 重发信息
    private RelativeLayout top_bar;
    private ImageView top_bar_backImg, top_bar_helpImg;
    private TextView top_bar_titleTv, top_bar_rightTv;

    private EditText editMobile, editCode;
    private TextView getCode, nextStep;

    /**
     * Value of the flag extra, or 0 when the extra is absent. It selects the code type in onClick
     * and is forwarded to the next screen.
     */
    private int flag;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_forget_trading_pwd1;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        if (extras.containsKey("flag")) {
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
        editMobile = (EditText) findViewById(R.id.editMobile);
        editCode = (EditText) findViewById(R.id.editCode);
        nextStep = (TextView) findViewById(R.id.nextStep);
        getCode = (TextView) findViewById(R.id.getCode);
        nextStep.setOnClickListener(this);
        getCode.setOnClickListener(this);
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected boolean isRegisterEventBusHere() {
        return true;
    }

    @Override
    protected void eventBusResult(EventCenter eventCenter) {
        // Only CODE5 is acted on; finishing here removes this step once the second screen has
        // succeeded.
        switch (eventCenter.getEventCode()) {
            case EventCode.CODE5:
                finish();
                break;
        }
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
            // Only emptiness is checked here. The code is not verified on this screen; it travels
            // with the intent and is sent by the second step.
            case R.id.nextStep:
                String mobile = editMobile.getText().toString();
                String code = editCode.getText().toString();
                if (mobile.equals("")) {
                    SnackbarUtils.showToastTop(this, "请输入手机号");
                    return;
                }
                if (code.equals("")) {
                    SnackbarUtils.showToastTop(this, "请输入验证码");
                    return;
                }
                Intent intent = new Intent(this, ForgetTradingPWDActivity2.class);
                // mKey stays null until ver_success has run, so the sign extra is null if no code
                // request has succeeded.
                intent.putExtra("sign", mKey);
                intent.putExtra("mobile", mobile);
                intent.putExtra("code", code);
                intent.putExtra("flag", flag);
                startActivityNow(intent);
                break;
            case R.id.getCode:
                String mobile1 = editMobile.getText().toString();
                if (mobile1.equals("")) {
                    SnackbarUtils.showToastTop(this, "请输入手机号");
                    return;
                }
                // Flags 1, 2 and 3 map to code types 3, 4 and 6. Any other flag, including the
                // default 0, leaves type at 0.
                int type=0;
                switch (flag) {
                    case 1:
                        type = 3;
                        break;
                    case 2:
                        type = 4;
                        break;
                    case 3:
                        type = 6;
                        break;
                }
                VerificationCodeTools.GetVerificationCOde(this, type, mobile1, this);
                break;
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == MSG_TIME_CODE) {
            getCode.setText(countdown + "秒");
        } else if (msg.what == MSG_RESEND_CODE) {
            getCode.setText("重发");
            getCode.setClickable(true);
            countdown = 60;
        }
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
        // A second answer while the countdown runs starts no second countdown.
        if (!getCode.isClickable()) return;
        getCode.setClickable(false);
        getCode.setText(countdown + "");
        // 开启一个子线程，进行倒计时
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        // Starting from 60, the loop sends a tick message, sleeps a second and
                        // decrements, ending at 0 or when the activity is destroyed.
                        // MSG_RESEND_CODE is sent after the loop in either case.
                        while (countdown > 0 && !isDestroyed()) {
                            handler.sendEmptyMessage(MSG_TIME_CODE);
                            if (countdown <= 0) {
                                break;
                            }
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
        SnackbarUtils.showToastTop(this, "获取验证码失败!");
    }

}
