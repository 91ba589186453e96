/*
 * Merchant centre screen. initView binds the top bar and nine item rows to this activity's click
 * handler. initDatas requests the merchant summary and, on a non-null reply, stores it and passes
 * it to updateUI, which writes three of its values into tv1, tv2 and tv3. Each item row opens
 * CommonWebView with its own title and a fixed page address, and the back arrow calls
 * onBackPressed. No data is reloaded after the first request, so the figures stay as first
 * received.
 */
package com.qr.yiai.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.qr.yiai.R;
import com.qr.yiai.base.BaseActivity;
import com.qr.yiai.base.URLs;
import com.qr.yiai.bean.UserCenterBean;
import com.qr.yiai.http.CallNet;
import com.qr.yiai.http.ConnectTask;
import com.qr.yiai.http.ParamUtil;
import com.qr.yiai.tools.eventbus.EventCenter;
import com.qr.yiai.tools.netstatus.NetUtils;
import com.qr.yiai.tools.snackbar.SnackbarUtils;
import com.qr.yiai.webview.CommonWebView;

import java.util.Map;

public class ProvidersCenterActivity extends BaseActivity {
    private RelativeLayout top_bar;
    private ImageView top_bar_backImg;
    private ImageView top_bar_helpImg;
    private TextView top_bar_titleTv;
    private TextView top_bar_rightTv;
    private LinearLayout my_itme_view_1,my_itme_view_2,my_itme_view_3,my_itme_view_4,my_itme_view_5,my_itme_view_6,my_itme_view_7,my_itme_view_8,my_itme_view_9;
    /**
     * Null until the request in initDatas returns a non-null body; it is replaced on each
     * successful reply.
     */
    private UserCenterBean userCenterBean;
    /**
     * Filled by updateUI with the getYongjin, getOrder_count and getRecharge_count values, in that
     * order.
     */
    private TextView tv1,tv2,tv3;
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_providers_center;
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
        top_bar         = (RelativeLayout)findViewById(R.id.top_bar);
        // The top-bar views are looked up inside top_bar's own subtree rather than across the
        // whole layout.
        top_bar_backImg  = (ImageView)top_bar.findViewById(R.id.top_bar_leftImg);
        top_bar_helpImg = (ImageView)top_bar.findViewById(R.id.top_bar_rightImg);
        top_bar_titleTv = (TextView)top_bar.findViewById(R.id.top_bar_titleTv);
        top_bar_rightTv = (TextView)top_bar.findViewById(R.id.top_bar_rightTv);
        top_bar_titleTv.setText("商户中心");
        // Only the back arrow and the title are used on this screen, so the right-hand text and
        // icon are hidden.
        top_bar_rightTv.setVisibility(View.GONE);
        top_bar_helpImg.setVisibility(View.GONE);
        top_bar_backImg.setOnClickListener(this);

        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3= (TextView) findViewById(R.id.tv3);

        my_itme_view_1 = (LinearLayout)findViewById(R.id.my_itme_view_1);
        my_itme_view_2 = (LinearLayout)findViewById(R.id.my_itme_view_2);
        my_itme_view_3 = (LinearLayout)findViewById(R.id.my_itme_view_3);
        my_itme_view_4 = (LinearLayout)findViewById(R.id.my_itme_view_4);
        my_itme_view_5 = (LinearLayout)findViewById(R.id.my_itme_view_5);
        my_itme_view_6 = (LinearLayout)findViewById(R.id.my_itme_view_6);
        my_itme_view_7 = (LinearLayout)findViewById(R.id.my_itme_view_7);
        my_itme_view_8 = (LinearLayout)findViewById(R.id.my_itme_view_8);
        my_itme_view_9 = (LinearLayout)findViewById(R.id.my_itme_view_9);
        // All nine rows share this activity as their listener, and onClick tells them apart by
        // view id. A new row therefore needs a listener here and a case in onClick.
        my_itme_view_1.setOnClickListener(this);
        my_itme_view_2.setOnClickListener(this);
        my_itme_view_3.setOnClickListener(this);
        my_itme_view_4.setOnClickListener(this);
        my_itme_view_5.setOnClickListener(this);
        my_itme_view_6.setOnClickListener(this);
        my_itme_view_7.setOnClickListener(this);
        my_itme_view_8.setOnClickListener(this);
        my_itme_view_9.setOnClickListener(this);
    }

    @Override
    protected void initDatas() {
        // Starts from ParamUtil.init's map with nothing added, and createMy builds the request for
        // URLs.MERCHANT_INFO.
        Map<String, Object> map = ParamUtil.init();
        CallNet.callNetNohttp(ParamUtil.createMy(URLs.MERCHANT_INFO, map), new ConnectTask<UserCenterBean>(new TypeToken<UserCenterBean>() {}, this) {
            // Overriding openLoading with an empty body replaces whatever ConnectTask does by
            // default when the request starts.
            @Override
            public void openLoading() {

            }

            @Override
            public void onSuccess(UserCenterBean rsData, int eCode, String eMsg) {
                // closeLoading runs before the null check, so it happens on both branches.
                super.closeLoading();
                // A null body counts as a failure. A toast is shown at the top, and tv1 to tv3
                // keep the text they had from the layout.
                if(rsData == null){
                    SnackbarUtils.showToastTop(ProvidersCenterActivity.this,"数据获取失败！");
                }else{
                    userCenterBean = rsData;
                    updateUI(userCenterBean);
                }
            }

            @Override
            public void onFailure(int eCode, String eMsg) {
                // Failures are left entirely to ConnectTask's own handling, and nothing on this
                // screen changes.
                super.onFailure(eCode, eMsg);

            }
        });
    }

    private void updateUI(UserCenterBean userCenterBean) {
        // Prefixing "" turns each value into a String, so setText shows it as text whatever its
        // type. A bare int passed to setText would be taken as a resource id instead.
        tv1.setText(""+userCenterBean.getYongjin());
        tv2.setText(""+userCenterBean.getOrder_count());
        tv3.setText(""+userCenterBean.getRecharge_count());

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
            case R.id.top_bar_leftImg://返回
                onBackPressed();
                break;
            case R.id.my_itme_view_1://服务订单
                // Each case passes CommonWebView.startAct the row's title, a fixed page address
                // and an empty string as the fourth argument. Ids without a case, such as the
                // title, do nothing.
                CommonWebView.startAct(this,"服务订单","http://www.merchant-site.example/mobile/merchants/leaseaddorder.html","");
                break;
            case R.id.my_itme_view_2://充值订单
                CommonWebView.startAct(this,"充值订单","http://www.merchant-site.example/mobile/merchants/topup_order.html","");
                break;
            case R.id.my_itme_view_3://退订服务
                CommonWebView.startAct(this,"退订服务","http://www.merchant-site.example/mobile/merchants/refund_orderon","");
                break;
            case R.id.my_itme_view_4://报修工单
                CommonWebView.startAct(this,"报修工单","http://www.merchant-site.example/mobile/merchants/repair_order","");
                break;
            case R.id.my_itme_view_5://移机申请
                CommonWebView.startAct(this,"移机申请","http://www.merchant-site.example/mobile/merchants/move_applywait","");
                break;
            case R.id.my_itme_view_6://我的收益
                CommonWebView.startAct(this,"我的收益","http://www.merchant-site.example/mobile/commission/index","");
                break;
            case R.id.my_itme_view_7://银行卡
                CommonWebView.startAct(this,"银行卡","http://www.merchant-site.example/mobile/merchants/bank","");
                break;
            case R.id.my_itme_view_8://我要推荐
                CommonWebView.startAct(this,"我要推荐","http://www.merchant-site.example/mobile/merchants/qrcode","");
                break;
            case R.id.my_itme_view_9://库存管理
                CommonWebView.startAct(this,"库存管理","http://www.merchant-site.example/mobile/invoice/index","");
                break;
        }
    }
}
