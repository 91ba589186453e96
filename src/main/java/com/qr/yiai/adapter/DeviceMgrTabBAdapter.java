/*
 * Binds device beans to rows of a load-more list, showing the device number, the name and a
 * status. The status colour and icon are first reset to the normal style, and then the status
 * value may switch them. Value 0 shows the not-connected style, value 2 shows the fault style, and
 * values 1 and 3 keep the normal style with their own text. Any other value keeps the normal
 * colour and icon and sets no status text.
 */
package com.qr.yiai.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.qr.yiai.R;
import com.qr.yiai.bean.DeviceMgrBean;
import com.qr.yiai.cusview.recyclerview.BaseViewHolder;
import com.qr.yiai.cusview.recyclerview.LoadMoreAdapter;

import java.util.List;

public class DeviceMgrTabBAdapter extends LoadMoreAdapter<DeviceMgrBean> {
    public DeviceMgrTabBAdapter(Context context, List<DeviceMgrBean> mData) {
        // Every row uses the device_mgr_list_item_b layout.
        super(context, R.layout.device_mgr_list_item_b, mData);
    }

    @Override
    protected void convert(BaseViewHolder holder, DeviceMgrBean item, int indexOfData) {
        if (item == null) {
            return;
        }
        // The bean shown is read from mData by index, and item serves only the null check.
        DeviceMgrBean bean = mData.get(indexOfData);

        holder.setText(R.id.item_title_tv, "设备编号：" + bean.getDid());
        holder.setText(R.id.item_sub_title_tv, bean.getDevice_name());
        // The normal style is set first so a reused row never keeps the stop or fault colour and
        // icon from another device.
        holder.setTextColor(R.id.dev_status_tv, ContextCompat.getColor(mContext, R.color.device_status_ok_color));
        holder.setImageResource(R.id.dev_status_img, R.mipmap.device_status_ok);
        // A status outside 0 to 3 sets no text, so dev_status_tv keeps whatever it last showed.
        switch (bean.getStatus()) {
            case 0:
                holder.setText(R.id.dev_status_tv, "设备未连接");
                holder.setTextColor(R.id.dev_status_tv, ContextCompat.getColor(mContext, R.color.device_status_stop_color));
                holder.setImageResource(R.id.dev_status_img, R.mipmap.device_status_stop);
                break;
            case 1:
                holder.setText(R.id.dev_status_tv, "设备正常");
                break;
            case 2:
                holder.setText(R.id.dev_status_tv, "设备故障");
                holder.setTextColor(R.id.dev_status_tv, ContextCompat.getColor(mContext, R.color.device_status_no_color));
                holder.setImageResource(R.id.dev_status_img, R.mipmap.device_status_no);
                break;
            case 3:
                holder.setText(R.id.dev_status_tv, "已更换芯片");
                break;
        }

    }
}
