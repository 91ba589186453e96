/*
 * Shows the result of a purchase. StartToPayResultAct packs a success flag, a message and an
 * amount text into the Intent. getBundleExtras copies them into fields, which must be set before
 * initView reads them to choose the title, icon and which bottom button row is visible. In the
 * click handler, tv1 posts an EventBus event and then finishes. The back arrow, tv2 and tv3 return
 * through onBackPressed.
 */
package com.qr.yiai.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qr.yiai.R;
import com.qr.yiai.base.BaseActivity;
import com.qr.yiai.tools.eventbus.EventCenter;
import com.qr.yiai.tools.eventbus.EventCode;
import com.qr.yiai.tools.netstatus.NetUtils;

import de.greenrobot.event.EventBus;

public class PayResultActivity extends BaseActivity {
    private RelativeLayout top_bar;
    private ImageView backImg;
    private TextView topTv;
    private ImageView  img;
    private TextView tipsTv,detailTv,tv1,tv2,tv3;
    private LinearLayout bottomLL1,bottomLL2;

    /**
     * Stays false when the status extra is absent, so a launch without it shows the failure title,
     * icon and row.
     */
    private boolean mStatus;
    /**
     * Both start as empty strings, so the text views show nothing rather than null when the
     * matching extra is missing.
     */
    private String mResult_msg="",mType_amount ="";

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.payresult_activity;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    /*************************** 传参 ***************************************/
    @Override
    protected void getBundleExtras(Bundle extras) {
        // Each key is checked before it is read, so a missing extra keeps the field's default
        // instead of overwriting it.
        if(extras.containsKey("status")){
            mStatus = extras.getBoolean("status");
        }

        if(extras.containsKey("result_msg")){
            mResult_msg = extras.getString("result_msg");
        }

        if(extras.containsKey("type_amount")){
            mType_amount= extras.getString("type_amount");
        }
    }
    /**
     * The three key strings here must match the ones getBundleExtras reads. For example,
     * status=false leads initView to show the failure title and icon and to make bottomLL2 the
     * only visible row.
     */
    public static void StartToPayResultAct(Context context,boolean status,String result_msg,String type_amount){
        Intent intent = new Intent(context,PayResultActivity.class);
        intent.putExtra("status",status);
        intent.putExtra("result_msg",result_msg);
        intent.putExtra("type_amount",type_amount);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        top_bar         = (RelativeLayout)findViewById(R.id.top_bar);
        backImg         = (ImageView)findViewById(R.id.top_bar_leftImg);
        backImg.setOnClickListener(this);
        topTv  = (TextView)findViewById(R.id.top_bar_titleTv);
        topTv.setText(mStatus?"购买成功":"购买失败");
        img = (ImageView)findViewById(R.id.payresult_activity_img);
        img.setImageResource(mStatus?R.mipmap.succeed3x:R.mipmap.defeated3x);
        tipsTv = (TextView)findViewById(R.id.payresult_activity_tipsTv);
        tipsTv.setText(mResult_msg);
        detailTv = (TextView)findViewById(R.id.payresult_activity_detailTv);
        tv1 = (TextView)findViewById(R.id.payresult_activity_tv1);
        tv2 = (TextView)findViewById(R.id.payresult_activity_tv2);
        tv3 = (TextView)findViewById(R.id.payresult_activity_tv3);
        bottomLL1 = (LinearLayout)findViewById(R.id.payresult_activity_bottomLL1);
        bottomLL2=(LinearLayout)findViewById(R.id.payresult_activity_bottomLL2);
        // Exactly one bottom row is visible: bottomLL1 when mStatus is true, and bottomLL2
        // otherwise.
        if(mStatus){
            bottomLL1.setVisibility(View.VISIBLE);
            bottomLL2.setVisibility(View.GONE);
        }else{
            bottomLL1.setVisibility(View.GONE);
            bottomLL2.setVisibility(View.VISIBLE);
        }

        detailTv.setText(mType_amount);
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        tv3.setOnClickListener(this);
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
        // The base class handles the click first, and then the id switch below runs.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.top_bar_leftImg://返回
                onBackPressed();
                break;
            case R.id.payresult_activity_tv1:
                // Posts CODE1 on the default EventBus so that subscribed screens can react.
                // finish() then closes this screen directly instead of going through
                // onBackPressed.
                EventBus.getDefault().post(new EventCenter<Integer>(EventCode.CODE1));
                finish();

                break;
            case R.id.payresult_activity_tv2:
                // tv2 and tv3 act the same as the back arrow.
                onBackPressed();
                break;
            case R.id.payresult_activity_tv3:
                onBackPressed();
                break;
        }
    }
}
