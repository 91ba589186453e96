/*
 * Binds device beans to rows showing the device number and name. Each row gets a button that opens
 * CommonWebView with the title "移机申请" and a move-request page URL that ends in the bean's id. The
 * listener is set again on each bind so that a reused row always targets the device it currently
 * shows.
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

public class DeviceMgrTabEAdapter extends LoadMoreAdapter<DeviceMgrBean> {
    public DeviceMgrTabEAdapter(Context context, List<DeviceMgrBean> mData) {
        // Every row uses the device_mgr_list_item_e layout.
        super(context, R.layout.device_mgr_list_item_e, mData);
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


        // The button is looked up by the baoxiuo_btn_view id inside the device_mgr_list_item_e
        // layout.
        TextView moveBtn = (TextView) holder.getView(R.id.baoxiuo_btn_view);

        /**
         * 移机申请点击事件
         */
        moveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is appended as is after "id=", so an id of 7 gives a URL ending in
                // "id=7".
                CommonWebView.startAct(mContext, "移机申请",
                        "http://www.deviceportal.example/mobile/device/move?id=" + bean.getId(), "");
            }
        });
    }
}
