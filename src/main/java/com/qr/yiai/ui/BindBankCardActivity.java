/*
 * Screen in a multi-step flow that collects bank card details, posts them to BIND_BANKCARD and,
 * when the server returns a result, opens SettingTransactionPasswordActivity with every value
 * gathered so far. Values from the previous step arrive as extras in getBundleExtras. The issuing
 * bank is chosen from a fixed list shown in CustomListViewDialogFragment, and the pick comes back
 * through onTypePicked, which sets both the shown name and bankCode. onClick checks the inputs in
 * a fixed order before submit builds the request, and the screen finishes itself when an
 * EventCode.CODE2 event arrives on the event bus.
 */
package com.qr.yiai.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.qr.yiai.R;
import com.qr.yiai.base.BaseActivity;
import com.qr.yiai.base.URLs;
import com.qr.yiai.bean.BankInfo;
import com.qr.yiai.fragment.dialog.CustomListViewDialogFragment;
import com.qr.yiai.http.CallNet;
import com.qr.yiai.http.ConnectTask;
import com.qr.yiai.http.NetResult;
import com.qr.yiai.http.ParamUtil;
import com.qr.yiai.tools.StringUtil;
import com.qr.yiai.tools.eventbus.EventCenter;
import com.qr.yiai.tools.eventbus.EventCode;
import com.qr.yiai.tools.netstatus.NetUtils;
import com.qr.yiai.tools.snackbar.SnackbarUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 绑定银行卡界面
 */
public class BindBankCardActivity extends BaseActivity implements CustomListViewDialogFragment.CustomListViewDialogFragmentListener {
    private RelativeLayout top_bar;

    private TextView top_bar_titleTv;

    private TextView top_bar_rightTv;

    private ImageView top_bar_backImg;

    private ImageView top_bar_helpImg;

    private EditText edit1;

    private EditText edit2;

    private EditText edit3;

    private EditText edit4;

    private TextView tv;

    private TextView confirmTv;

    private LinearLayout linear;

    /**
     * Values from the previous screen, each left empty when its extra is missing; mobile and sign
     * go into the request, and all five are passed on to the next screen.
     */
    private String mobile = "";
    private String pwd = "";
    private String yzm = "";
    private String yqm = "";
    private String sign = "";

    /**
     * Banks offered in the picker; positions here match the names in arr, so a picked position
     * indexes straight back into this list.
     */
    private ArrayList<BankInfo> banks = new ArrayList<>();
    /**
     * Code of the picked bank, sent as bankcompany; it stays empty until onTypePicked runs.
     */
    private String bankCode = "";

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_bind_bankcard;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Each key is read only when present, so a missing extra keeps the field's empty default
        // instead of setting it to null.
        if (extras.containsKey("mobile")) {
            mobile = extras.getString("mobile");
        }
        if (extras.containsKey("pwd")) {
            pwd = extras.getString("pwd");
        }
        if (extras.containsKey("yzm")) {
            yzm = extras.getString("yzm");
        }
        if (extras.containsKey("yqm")) {
            yqm = extras.getString("yqm");
        }
        if (extras.containsKey("sign")) {
            sign = extras.getString("sign");
        }
    }

    @Override
    protected void initView() {
        top_bar = (RelativeLayout) findViewById(R.id.top_bar);
        top_bar_backImg = (ImageView) top_bar.findViewById(R.id.top_bar_leftImg);
        top_bar_helpImg = (ImageView) top_bar.findViewById(R.id.top_bar_rightImg);
        top_bar_titleTv = (TextView) top_bar.findViewById(R.id.top_bar_titleTv);
        top_bar_rightTv = (TextView) top_bar.findViewById(R.id.top_bar_rightTv);
        top_bar_titleTv.setText("绑定银行卡");
        top_bar_rightTv.setVisibility(View.GONE);
        top_bar_helpImg.setVisibility(View.GONE);
        top_bar_backImg.setOnClickListener(this);
        edit1 = (EditText) findViewById(R.id.activity_bind_bankcard_edit1);
        edit2 = (EditText) findViewById(R.id.activity_bind_bankcard_edit2);
        edit3 = (EditText) findViewById(R.id.activity_bind_bankcard_edit3);
        edit4 = (EditText) findViewById(R.id.activity_bind_bankcard_edit4);
        tv = (TextView) findViewById(R.id.activity_bind_bankcard_tv);
        confirmTv = (TextView) findViewById(R.id.activity_bind_bankcard_confirmTv);
        linear = (LinearLayout) findViewById(R.id.activity_bind_bankcard_linear);
        confirmTv.setOnClickListener(this);
        linear.setOnClickListener(this);

        // Cleared first so that running initView again does not add a second copy of the list.
        banks.clear();
        banks.add(new BankInfo("中国工商银行", "0801020000"));
        banks.add(new BankInfo("中国建设银行", "0801050000"));
        banks.add(new BankInfo("中国民生银行", "0803050000"));
        banks.add(new BankInfo("中国邮政", "0801000000"));
        banks.add(new BankInfo("中国光大银行", "0803030000"));
        banks.add(new BankInfo("华夏银行", "0803040000"));
        banks.add(new BankInfo(" 招商银行", "0803080000"));
        banks.add(new BankInfo("中国银行", "0801040000"));
        banks.add(new BankInfo("交通银行", "0803010000"));
        banks.add(new BankInfo("上海浦东发展银行", "0803100000"));
        banks.add(new BankInfo("兴业银行", "0803090000"));
        banks.add(new BankInfo("中信银行", "0803020000"));
        banks.add(new BankInfo("北京银行", "0804031000"));
        banks.add(new BankInfo("广东发展银行", "0803060000"));
        banks.add(new BankInfo("平安银行", "0804105840"));
        banks.add(new BankInfo("浙商银行", "0803160000"));
        banks.add(new BankInfo("中国农业银行", "0801030000"));
        banks.add(new BankInfo("鑫汇村镇银行", "0803202220"));
        banks.add(new BankInfo("银联", "0000000000"));

        ArrayList<String> bankName = new ArrayList<>();
        for (BankInfo info : banks) {
            bankName.add(info.getName());
        }
        // Names in the same order as banks, handed to the picker dialog; the position the dialog
        // reports back is used against banks in onTypePicked.
        arr = bankName.toArray(new String[0]);

    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected boolean isRegisterEventBusHere() {
        // Turned on so that eventBusResult can react to CODE2.
        return true;
    }

    @Override
    protected void eventBusResult(EventCenter eventCenter) {
        if (eventCenter.getEventCode() == EventCode.CODE2) {
            // Finishes this screen when CODE2 is posted elsewhere in the app.
            finish();
        }
    }

    @Override
    protected void onNetworkConnected(NetUtils.NetType type) {

    }

    @Override
    protected void onNetworkDisConnected() {

    }

    /**
     * Bank names for the picker, filled in initView and null until then.
     */
    String arr[];

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_leftImg:
                onBackPressed();
                break;
            case R.id.activity_bind_bankcard_linear:
                CustomListViewDialogFragment dialog = CustomListViewDialogFragment.newInstance(arr);
                dialog.setStyle(CustomListViewDialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Dialog_NoActionBar_MinWidth);
                dialog.show(getSupportFragmentManager(), "");
                break;
            case R.id.activity_bind_bankcard_confirmTv:
                final String edit1Str = edit1.getText().toString();
                final String edit2Str = edit2.getText().toString();
                final String edit3Str = edit3.getText().toString();
                final String edit4Str = edit4.getText().toString();
                String tvStr = tv.getText().toString();
                // Checked in screen order, with the bank choice checked through the picked name
                // shown in tv; only the first missing value is reported, and submit runs only when
                // every value is filled.
                if (StringUtil.isEmpty(edit1Str)) {
                    SnackbarUtils.showToastTop(this, "请输入持卡人姓名！");
                } else if (StringUtil.isEmpty(edit2Str)) {
                    SnackbarUtils.showToastTop(this, "请输入银行卡卡号！");
                } else if (StringUtil.isEmpty(tvStr)) {
                    SnackbarUtils.showToastTop(this, "请选择发卡机构！");
                } else if (StringUtil.isEmpty(edit3Str)) {
                    SnackbarUtils.showToastTop(this, "请输入银行卡开户支行！");
                } else if (StringUtil.isEmpty(edit4Str)) {
                    SnackbarUtils.showToastTop(this, "请输入身份证号！");
                } else {
                    // Arguments map by position onto submit's parameters, so edit1 is sent as
                    // bankname, edit2 as bankcard, edit3 as bankdetail and edit4 as idcard.
                    submit(edit1Str, edit2Str, edit3Str, edit4Str);
                }
                break;
        }
    }

    private void submit(final String bankname, final String bankcard, final String bankdetail, final String idcard) {
        // The request combines the typed card values with mobile and sign from the previous screen
        // and bankCode from the picker.
        Map<String, Object> map = ParamUtil.init();
        map.put("mobile", mobile);
        map.put("bankname", bankname);
        map.put("bankcard", bankcard);
        map.put("bankcompany", bankCode);
        map.put("bankdetail", bankdetail);
        map.put("idcard", idcard);
        map.put("sign", sign);
        CallNet.callNetNohttp(ParamUtil.createMy(URLs.BIND_BANKCARD, map), new ConnectTask<NetResult>(new TypeToken<NetResult>() {
        }, this) {

            @Override
            public void onSuccess(NetResult rsData, int eCode, String eMsg) {
                super.onSuccess(rsData, eCode, eMsg);
                // Moves on only when a result object came back; with null the user stays on this
                // screen.
                if (rsData != null) {
                    // Passes on the earlier values together with the card details and bank code,
                    // so the next screen has everything collected so far.
                    Intent intent = new Intent(BindBankCardActivity.this, SettingTransactionPasswordActivity.class);
                    intent.putExtra("mobile", mobile);
                    intent.putExtra("pwd", pwd);
                    intent.putExtra("yzm", yzm);
                    intent.putExtra("yqm", yqm);
                    intent.putExtra("bankname", bankname);
                    intent.putExtra("bankcard", bankcard);
                    intent.putExtra("bankdetail", bankdetail);
                    intent.putExtra("bankcompany", bankCode);
                    intent.putExtra("idcard", idcard);
                    intent.putExtra("sign", sign);
                    startActivityNow(intent);
                }
            }

            @Override
            public void onFailure(int eCode, String eMsg) {
                // On failure only the base handling runs, and the form keeps what was typed for
                // another attempt.
                super.onFailure(eCode, eMsg);
            }
        });
    }

    @Override
    public void onTypePicked(String type, int position) {
        // Shows the picked name, which the confirm check reads from tv, and takes the code from
        // the same position in banks; this works because arr was built from banks in the same
        // order.
        tv.setText(type);
        bankCode = banks.get(position).getCode();
    }
}
