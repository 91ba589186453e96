/*
 * Binds coupon beans to rows of a load-more list. The bean's type picks the status text and colour
 * scheme: type 1 uses theme or orange colours depending on coupon_type, while types 2 and 3 share
 * one grey scheme and differ only in text. The amount shows either the money value next to a
 * currency-sign view or, for other coupon types, the value followed by "克" with the sign hidden.
 * The condition and the start and end times fill the rest of the row.
 */
package com.qr.yiai.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.qr.yiai.R;
import com.qr.yiai.bean.CouponBean;
import com.qr.yiai.cusview.recyclerview.BaseViewHolder;
import com.qr.yiai.cusview.recyclerview.LoadMoreAdapter;

import java.util.List;

public class CouponAdapter extends LoadMoreAdapter<CouponBean> {


    public CouponAdapter(Context context, List<CouponBean> mData) {
        // Every row uses the item_coupon layout.
        super(context, R.layout.item_coupon, mData);
    }


    @Override
    protected void convert(BaseViewHolder holder, CouponBean item, int indexOfData) {
        // A null entry leaves the row's views untouched.
        if (item == null) {
            return;
        }
        // A type outside 1 to 3 matches no case, so tv1 and the backgrounds keep whatever the row
        // last showed, and only the fields set after the switch are bound.
        switch (item.getType()) {

            case 1:
                holder.setText(R.id.tv1, "未使用");

                // Within status 1, coupon_type 3 uses the app_theme_low colour with the
                // circle_white_dotline drawables, and every other coupon_type uses orange_low with
                // circle_white_dotline1.
                if (item.getCoupon_type() == 3){

                    holder.setBackgroundColor(R.id.view1, mContext.getResources().getColor(R.color.app_theme_low));
                    holder.setBackgroundColor(R.id.view2, mContext.getResources().getColor(R.color.app_theme_low));
                    holder.setBackgroundRes(R.id.view3, R.drawable.circle_white_dotline);
                    holder.setBackgroundRes(R.id.view4, R.drawable.circle_white_dotline);
                    holder.setBackgroundColor(R.id.view2, mContext.getResources().getColor(R.color.app_theme_low));
                    holder.setBackgroundColor(R.id.root, mContext.getResources().getColor(R.color.app_theme_low));

                } else{

                    holder.setBackgroundColor(R.id.view1, mContext.getResources().getColor(R.color.orange_low));
                    holder.setBackgroundColor(R.id.view2, mContext.getResources().getColor(R.color.orange_low));
                    holder.setBackgroundRes(R.id.view3, R.drawable.circle_white_dotline1);
                    holder.setBackgroundRes(R.id.view4, R.drawable.circle_white_dotline1);
                    holder.setBackgroundColor(R.id.root, mContext.getResources().getColor(R.color.orange_low));

                }
                break;
            // Status 2 uses the grey smallbalck_color3 background with circle_white_dotline2 on
            // view3 and view4.
            case 2:
                holder.setText(R.id.tv1, "已使用");
                holder.setBackgroundColor(R.id.view1, mContext.getResources().getColor(R.color.smallbalck_color3));

                holder.setBackgroundColor(R.id.view2, mContext.getResources().getColor(R.color.smallbalck_color3));
                holder.setBackgroundRes(R.id.view3, R.drawable.circle_white_dotline2);
                holder.setBackgroundRes(R.id.view4, R.drawable.circle_white_dotline2);
                holder.setBackgroundColor(R.id.view2, mContext.getResources().getColor(R.color.smallbalck_color3));
                holder.setBackgroundColor(R.id.root, mContext.getResources().getColor(R.color.smallbalck_color3));
                break;

            // Status 3 uses the same grey scheme as status 2, and only the tv1 text differs.
            case 3:
                holder.setText(R.id.tv1, "已过期");
                holder.setBackgroundColor(R.id.view1, mContext.getResources().getColor(R.color.smallbalck_color3));
                holder.setBackgroundColor(R.id.view2, mContext.getResources().getColor(R.color.smallbalck_color3));
                holder.setBackgroundRes(R.id.view3, R.drawable.circle_white_dotline2);
                holder.setBackgroundRes(R.id.view4, R.drawable.circle_white_dotline2);
                holder.setBackgroundColor(R.id.view2, mContext.getResources().getColor(R.color.smallbalck_color3));
                holder.setBackgroundColor(R.id.root, mContext.getResources().getColor(R.color.smallbalck_color3));

                break;

        }
        holder.setText(R.id.couponspage_fragment_item_typeTv, item.getName());
        // The currency-sign view is shown or hidden on every bind, so a reused row never keeps the
        // previous coupon's setting.
        TextView tvd = holder.getView(R.id.couponspage_fragment_item_dollorTV);
        // For coupon_type 2 and money "10", the sign is visible and the amount reads "10". For
        // coupon_type 3 and money "5", the sign is INVISIBLE, which keeps its layout space, and
        // the amount reads "5克".
        if (item.getCoupon_type() == 2 || item.getCoupon_type() ==1) {

            tvd.setVisibility(View.VISIBLE);
            holder.setText(R.id.amount,item.getMoney());
        } else {
            tvd.setVisibility(View.INVISIBLE);
            holder.setText(R.id.amount, item.getMoney()+"克");
        }

        holder.setText(R.id.tv2, item.getCondition());
        // Start "S" and end "E" display as "S至E".
        holder.setText(R.id.tv3, item.getStart_time() + "至" + item.getEnd_time());
    }
}
