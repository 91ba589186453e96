/*
 * One screen used for both recharge and withdrawal. The flag extra picks the title, input hint and
 * bottom tip in initView, and any flag other than 0 or 1 leaves all three as the layout defines
 * them. The confirm button and the back arrow both return through onBackPressed, and the entered
 * amount is not read in this class.
 */
package com.qr.yiai.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qr.yiai.R;
import com.qr.yiai.base.BaseActivity;
import com.qr.yiai.tools.eventbus.EventCenter;
import com.qr.yiai.tools.netstatus.NetUtils;

public class RechargeWithdrawActivity extends BaseActivity {
    private RelativeLayout top_bar;
    private ImageView top_bar_backImg;
    private ImageView top_bar_helpImg;
    private TextView top_bar_titleTv;
    private TextView top_bar_rightTv;

    private EditText inputNum;//输入的金额
    private RelativeLayout select;
    private TextView confirmTv,bottom_tips;

    /**
     * -1 marks that no flag was passed; only 0 (recharge) and 1 (withdraw) change the texts.
     */
    private int flag = -1;
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_recharge_withdraw;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // flag must be set before initView runs, because initView reads it once to choose the
        // texts.
        if(extras.containsKey("flag")){
            flag = extras.getInt("flag");//0->充值  1->提现
        }
    }

    @Override
    protected void initView() {
        top_bar = (RelativeLayout)findViewById(R.id.top_bar);
        top_bar_backImg = (ImageView)top_bar.findViewById(R.id.top_bar_leftImg);
        top_bar_helpImg = (ImageView)top_bar.findViewById(R.id.top_bar_rightImg);
        top_bar_titleTv = (TextView)top_bar.findViewById(R.id.top_bar_titleTv);
        top_bar_rightTv = (TextView)top_bar.findViewById(R.id.top_bar_rightTv);
        top_bar_rightTv.setVisibility(View.GONE);
        top_bar_helpImg.setVisibility(View.GONE);
        top_bar_backImg.setOnClickListener(this);

        select = (RelativeLayout)findViewById(R.id.select);
        select.setOnClickListener(this);
        inputNum = (EditText) findViewById(R.id.inputNum);
        bottom_tips = (TextView) findViewById(R.id.bottom_tips);
        confirmTv = (TextView) findViewById(R.id.confirmTv);
        confirmTv.setOnClickListener(this);

        // Example: flag 1 sets the withdrawal title, hint and tip, including the fee text. A flag
        // of 2 or -1 matches neither branch, so the title, hint and tip keep their layout values.
        if(flag == 0){
            top_bar_titleTv.setText("充值");
            inputNum.setHint("请输入充值金额");
            bottom_tips.setText("每天提现不可超过5次，充值无手续费");
        }else if(flag == 1){
            top_bar_titleTv.setText("提现");
            bottom_tips.setText("每天提现不可超过5次，本次提现手续费为15元");
            inputNum.setHint("请输入提现金额");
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

    @Override
    public void onClick(View v) {
        // Only the back arrow and confirmTv have cases, so taps on other views, including select,
        // do nothing here.
        switch (v.getId()){
            case R.id.top_bar_leftImg://返回
                onBackPressed();
                break;
            case R.id.confirmTv:
                onBackPressed();
                break;
        }
    }
}
