/*
 * A full-screen popup collects an SMS verification code and then a trading password, then submits
 * them with a fixed amount to the endpoint that tag selects. Both on-screen keypads append to one
 * shared digit buffer, sb. The flag field sets the step: 1 for the code panel linear1, 2 for the
 * password panel linear2. It decides what the confirm keys do and which text view echoes the
 * buffer. The code step only advances once ver_success has stored a key in mkey. After the
 * password is accepted, a loading view appears and submit runs one second later.
 */
package com.qr.yiai.cusview.popupwindow;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.qr.yiai.R;
import com.qr.yiai.base.ApplicationContext;
import com.qr.yiai.base.BaseActivity;
import com.qr.yiai.base.URLs;
import com.qr.yiai.http.CallNet;
import com.qr.yiai.http.ConnectTask;
import com.qr.yiai.http.NetResult;
import com.qr.yiai.http.ParamUtil;
import com.qr.yiai.tools.AppFunctioUtil;
import com.qr.yiai.tools.MD5Util;
import com.qr.yiai.tools.NumberFormatUtil;
import com.qr.yiai.tools.ScreenUtil;
import com.qr.yiai.tools.StringUtil;
import com.qr.yiai.tools.VerificationCodeTools;
import com.qr.yiai.tools.snackbar.SnackbarUtils;
import com.qr.yiai.ui.ForgetTradingPWDActivity1;

import java.util.Map;

public class RechargePop extends PopupWindow implements View.OnClickListener, VerificationCodeTools.Vercode_ResponseListener {
    private BaseActivity context;
    private View parentView;
    private View rootView;
    private TextView titleTV;
    private TextView input1, input2;
    private LinearLayout linear1, linear2;
    /**
     * Bound to the Looper of the thread that builds the popup, so it must be constructed on a
     * thread with a Looper; it is used only to delay submit.
     */
    private Handler handler = new Handler();
    /**
     * Shared by both keypads: it holds the code digits in step 1 and the password digits in step
     * 2, and it is replaced with a new empty buffer each time confirm succeeds.
     */
    private StringBuffer sb = new StringBuffer();
    /**
     * 1 while the code panel is active, 2 once the code is accepted; nothing in this class sets it
     * back to 1, so a shown popup moves forward only.
     */
    private int flag = 1;
    private TextView getCode;
    /**
     * Snapshot of the buffer taken when step 1 is confirmed, later sent as the "yzm" parameter.
     */
    private String code = "";
    private String pwd = "";
    private RelativeLayout relative;
    private String title;
    private String money;
    /**
     * Key delivered by ver_success; stays null until then, which blocks leaving step 1, and is
     * sent as the "sign" parameter.
     */
    private String mkey;
    /**
     * 1 selects URLs.CHARGE and verification type 4; any other value selects URLs.TOCASH and type
     * 3.
     */
    private int tag;
    private TextView tips;

    public RechargePop(Context context, View parentView, String money, int tag, String title) {
        this.title = title;
        this.money = money;
        this.tag = tag;
        this.parentView = parentView;
        // Throws ClassCastException if the given Context is not a BaseActivity; the cast is needed
        // for startActivityNow and finish.
        this.context = (BaseActivity) context;
        rootView = LayoutInflater.from(context).inflate(R.layout.pop_recharge, null);
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A focusable PopupWindow takes key events, so the back key dismisses it and the window
        // behind does not receive input.
        setFocusable(true);
        setAnimationStyle(R.style.pop_no_anim_style);
        initView();
    }

    private void initView() {
        titleTV = (TextView) rootView.findViewById(R.id.titleTV);
        titleTV.setText(title);
        // Keys ending in _1 belong to the code panel and keys ending in _2 to the password panel;
        // all of them route to onClick and write to the same buffer.
        rootView.findViewById(R.id.finish_1).setOnClickListener(this);
        rootView.findViewById(R.id.n1_1).setOnClickListener(this);
        rootView.findViewById(R.id.n2_1).setOnClickListener(this);
        rootView.findViewById(R.id.n3_1).setOnClickListener(this);
        rootView.findViewById(R.id.n4_1).setOnClickListener(this);
        rootView.findViewById(R.id.n5_1).setOnClickListener(this);
        rootView.findViewById(R.id.n6_1).setOnClickListener(this);
        rootView.findViewById(R.id.n7_1).setOnClickListener(this);
        rootView.findViewById(R.id.n8_1).setOnClickListener(this);
        rootView.findViewById(R.id.n9_1).setOnClickListener(this);
        rootView.findViewById(R.id.n0_1).setOnClickListener(this);
        rootView.findViewById(R.id.del_1).setOnClickListener(this);
        rootView.findViewById(R.id.n1_2).setOnClickListener(this);
        rootView.findViewById(R.id.n2_2).setOnClickListener(this);
        rootView.findViewById(R.id.n3_2).setOnClickListener(this);
        rootView.findViewById(R.id.n4_2).setOnClickListener(this);
        rootView.findViewById(R.id.n5_2).setOnClickListener(this);
        rootView.findViewById(R.id.n6_2).setOnClickListener(this);
        rootView.findViewById(R.id.n7_2).setOnClickListener(this);
        rootView.findViewById(R.id.n8_2).setOnClickListener(this);
        rootView.findViewById(R.id.n9_2).setOnClickListener(this);
        rootView.findViewById(R.id.n0_2).setOnClickListener(this);
        rootView.findViewById(R.id.del_2).setOnClickListener(this);
        rootView.findViewById(R.id.finish_2).setOnClickListener(this);
        input1 = (TextView) rootView.findViewById(R.id.input1);
        input2 = (TextView) rootView.findViewById(R.id.input2);
        getCode = (TextView) rootView.findViewById(R.id.getCode);
        getCode.setOnClickListener(this);
        rootView.findViewById(R.id.close1).setOnClickListener(this);
        rootView.findViewById(R.id.close2).setOnClickListener(this);
        rootView.findViewById(R.id.close3).setOnClickListener(this);
        linear1 = (LinearLayout) rootView.findViewById(R.id.linear1);
        linear2 = (LinearLayout) rootView.findViewById(R.id.linear2);
        relative = (RelativeLayout) rootView.findViewById(R.id.relative);
        rootView.findViewById(R.id.forgetPWD).setOnClickListener(this);
        rootView.findViewById(R.id.cer_1).setOnClickListener(this);
        rootView.findViewById(R.id.cer_2).setOnClickListener(this);
        tips = (TextView) rootView.findViewById(R.id.tips);
        // Stays hidden until ver_success fills in the masked mobile number.
        tips.setVisibility(View.GONE);
    }

    /**
     * 显示
     */
    public void showPopupWindow() {
        // Toggles: calling this while the popup is shown dismisses it instead.
        if (!this.isShowing()) {
            this.showAtLocation(parentView, Gravity.CENTER, 0, 0);
            // Slides the code panel into place, from the offset given as the second value of
            // ScreenUtil.measureView down to 0, over 500 ms.
            ObjectAnimator.ofFloat(linear1, "translationY", ScreenUtil.measureView(linear1)[1], 0).setDuration(500).start();
            // A zero-length animation parks the password panel one screen width to the right, so
            // the slide-in at step 2 starts off-screen.
            ObjectAnimator.ofFloat(linear2, "translationX", 0, ScreenUtil.getScreenWidth(context)).setDuration(0).start();
        } else {
            this.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // After the switch, the buffer is shown in input1 (step 1) or masked in input2 (step 2);
        // cases that return skip this refresh.
        switch (v.getId()) {
            case R.id.getCode:
                // The phone number comes from stored app preferences rather than from the user;
                // the result arrives in ver_success or ver_fail.
                String mobile = ApplicationContext.getInstance().getSpTools().getMobile();
                VerificationCodeTools.GetVerificationCOde(
                        context, tag == 1 ? 4 : 3, mobile, this);
                break;
            case R.id.close1:
            case R.id.close2:
            case R.id.close3:
                this.dismiss();
                break;
            case R.id.cer_1:
            case R.id.finish_1:
            case R.id.cer_2:
            case R.id.finish_2:
                // All four confirm buttons behave alike; only flag decides whether this confirms
                // the code or the password.
                if (flag == 1) {
                    if (StringUtil.isEmpty(mkey)) {
                        SnackbarUtils.showToastTop(context, "请输入验证码！");
                        return;
                    }
                    if (sb.length() == 0) {
                        SnackbarUtils.showToastTop(context, "请输入验证码！");
                        return;
                    }
                    // The step is advanced: linear2 slides from its parked x to 0 while linear1
                    // slides one screen width left, both over 500 ms.
                    flag = 2;
                    linear2.setVisibility(View.VISIBLE);
                    ObjectAnimator.ofFloat(linear2, "translationX", linear2.getTranslationX(), 0).setDuration(500).start();
                    ObjectAnimator.ofFloat(linear1, "translationX", 0, -ScreenUtil.getScreenWidth(context)).setDuration(500).start();
                    // The code is captured before the buffer is replaced, so password entry starts
                    // from empty.
                    code = sb.toString();
                    sb = new StringBuffer("");
                } else {
                    if (sb.toString().equals("")) {
                        SnackbarUtils.showToastTop(context, "请输入交易密码！");
                        return;
                    }
                    // The inclusive range is 6 to 18 digits: "12345" is rejected, "123456" is
                    // accepted.
                    if (sb.toString().length() < 6 || sb.toString().length() > 18) {
                        SnackbarUtils.showToastTop(context, "交易密码6-18位！");
                        return;
                    }
                    // The password panel is hidden and the relative loading view shown before the
                    // delayed call; pwd and code are fields, so the Runnable reads their values
                    // when it runs.
                    pwd = sb.toString();
                    linear2.setVisibility(View.GONE);
                    relative.setVisibility(View.VISIBLE);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            submit(pwd, code);
                        }
                    }, 1000);
                    // Cleared at once, so the refresh below writes an empty masked string to
                    // input2.
                    sb = new StringBuffer("");
                }
                break;
            case R.id.n1_1:
            case R.id.n1_2:
                sb.append("1");
                break;
            case R.id.n2_1:
            case R.id.n2_2:
                sb.append("2");
                break;
            case R.id.n3_1:
            case R.id.n3_2:
                sb.append("3");
                break;
            case R.id.n4_1:
            case R.id.n4_2:
                sb.append("4");
                break;
            case R.id.n5_1:
            case R.id.n5_2:
                sb.append("5");
                break;
            case R.id.n6_1:
            case R.id.n6_2:
                sb.append("6");
                break;
            case R.id.n7_1:
            case R.id.n7_2:
                sb.append("7");
                break;
            case R.id.n8_1:
            case R.id.n8_2:
                sb.append("8");
                break;
            case R.id.n9_1:
            case R.id.n9_2:
                sb.append("9");
                break;
            case R.id.n0_1:
            case R.id.n0_2:
                sb.append("0");
                break;
            case R.id.del_1:
            case R.id.del_2:
                // Removes the last digit, e.g. "123" becomes "12"; on an empty buffer it returns
                // early and the display is left untouched.
                if (sb.length() != 0) {
                    sb = new StringBuffer(sb.substring(0, sb.length() - 1));
                } else {
                    return;
                }
                break;
            case R.id.forgetPWD:
                // Opens the forgot-password screen with extra "flag" = 2; the popup is not
                // dismissed.
                Intent intent = new Intent(context, ForgetTradingPWDActivity1.class);
                intent.putExtra("flag",2);
                context.startActivityNow(intent);
                break;
        }
        if (flag == 1) {
            input1.setText(sb.toString());
        } else if (flag == 2) {
            input2.setText(replace(sb));
        }
    }

    /**
     * Masks by length only, one "*" per character: "123456" gives "******".
     */
    private String replace(StringBuffer sb) {
        StringBuffer stringBuffer = new StringBuffer("");
        int length = sb.length();
        for (int i = 0; i < length; i++) {
            stringBuffer.append("*");
        }
        return stringBuffer.toString();
    }

    /**
     * Sends the password only as its MD5 hash, with the code as "yzm", the verification key as
     * "sign" and the amount given at construction; tag picks the endpoint.
     */
    private void submit(final String password, String code) {
        Map<String, Object> map = ParamUtil.init();
        map.put("money", money);
        map.put("password", MD5Util.MD5(password));
        map.put("yzm", code);
        map.put("sign", mkey);
        CallNet.callNetNohttp(ParamUtil.createMy(
                tag == 1 ? URLs.CHARGE : URLs.TOCASH, map),
                new ConnectTask<NetResult>(new TypeToken<NetResult>() {
                }, context) {
                    // An empty override, so nothing from the base openLoading runs; the relative
                    // view shown before the delay is the only loading display here.
                    @Override
                    public void openLoading() {
                    }

                    @Override
                    public void onSuccess(NetResult rsData, int eCode, String eMsg) {
                        // The base handler runs first; then the popup is dismissed in every case,
                        // and the hosting activity is finished only when rsData is non-null. Both
                        // tag branches do the same.
                        super.onSuccess(rsData, eCode, eMsg);
                        if (rsData == null) {
                            if (tag == 2) {
                                dismiss();
                            } else {
                                dismiss();
                            }
                        } else {
                            if (tag == 2) {
                                dismiss();
                                context.finish();
                            } else {
                                dismiss();
                                context.finish();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int eCode, String eMsg) {
                        // For tag 1 or 2 the popup is dismissed before the base failure handling;
                        // for any other tag it stays open with the loading view showing.
                        if (tag == 2) {
                            dismiss();
                            super.onFailure(eCode, eMsg);
                        } else if (tag == 1) {
                            dismiss();
                            super.onFailure(eCode, eMsg);
                        } else {
                            super.onFailure(eCode, eMsg);
                        }
                    }
                });
    }

    @Override
    public void ver_success(String key) {
        tips.setText("短信验证已发送至您的手机" + NumberFormatUtil
                .formatPrivacy(ApplicationContext.getInstance().getSpTools().getMobile(), 3, 4));
        tips.setVisibility(View.VISIBLE);
        AppFunctioUtil.updateVerificationCode(context, getCode, R.color.white);
        mkey = key;
    }

    @Override
    public void ver_fail() {
        // Only a toast is shown; mkey keeps whatever key an earlier success stored.
        SnackbarUtils.showToastTop(context, "验证码获取失败!");
    }
}
