/*
 * Recharge screen. Every onResume calls initDatas, which fetches the account's recharge info and
 * shows the bank logo, balance, bank name with the card's last digits, and a tip. Every onStart
 * clears the amount field. Tapping next step checks that the amount is not empty, hides the
 * keyboard and sends the amount to the charge endpoint; a non-null reply goes on to ConnectTask's
 * default success handling. The screen subscribes to EventBus and closes itself when CODE26
 * arrives.
 */
package com.qr.yiai.ui;

import android.os.Bundle;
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
import com.qr.yiai.bean.ChargeBean;
import com.qr.yiai.bean.RechageBean;
import com.qr.yiai.http.CallNet;
import com.qr.yiai.http.ConnectTask;
import com.qr.yiai.http.ParamUtil;
import com.qr.yiai.tools.KeyboardUtil;
import com.qr.yiai.tools.MoneyFormatTools;
import com.qr.yiai.tools.eventbus.EventCenter;
import com.qr.yiai.tools.eventbus.EventCode;
import com.qr.yiai.tools.netstatus.NetUtils;
import com.qr.yiai.tools.snackbar.SnackbarUtils;

import java.util.Map;

public class RechargeActivity extends BaseActivity {
    private RelativeLayout top_bar;
    private ImageView top_bar_backImg;
    private ImageView top_bar_helpImg;
    private TextView top_bar_titleTv;
    private TextView top_bar_rightTv;

    private EditText inputNum;//输入的金额
    private TextView nextStep;
    /**
     * Holds the latest info returned by CHARGE_INFO and is replaced on each successful fetch.
     */
    private RechageBean rechageBean;
    private TextView bank ,bottom_tips;
    private TextView canUse;
    private ImageView bankLog;

    private int[] bankImg1 = {
            R.mipmap.a_a_bank,
            R.mipmap.b_b_bank,
            R.mipmap.c_c_bank,
            R.mipmap.d_d_bank,
            R.mipmap.e_e_bank,
            R.mipmap.f_f_bank,
            R.mipmap.g_g_bank,
            R.mipmap.h_h_bank,
            R.mipmap.i_i_bank,
            R.mipmap.j_j_bank,
            R.mipmap.k_k_bank,
            R.mipmap.l_l_bank,
            R.mipmap.m_m_bank,
            R.mipmap.n_n_bank,
            R.mipmap.o_o_bank,
            R.mipmap.p_p_bank,

    };

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_recharge;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    /**
     * onStart runs before onResume, so the amount is cleared each time the screen becomes visible,
     * before fresh data is requested.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Needs inputNum to be bound by initView already; otherwise this call would throw.
        inputNum.setText("");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-requests the charge info on every resume, so the balance and card shown reflect
        // changes made while the screen was away.
        initDatas();
    }


    @Override
    protected void initView() {
        top_bar = (RelativeLayout)findViewById(R.id.top_bar);
        top_bar_backImg = (ImageView)top_bar.findViewById(R.id.top_bar_leftImg);
        top_bar_helpImg = (ImageView)top_bar.findViewById(R.id.top_bar_rightImg);
        top_bar_titleTv = (TextView)top_bar.findViewById(R.id.top_bar_titleTv);
        top_bar_rightTv = (TextView)top_bar.findViewById(R.id.top_bar_rightTv);
        top_bar_titleTv.setText("充值");
        top_bar_rightTv.setVisibility(View.GONE);
        top_bar_helpImg.setVisibility(View.GONE);
        top_bar_backImg.setOnClickListener(this);

        inputNum = (EditText)findViewById(R.id.inputNum);
        nextStep = (TextView) findViewById(R.id.nextStep);
        nextStep.setOnClickListener(this);

        canUse = (TextView) findViewById(R.id.canUse);
        bank= (TextView) findViewById(R.id.bank);
        bankLog = (ImageView)findViewById(R.id.bankLog);
        bottom_tips = (TextView) findViewById(R.id.bottom_tips);

    }

    @Override
    protected void initDatas() {
        Map<String, Object> map = ParamUtil.init();
        CallNet.callNetNohttp(ParamUtil.createMy(URLs.CHARGE_INFO, map), new ConnectTask<RechageBean>(new TypeToken<RechageBean>() {}, this) {
            @Override
            public void onSuccess(RechageBean rsData, int eCode, String eMsg) {
                // closeLoading runs first so that it covers both the null and the non-null branch.
                super.closeLoading();
                // On a null body the toast is shown and the previous rechageBean and views are
                // kept unchanged.
                if(rsData == null){
                    SnackbarUtils.showToastTop(RechargeActivity.this,"数据获取失败！");
                }else{
                    rechageBean = rsData;
                    updateUI(rechageBean);
                }
            }

            @Override
            public void onFailure(int eCode, String eMsg) {
                super.onFailure(eCode, eMsg);

            }
        });
    }

    private void updateUI(RechageBean rechageBean){
        // Repeats the caller's null guard, so a call with null leaves every view untouched.
        if(rechageBean!=null){
            // Glide loads the bank icon into bankLog and shows the y_y_bank image if the load
            // fails.
            Glide.with(this).load(rechageBean.getBankicon()).error(R.mipmap.y_y_bank).into(bankLog);
            // MoneyFormatTools formats the balance before it is shown after the label.
            canUse.setText("账户余额："+ MoneyFormatTools.getString(rechageBean.getAccount()));

            // 银行名后附卡号末五位（不足五位时全部）
            String str = rechageBean.getBankcard() == null ? "" : rechageBean.getBankcard();
            // Worked example: a card "1234567890" has length 10, max(10-5, 0)=5, and substring(5)
            // gives "67890", shown as name(67890). A card "123" gives max(-2, 0)=0, which keeps
            // all of it, and a null card shows name().
            bank.setText(rechageBean.getBankname()+"("+str.substring(Math.max(str.length() - 5, 0))+")");
            bottom_tips.setText("充值无手续费");
        }
    }


    @Override
    protected boolean isRegisterEventBusHere() {
        return true;
    }

    @Override
    protected void eventBusResult(EventCenter eventCenter) {
        // Only CODE26 closes this screen; any other event code is ignored.
        if(eventCenter.getEventCode() == EventCode.CODE26){
            finish();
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
            case R.id.top_bar_leftImg://返回
                onBackPressed();
                break;
            case R.id.nextStep://下一步按钮

                // The only check is for an empty string. Spaces or any other text reach Charge
                // unchanged.
                String amount = inputNum.getText().toString();
                if (amount.equals("")) {
                    SnackbarUtils.showToastTop(this, "请输入充值金额！");
                    return;
                }
                // The keyboard is closed before the request starts, so it does not cover whatever
                // ConnectTask shows next.
                KeyboardUtil.closeKeyboard(inputNum, this);
                Charge(amount);
                break;
        }
    }

    private void Charge(String amount) {
        Map<String, Object> map = ParamUtil.init();
        // The amount is sent as the raw input string under the key money.
        map.put("money", amount);
        CallNet.callNetNohttp(ParamUtil.createMy(URLs.CHARGE, map)
                , new ConnectTask<ChargeBean>(new TypeToken<ChargeBean>() {
                }, this) {
                    @Override
                    public void openLoading() {
                        // Unlike the info fetch, this request keeps the inherited openLoading
                        // behaviour.
                        super.openLoading();

                    }

                    @Override
                    public void onSuccess(ChargeBean rsData, int eCode, String eMsg) {
                        // A null reply closes loading here and shows a toast. A non-null reply is
                        // passed to ConnectTask's onSuccess with no further handling in this
                        // class.
                        if(rsData == null){
                            super.closeLoading();
                            SnackbarUtils.showToastTop(RechargeActivity.this,"获取充值信息失败!");
                        }else{
                            super.onSuccess(rsData, eCode, eMsg);
                        }
                    }

                    @Override
                    public void onFailure(int eCode, String eMsg) {
                        super.onFailure(eCode, eMsg);

                    }

                });
    }

    private String Zuhe_Parameter(ChargeBean rsData) {
        ChargeBean.DictBean dict = rsData.getDict();
        return "ENCTP=" + dict.getENCTP()
                + "&VERSION=" + dict.getVERSION()
                + "&MCHNTCD=" + dict.getMCHNTCD()
                + "&FM=" + dict.getFM();
    }


}
