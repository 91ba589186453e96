/*
 * Fills each message row of a load-more list with the message's title, time and detail text, one
 * per text view of the row layout.
 */
package com.qr.yiai.adapter;

import android.content.Context;

import com.qr.yiai.R;
import com.qr.yiai.bean.MessageBean;
import com.qr.yiai.cusview.recyclerview.BaseViewHolder;
import com.qr.yiai.cusview.recyclerview.LoadMoreAdapter;

import java.util.List;

public class MessageAdapter extends LoadMoreAdapter<MessageBean> {
    public MessageAdapter(Context mContext, List<MessageBean> mData) {
        super(mContext, R.layout.item_message, mData);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, MessageBean itemData, int position) {
        // A null entry leaves the row's views untouched, so a recycled row keeps the text of the
        // item it last showed.
        if (itemData != null) {
            viewHolder.setText(R.id.title, itemData.getTitle());
            viewHolder.setText(R.id.date, itemData.getTime());
            viewHolder.setText(R.id.content, itemData.getDetail());
        }
    }
}
