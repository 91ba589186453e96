/*
 * Shows the user's balance and bank card, takes a withdrawal amount, checks it and opens a
 * confirmation popup. initView builds the screen with a default fee line, and initDatas fetches
 * the account info from the server into withdrawBean; updateUI then fills the bank logo, balance,
 * masked card and real fee. withdrawBean is the shared state the next-step checks read, so until
 * the fetch succeeds those checks stop at the missing-data message. The screen registers on the
 * event bus, shows the string carried by CODE8 events as a message, and clears the amount field
 * each time it starts.
 */
package com.qr.yiai.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.qr.yiai.R;
import com.qr.yiai.base.BaseActivity;
import com.qr.yiai.base.URLs;
import com.qr.yiai.bean.WithdrawBean;
import com.qr.yiai.cusview.popupwindow.RechargePop2;
import com.qr.yiai.http.CallNet;
import com.qr.yiai.http.ConnectTask;
import com.qr.yiai.http.ParamUtil;
import com.qr.yiai.tools.KeyboardUtil;
import com.qr.yiai.tools.MoneyFormatTools;
import com.qr.yiai.tools.SpannedTextUtil;
import com.qr.yiai.tools.eventbus.EventCenter;
import com.qr.yiai.tools.eventbus.EventCode;
import com.qr.yiai.tools.netstatus.NetUtils;
import com.qr.yiai.tools.snackbar.SnackbarUtils;

import java.util.Map;

public class WithdrawActivity extends BaseActivity {
    private RelativeLayout top_bar;
    private ImageView top_bar_backImg, top_bar_helpImg;
    private TextView top_bar_titleTv, top_bar_rightTv;
    private EditText inputNum;
    private TextView canUse, bank, bottom_tips, nextStep;
    private ImageView bankLog;
    /**
     * Null until the info request succeeds with data; both updateUI and the amount checks depend
     * on it.
     */
    private WithdrawBean withdrawBean;

    private int[] bankImg1 = {R.mipmap.a_a_bank, R.mipmap.b_b_bank, R.mipmap.c_c_bank,
            R.mipmap.d_d_bank, R.mipmap.e_e_bank, R.mipmap.f_f_bank, R.mipmap.g_g_bank,
            R.mipmap.h_h_bank, R.mipmap.i_i_bank, R.mipmap.j_j_bank, R.mipmap.k_k_bank,
            R.mipmap.l_l_bank, R.mipmap.m_m_bank, R.mipmap.n_n_bank, R.mipmap.o_o_bank,
            R.mipmap.p_p_bank};

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_withdraw;
    }

    @Override
    protected boolean isRegisterEventBusHere() {
        return true;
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

        top_bar_titleTv.setText("提现");
        top_bar_rightTv.setVisibility(View.GONE);
        top_bar_helpImg.setVisibility(View.GONE);
        top_bar_backImg.setOnClickListener(this);

        inputNum = (EditText) findViewById(R.id.inputNum);
        nextStep = (TextView) findViewById(R.id.nextStep);
        nextStep.setOnClickListener(this);

        bottom_tips = (TextView) findViewById(R.id.bottom_tips);
        // The fee reads 2 until updateUI rebuilds this text with the server's poundage.
        bottom_tips.setText(SpannedTextUtil.getBuilder("1.本次提现手续费为", this).append("2")
                .setForegroundColor(getResources().getColor(R.color.app_theme)).append("元。\n2.提现申请处理时间为工作日。\n" +
                        "3.工作日处理时间：12点前T+0；12点后T+1。").create());

        canUse = (TextView) findViewById(R.id.canUse);
        bank = (TextView) findViewById(R.id.bank);

        bankLog = (ImageView) findViewById(R.id.bankLog);
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initDatas() {
        Map<String, Object> map = ParamUtil.init();
        CallNet.callNetNohttp(ParamUtil.createMy(URLs.TOCASH_INFO, map),
                new ConnectTask<WithdrawBean>(new TypeToken<WithdrawBean>() {
                }, this) {
                    @Override
                    public void onSuccess(WithdrawBean rsData, int eCode, String eMsg) {
                        // Only the loading indicator is closed here, not the base onSuccess; the
                        // response is handled entirely below.
                        super.closeLoading();
                        if (rsData == null) {
                            SnackbarUtils.showToastTop(WithdrawActivity.this, "数据获取失败！");
                        } else {
                            withdrawBean = rsData;
                            // The fetched bean is stored first, so the amount checks can use it
                            // even though updateUI receives it as a parameter.
                            updateUI(withdrawBean);
                        }
                    }

                    @Override
                    public void onFailure(int eCode, String eMsg) {
                        super.onFailure(eCode, eMsg);
                    }

                });
    }

    private void updateUI(WithdrawBean withdrawBean) {
        if (withdrawBean != null) {
            // The bank logo is loaded from whatever getBankshort returns, with y_y_bank shown if
            // loading fails.
            Glide.with(this).load(withdrawBean.getBankshort()).error(R.mipmap.y_y_bank).into(bankLog);
            canUse.setText("账户余额：" + MoneyFormatTools.getString(withdrawBean.getAccount()));
            // A null card number becomes empty, so the bank name is shown with empty parentheses
            // instead of the substring failing.
            String str = withdrawBean.getBankcard() == null ? "" : withdrawBean.getBankcard();
            // Only the last five characters of the card number (all of a shorter one) are shown
            // after the bank name.
            bank.setText(withdrawBean.getBankname() + "(" + str.substring(Math.max(str.length() - 5, 0)) + ")");
            bottom_tips.setText(SpannedTextUtil.getBuilder("1.本次提现手续费为", this).append(withdrawBean.getPoundage())
                    .setForegroundColor(getResources().getColor(R.color.app_theme)).append("元。\n2.提现申请处理时间为工作日。\n" +
                            "3.工作日处理时间：12点前T+0；12点后T+1。").create());
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The amount field is emptied each time the screen becomes visible again.
        inputNum.setText("");
    }

    @Override
    protected void eventBusResult(EventCenter eventCenter) {
        if (eventCenter.getEventCode() == EventCode.CODE8) {
            // CODE8 events are expected to carry a String message; other codes are ignored.
            SnackbarUtils.showToastTop(this, (String) eventCenter.getData());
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
            case R.id.nextStep:
                String amount = inputNum.getText().toString();
                // The checks run in order: empty (or a lone point), zero, the balance not loaded,
                // then above the balance. Amount and balance are compared as doubles.
                if (amount.equals("") || amount.equals(".")) {
                    SnackbarUtils.showToastTop(this, "请输入提现金额！");
                    return;
                }
                // Inputs such as 0, 0.0 or .00 all parse to zero and are rejected here.
                if (Double.parseDouble(amount) == 0) {
                    SnackbarUtils.showToastTop(this, "提现金额不能为0!");
                    return;
                }
                if (withdrawBean == null) {
                    SnackbarUtils.showToastTop(this, "数据获取失败！");
                    return;
                }
                // The balance string is parsed each time; an amount of 100.5 against a balance of
                // 100 is rejected, while one equal to the balance passes.
                if (Double.parseDouble(amount) > Double.parseDouble(withdrawBean.getAccount())) {
                    SnackbarUtils.showToastTop(this, "超出可提金额！");
                    return;
                }

                // The keyboard is closed before the popup is shown.
                KeyboardUtil.closeKeyboard(inputNum, this);
                // The popup gets the raw typed amount, the mode value 2 and a label with the
                // amount formatted by MoneyFormatTools.
                RechargePop2 pop = new RechargePop2(this, LayoutInflater.from(this)
                        .inflate(R.layout.activity_recharge, null), amount, 2, "提现金额" + MoneyFormatTools.getString(inputNum.getText().toString()) + "元");
                pop.showPopupWindow();
                break;

        }
    }
}
