/*
 * Binds each hot-product entry in a load-more list to a row that shows only the product picture.
 * Glide fetches the picture from the image host joined with the entry's picture path. Callers can
 * store a confirm listener that receives item positions.
 */
package com.qr.yiai.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.qr.yiai.R;
import com.qr.yiai.base.URLs;
import com.qr.yiai.bean.HotProductListBean;
import com.qr.yiai.cusview.recyclerview.BaseViewHolder;
import com.qr.yiai.cusview.recyclerview.LoadMoreAdapter;

import java.util.List;

public class MainHomeGoldsListAdapter extends LoadMoreAdapter<HotProductListBean> {
    private OnConfirmListener mListener;

    public MainHomeGoldsListAdapter(Context mContext, List<HotProductListBean> mData) {
        super(mContext, R.layout.mainhome_fragment_item, mData);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, HotProductListBean itemData, int position) {
        ImageView home_tujian_item_img = viewHolder.getView(R.id.home_tujian_item_img);
        if (itemData != null) {
            // The URL is HOST_URL_Image followed directly by the picture path, so the path has to
            // begin with a slash. The home_test_1 image shows while loading, and the banner image
            // shows if loading fails.
            Glide.with(mContext).load(URLs.HOST_URL_Image+mData.get(position).getPicture_path()).placeholder(R.mipmap.home_test_1).error(R.mipmap.banner).into(home_tujian_item_img);
        }
    }
    public void SetOnConfirmListener(OnConfirmListener listener) {
        this.mListener = listener;
    }

    /**
     * Callback that carries the adapter position of the confirmed item.
     */
    public interface OnConfirmListener {
        public void confirm(int position);
    }
}
