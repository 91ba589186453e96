/*
 * Binds device beans to rows showing the device number and name. Each row gets a recharge button
 * that opens CommonWebView with the title "充值" and a renewal page URL that ends in the bean's id.
 * The listener is set again on each bind so that the button always refers to the device the row
 * currently shows.
 */
package com.qr.yiai.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.qr.yiai.R;
import com.qr.yiai.bean.DeviceMgrBean;
import com.qr.yiai.cusview.recyclerview.BaseViewHolder;
import com.qr.yiai.cusview.recyclerview.LoadMoreAdapter;
import com.qr.yiai.webview.CommonWebView;

import java.util.List;

public class DeviceMgrTabCAdapter extends LoadMoreAdapter<DeviceMgrBean> {
    public DeviceMgrTabCAdapter(Context context, List<DeviceMgrBean> mData) {
        // Every row uses the device_mgr_list_item_c layout.
        super(context, R.layout.device_mgr_list_item_c, mData);
    }

    @Override
    protected void convert(BaseViewHolder holder, DeviceMgrBean item, int indexOfData) {
        if (item == null) {
            return;
        }
        // The bean is declared final so the anonymous listener can capture it, and it is read from
        // mData by index.
        final DeviceMgrBean bean = mData.get(indexOfData);

        holder.setText(R.id.item_title_tv, "设备编号：" + bean.getDid());
        holder.setText(R.id.item_sub_title_tv, bean.getDevice_name());


        TextView rechargeBtn = (TextView) holder.getView(R.id.recharge_btn_view);

        /**
         * 立即充值点击事件
         */
        rechargeBtn.setOnClickListener(new View.OnClickListener() {// 充值点击监听
            @Override
            public void onClick(View v) {
                // The id is appended as is after "id=", so an id of 7 gives a URL ending in
                // "id=7".
                CommonWebView.startAct(mContext, "充值",
                        "http://www.deviceportal.example/mobile/device/renew?id=" + bean.getId(), "");
            }
        });
    }
}
