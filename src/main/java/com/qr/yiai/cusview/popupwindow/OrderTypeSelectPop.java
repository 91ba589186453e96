/*
 * Shows a full-screen dropdown below an anchor as soon as it is built, with three option
 * TextViews. A tap on an option maps it to index 0, 1 or 2 and restyles it as selected and the
 * others as unselected. It then reports the index to the optional listener and closes. A tap on
 * the dismiss area only closes the popup.
 */
package com.qr.yiai.cusview.popupwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qr.yiai.R;

import java.util.ArrayList;

public class OrderTypeSelectPop extends PopupWindow implements View.OnClickListener {
    private LayoutInflater inflater;
    private TextView textView1, textView2, textView3;
    private View anchorView, dismissView;
    private View rootView;
    private Context context;
    private OnItemClickListener listener;
    /**
     * Keeps the last chosen index; a click from any view other than the three leaves it unchanged.
     */
    private int index;
    private ArrayList<TextView> arrayList = new ArrayList<>();

    /**
     * Optional; when it is unset, a click still restyles the options and closes the popup.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public OrderTypeSelectPop(Context context, View anchorView) {

        this.context = context;
        inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.pop_order_select, null);
        dismissView = rootView.findViewById(R.id.dismissView);
        dismissView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        textView1 = (TextView) rootView.findViewById(R.id.tv1);
        textView2 = (TextView) rootView.findViewById(R.id.tv2);
        textView3 = (TextView) rootView.findViewById(R.id.tv3);
        textView1.setOnClickListener(this);
        textView2.setOnClickListener(this);
        textView3.setOnClickListener(this);
        setAnimationStyle(R.style.pop_no_anim_style);
        setContentView(rootView);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        showAsDropDown(anchorView);
        // The order here must match the switch in onClick, because a list position equals the
        // reported index.
        arrayList.add(textView1);
        arrayList.add(textView2);
        arrayList.add(textView3);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv1:
                index = 0;
                break;
            case R.id.tv2:
                index = 1;
                break;
            case R.id.tv3:
                index = 2;
                break;
        }

        changeSelector(index);
        if (listener != null) {
            listener.onItemClick(index);
        }
        dismiss();
    }

    /*
    * 改变选中状态
    * */
    private void changeSelector(int index) {
        // Resets all three options to the unselected look first and then highlights the one at
        // index, so exactly one looks selected.
        for (int i = 0; i < arrayList.size(); i++) {
            arrayList.get(i).setBackgroundResource(R.drawable.shape_order_select_off);
            arrayList.get(i).setTextColor(context.getResources().getColor(R.color.common_color));
        }
        arrayList.get(index).setBackgroundResource(R.drawable.shape_order_select_on);
        arrayList.get(index).setTextColor(context.getResources().getColor(R.color.white));
    }


    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
