/*
 * A full-screen popup, like RechargePop, collects a verification code and then a trading password
 * and submits them with a fixed amount. Here the code is read from an editable field and the
 * password from input2's text, not from an on-screen keypad and shared buffer. The flag field
 * moves the flow from the code panel linear1 (1) to the password panel linear2 (2). A key must
 * first arrive in ver_success before the code step can be confirmed. The password is checked for
 * length, a loading view is shown, and submit runs one second later.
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
import android.widget.EditText;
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

public class RechargePop2 extends PopupWindow implements View.OnClickListener, VerificationCodeTools.Vercode_ResponseListener {
    private BaseActivity context;
    private View parentView;
    private View rootView;
    private TextView titleTV;
    /**
     * An EditText, so the code is typed with the system keyboard instead of digit keys.
     */
    private EditText input1;
    private TextView input2;
    private LinearLayout linear1, linear2;
    private Handler handler = new Handler();
    /**
     * 1 while the code panel is active, 2 after the code is accepted; nothing here sets it back.
     */
    private int flag = 1;
    private TextView getCode;
    private String code = "";
    private String pwd = "";
    private RelativeLayout relative;
    private String title;
    private String money;
    private String mkey;
    private int tag;
    private TextView tips;

    public RechargePop2(Context context, View parentView, String money, int tag, String title) {
        this.title = title;
        this.money = money;
        this.tag = tag;
        this.parentView = parentView;
        // Throws ClassCastException unless the Context is a BaseActivity, whose startActivityNow
        // and finish are used later.
        this.context = (BaseActivity) context;
        rootView = LayoutInflater.from(context).inflate(R.layout.pop_recharge2, null);
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.pop_no_anim_style);
        initView();
    }

    /**
     * Only getCode, the three close buttons, forgetPWD and the two cer buttons get click listeners
     * here; there are no digit keys.
     */
    private void initView() {
        titleTV = (TextView) rootView.findViewById(R.id.titleTV);
        titleTV.setText(title);
        input1 = (EditText) rootView.findViewById(R.id.input1);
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
        tips.setVisibility(View.GONE);
    }

    /**
     * 显示
     */
    public void showPopupWindow() {
        // Toggles: calling this while shown dismisses the popup.
        if (!this.isShowing()) {
            this.showAtLocation(parentView, Gravity.CENTER, 0, 0);
            ObjectAnimator.ofFloat(linear1, "translationY", ScreenUtil.measureView(linear1)[1], 0).setDuration(500).start();
            // A zero-length animation parks the password panel one screen width right, ready to
            // slide in at step 2.
            ObjectAnimator.ofFloat(linear2, "translationX", 0, ScreenUtil.getScreenWidth(context)).setDuration(0).start();
        } else {
            this.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.getCode:
                String mobile = ApplicationContext.getInstance().getSpTools().getMobile();
                VerificationCodeTools.GetVerificationCOde(
                        context, tag == 1 ? 4 : 3, mobile, this);
                return;
            case R.id.close1:
            case R.id.close2:
            case R.id.close3:
                this.dismiss();
                return;
            case R.id.cer_1:
            case R.id.finish_1:
            case R.id.cer_2:
            case R.id.finish_2:
                // Re-read and trimmed on every confirm in either step, so the code submitted is
                // whatever input1 holds when the password is confirmed.
                code = input1.getText().toString().trim();
                if (flag == 1) {
                    // A key from ver_success is required first; an empty field is rejected next.
                    if (StringUtil.isEmpty(mkey)) {
                        SnackbarUtils.showToastTop(context, "请获取验证码！");
                        return;
                    }
                    if (StringUtil.isEmpty(code)) {
                        SnackbarUtils.showToastTop(context, "请输入验证码！");
                        return;
                    }
                    // The step is advanced: linear2 slides from its parked x to 0 and linear1
                    // slides one screen width left, each over 500 ms.
                    flag = 2;
                    linear2.setVisibility(View.VISIBLE);
                    ObjectAnimator.ofFloat(linear2, "translationX", linear2.getTranslationX(), 0).setDuration(500).start();
                    ObjectAnimator.ofFloat(linear1, "translationX", 0, -ScreenUtil.getScreenWidth(context)).setDuration(500).start();
                } else {
                    // Trimmed before checking, so surrounding spaces do not count toward the
                    // inclusive 6 to 18 length range.
                    pwd = input2.getText().toString().trim();
                    if (pwd.equals("")) {
                        SnackbarUtils.showToastTop(context, "请输入交易密码！");
                        return;
                    }
                    if (pwd.length() < 6 || pwd.length() > 18) {
                        SnackbarUtils.showToastTop(context, "交易密码6-18位！");
                        return;
                    }
                    // The loading view replaces the password panel; the Runnable reads the pwd and
                    // code fields when it fires, 1000 ms later.
                    linear2.setVisibility(View.GONE);
                    relative.setVisibility(View.VISIBLE);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            submit(pwd, code);
                        }
                    }, 1000);
                }
                return;
            case R.id.forgetPWD:
                Intent intent = new Intent(context, ForgetTradingPWDActivity1.class);
                // Opens the forgot-password screen with extra "flag" = 3, leaving the popup open.
                intent.putExtra("flag", 3);
                context.startActivityNow(intent);
                break;
        }
    }

    /**
     * Returns one "*" per character of sb, e.g. "abc" gives "***".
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
     * The password is sent only as its MD5 hash, with "yzm" the code, "sign" the verification key
     * and the amount from construction; tag 1 selects URLs.CHARGE, any other tag URLs.TOCASH.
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
                    // The empty override skips the base openLoading; the relative view serves as
                    // the loading display.
                    @Override
                    public void openLoading() {
                    }

                    @Override
                    public void onSuccess(NetResult rsData, int eCode, String eMsg) {
                        // After the base handler the popup is always dismissed, and the activity
                        // is finished only for a non-null rsData, whatever the tag.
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
                        // Tags 1 and 2 dismiss before base failure handling; any other tag leaves
                        // the popup and loading view showing.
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
        // The key is stored before the UI update, then the stored mobile is shown masked via
        // formatPrivacy with arguments 3 and 7.
        mkey = key;
        tips.setText("短信验证已发送至您的手机" + NumberFormatUtil
                .formatPrivacy(ApplicationContext.getInstance().getSpTools().getMobile(), 3, 7));
        tips.setVisibility(View.VISIBLE);
        AppFunctioUtil.updateVerificationCode(context, getCode, R.color.white);
    }

    @Override
    public void ver_fail() {
        // Only a toast; any earlier mkey is kept.
        SnackbarUtils.showToastTop(context, "验证码获取失败!");
    }
}
