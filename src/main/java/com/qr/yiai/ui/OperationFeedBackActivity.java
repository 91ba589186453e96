/*
 * Shows the result page for a withdrawal, sale or top-up, picked by the "flag" extra, with the
 * "tip" extra as detail text. getBundleExtras stores both values, and initView uses them to fill
 * the title, headline, button label and image in one switch. The button and the back image both
 * just call onBackPressed, whatever the button's label says.
 */
package com.qr.yiai.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qr.yiai.R;
import com.qr.yiai.base.BaseActivity;
import com.qr.yiai.tools.eventbus.EventCenter;
import com.qr.yiai.tools.eventbus.EventCode;
import com.qr.yiai.tools.netstatus.NetUtils;

import de.greenrobot.event.EventBus;

public class OperationFeedBackActivity extends BaseActivity {
    private RelativeLayout top_bar;
    private ImageView top_bar_backImg;
    private ImageView top_bar_helpImg;
    private TextView top_bar_titleTv;
    private TextView top_bar_rightTv;
    private TextView cer,tips,tv;
    private ImageView img;
    private int flag = 0;//1:提现成功    2：提现失败    3:卖出成功    4：卖出失败     5:充值成功   6：充值失败
    /**
     * Shown as-is in tv; stays empty when the extra is absent.
     */
    private String tip = "";
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_operation_feed_back;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Both values are read here and used by initView, so they only apply if this runs first.
        if (extras.containsKey("flag")){
            flag = extras.getInt("flag");
        }
        if (extras.containsKey("tip")){
            tip = extras.getString("tip");
        }
    }

    @Override
    protected void initView() {
        top_bar = (RelativeLayout) findViewById(R.id.top_bar);
        top_bar_backImg = (ImageView)top_bar.findViewById(R.id.top_bar_leftImg);
        top_bar_helpImg = (ImageView)top_bar.findViewById(R.id.top_bar_rightImg);
        top_bar_titleTv = (TextView)top_bar.findViewById(R.id.top_bar_titleTv);
        top_bar_rightTv = (TextView)top_bar.findViewById(R.id.top_bar_rightTv);

        top_bar_rightTv.setVisibility(View.GONE);
        top_bar_helpImg.setVisibility(View.GONE);

        top_bar_backImg.setOnClickListener(this);

        cer = (TextView)findViewById(R.id.cer);
        // cer is the result button; its label depends on flag, and onClick handles it the same way
        // as the back image.
        cer.setOnClickListener(this);

        tips = (TextView)findViewById(R.id.tips);

        tv = (TextView)findViewById(R.id.tv);
        Log.d("TAG",tip);
        tv.setText(tip);

        img = (ImageView)findViewById(R.id.img);
        // A flag outside 1 to 6, including the default 0, matches no case, so the title, texts and
        // image keep their layout values.
        switch (flag){
            case 1:
                top_bar_titleTv.setText("提现成功");
                tips.setText("提现成功！");
                cer.setText("完成");
                // Withdrawal and top-up share the same success and failure images; sale results
                // use their own.
                img.setImageResource(R.mipmap.chongzhitixian_ok);
                break;
            case 2:
                top_bar_titleTv.setText("提现失败");
                tips.setText("您提现失败啦！");
                cer.setText("返回");
                img.setImageResource(R.mipmap.chongzhitixian_no);
                break;
            case 3:
                top_bar_titleTv.setText("卖出成功");
                tips.setText("恭喜您，卖出成功！");
                cer.setText("完成");
                img.setImageResource(R.mipmap.succeed3x);
                // Only a successful sale notifies others: CODE9 and CODE10 are posted with no
                // payload each time initView runs.
                EventBus.getDefault().post(new EventCenter(EventCode.CODE9));
                EventBus.getDefault().post(new EventCenter(EventCode.CODE10));
                break;
            case 4:
                top_bar_titleTv.setText("卖出失败");
                tips.setText("您卖出失败啦！");
                cer.setText("重新卖出");
                img.setImageResource(R.mipmap.defeated3x);
                break;
            case 5:
                top_bar_titleTv.setText("充值成功");
                tips.setText("您充值成功啦！");
                cer.setText("返回");
                img.setImageResource(R.mipmap.chongzhitixian_ok);
                break;
            case 6:
                top_bar_titleTv.setText("充值失败");
                tips.setText("您充值失败啦！");
                cer.setText("重新充值");
                img.setImageResource(R.mipmap.chongzhitixian_no);
                break;
        }
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected boolean isRegisterEventBusHere() {
        // Posting in initView needs no registration; this screen itself receives no events.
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
        switch (v.getId())
        {
            case R.id.top_bar_leftImg:
                onBackPressed();
                break;
            // The result button goes back for every flag, including labels such as 重新卖出 and 重新充值.
            case R.id.cer:
                onBackPressed();
                break;
        }
    }
}
