/*
 * Shows read-only identity-verification details passed in the launch extras: a name, an ID number,
 * a card number, a bank code and a details text. getBundleExtras copies whichever keys are present
 * into string fields, and initView, which must run after it, masks the two numbers down to their
 * last four characters and turns the bank code into a display name through ConvertBankcode. Only
 * the back image reacts to clicks.
 */
package com.qr.yiai.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qr.yiai.R;
import com.qr.yiai.base.BaseActivity;
import com.qr.yiai.tools.StringUtil;
import com.qr.yiai.tools.eventbus.EventCenter;
import com.qr.yiai.tools.netstatus.NetUtils;

/*
 * 实名认证
 */

public class CertificationActivity extends BaseActivity {

    private RelativeLayout top_bar;
    private ImageView top_bar_backImg;
    private ImageView top_bar_helpImg;
    private TextView top_bar_titleTv;
    private TextView top_bar_rightTv;

    private TextView name;
    private TextView id;
    private TextView card;
    private TextView bank;
    private TextView details;

    /**
     * Each defaults to empty, so a key missing from the extras leaves an empty string for initView
     * to test.
     */
    private String name_str = "";
    private String id_str = "";
    private String card_str = "";
    private String bank_str = "";
    private String details_str = "";

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_certification;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        if(extras.containsKey("name")){
            name_str = extras.getString("name");
        }
        if(extras.containsKey("id")){
            id_str = extras.getString("id");
        }
        if(extras.containsKey("card")){
            card_str = extras.getString("card");
        }
        if(extras.containsKey("bank")){
            bank_str = extras.getString("bank");
        }
        if(extras.containsKey("details")){
            details_str = extras.getString("details");
        }
    }

    @Override
    protected void initView() {
        top_bar = (RelativeLayout) findViewById(R.id.top_bar);
        top_bar_backImg = (ImageView) top_bar.findViewById(R.id.top_bar_leftImg);
        top_bar_helpImg = (ImageView) top_bar.findViewById(R.id.top_bar_rightImg);
        top_bar_titleTv = (TextView) top_bar.findViewById(R.id.top_bar_titleTv);
        top_bar_rightTv = (TextView) top_bar.findViewById(R.id.top_bar_rightTv);

        top_bar_titleTv.setText("实名认证");
        top_bar_rightTv.setVisibility(View.GONE);
        top_bar_helpImg.setVisibility(View.GONE);
        top_bar_backImg.setOnClickListener(this);

        name = (TextView) findViewById(R.id.name);
        id = (TextView) findViewById(R.id.id);
        card = (TextView) findViewById(R.id.card);
        bank = (TextView) findViewById(R.id.bank);
        details = (TextView) findViewById(R.id.details);

        // Name and details are shown as given; when empty, the views keep their layout text.
        if(!StringUtil.isEmpty(name_str)){
            name.setText(name_str);
        }
        // An ID longer than four characters keeps only its last four behind a fixed mask:
        // "1234567890" becomes "**** **** **** 7890". Four or fewer characters are shown unmasked,
        // and an empty value is still set, which clears the view's layout text.
        if(!StringUtil.isEmpty(id_str) && id_str.length() > 4){
            id.setText("**** **** **** "+id_str.substring(id_str.length() -4));
        }else{
            id.setText(id_str);
        }
        // Same rule as the ID; the mask is always three groups of four asterisks whatever the real
        // length, so a 16- and a 19-character number look alike apart from their last four
        // characters.
        if(!StringUtil.isEmpty(card_str) && card_str.length() > 4){
            card.setText("**** **** **** "+card_str.substring(card_str.length() -4));
        }else{
            card.setText(card_str);
        }
        if(!StringUtil.isEmpty(bank_str)){
            // An unrecognised code converts to an empty string, so the bank view is then cleared
            // rather than showing the raw code.
            String s = ConvertBankcode(bank_str);
            bank.setText(s);
        }
        if(!StringUtil.isEmpty(details_str)){
            details.setText(details_str);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back image is registered as a click source, so other ids fall through with no
        // effect.
        switch (v.getId()){
            case R.id.top_bar_leftImg:      //返回
                onBackPressed();
                break;
        }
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
     * Matches the whole code string exactly against a fixed set of case labels and returns the
     * display name for it, or an empty string when no label matches. Matching is exact, so a code
     * with surrounding spaces or a different length finds nothing. Supporting another bank means
     * adding a case here, and two identical labels would stop the switch from compiling.
     */
    private String ConvertBankcode(String code) {
        String bank = "";
        switch (code) {
            case "0801020000":
                bank = "中国工商银行";
                break;

            case "0801050000":
                bank = "中国建设银行";
                break;

            case "0803050000":
                bank = "中国民生银行";
                break;

            case "0801000000":
                bank = "中国邮政";
                break;

            case "0803030000":
                bank = "中国光大银行";
                break;

            case "0803040000":
                bank = "华夏银行";
                break;

            case "0803080000":
                bank = "招商银行";
                break;

            case "0801040000":
                bank = "中国银行";
                break;

            case "0803010000":
                bank = "交通银行";
                break;

            case "0803100000":
                bank = "上海浦东发展银行";
                break;

            case "0803090000":
                bank = "兴业银行";
                break;

            case "0803020000":
                bank = "中信银行";
                break;

            case "0804031000":
                bank = "北京银行";
                break;

            case "0803060000":
                bank = "广东发展银行";
                break;

            case "0804105840":
                bank = "平安银行";
                break;

            case "0803160000":
                bank = "浙商银行";
                break;

            case "0801030000":
                bank = "中国农业银行";
                break;

            case "0803202220":
                bank = "鑫汇村镇银行";
                break;

            case "0000000000":
                bank = "银联";
                break;
        }
        return bank;
    }
}
