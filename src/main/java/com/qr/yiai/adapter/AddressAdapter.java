/*
 * Binds address beans to rows of a load-more list and wires three row actions. The choose icon
 * sets that address as default, the delete button asks for confirmation before deleting, and the
 * edit button opens AddressInfoActivity with the bean. Both server calls send only the address id
 * through CallNet. On a non-null success they post an EventCenter under EventCode.CODE4, with
 * value 4 after a delete and 3 after setting the default. The adapter never edits its own list, so
 * the rows change only if a subscriber to that event reloads the data.
 */
package com.qr.yiai.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.qr.yiai.R;
import com.qr.yiai.base.URLs;
import com.qr.yiai.bean.AddressBean;
import com.qr.yiai.cusview.recyclerview.BaseViewHolder;
import com.qr.yiai.cusview.recyclerview.LoadMoreAdapter;
import com.qr.yiai.fragment.dialog.AlertDialog;
import com.qr.yiai.http.CallNet;
import com.qr.yiai.http.ConnectTask;
import com.qr.yiai.http.NetResult;
import com.qr.yiai.http.ParamUtil;
import com.qr.yiai.tools.eventbus.EventCenter;
import com.qr.yiai.tools.eventbus.EventCode;
import com.qr.yiai.ui.AddressInfoActivity;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

public class AddressAdapter extends LoadMoreAdapter<AddressBean> {


    /**
     * Every row uses the item_address_manage layout.
     */
    public AddressAdapter(Context mContext, List<AddressBean> mData) {
        super(mContext, R.layout.item_address_manage, mData);
    }

    @Override
    protected void convert(BaseViewHolder holder, AddressBean item, int indexOfData) {
        // A null entry leaves the row's views untouched, and no listeners are set for it.
        if (item == null) {
            return;
        }
        holder.setText(R.id.name, item.getReceive_name());
        holder.setText(R.id.mobile, item.getMobile());
        // The four parts are joined with no separator: province "A", city "B", area "C" and
        // address "D" show as "ABCD", and a null part would appear as the text "null".
        holder.setText(R.id.address, item.getProvince_name() + item.getCity_name() + item.getArea_name() + item.getAddress());
        // An is_default of 0 selects the xuanzhon_on icon, and any other value selects
        // xuanzhon_3x.
        holder.setImageResource(R.id.chooseIcon, item.getIs_default() == 0 ? R.mipmap.xuanzhon_on : R.mipmap.xuanzhon_3x);
        // Listeners are set again on each bind, so a reused row always acts on the item it
        // currently shows.
        holder.setOnClickListener(R.id.chooseIcon, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDefault(item.getId());
            }
        });
        /**         * 设置点击事件         */
        holder.setOnClickListener(R.id.delete, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The delete request is sent only from onYesClick, and choosing no does nothing.
                AlertDialog dialog = AlertDialog.newInstance("点击确认会删除此地址！");
                dialog.setOnClickListener(new AlertDialog.OnClickListener() {
                    @Override
                    public void onYesClick() {
                        deleteAddress(item.getId());
                    }

                    @Override
                    public void onNoClick() {

                    }
                });
                // The dialog is shown through the context's support fragment manager.
                dialog.show(mContext.getSupportFragmentManager(), "");


            }
        });
        /**         * 设置点击事件         */
        holder.setOnClickListener(R.id.edit, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, AddressInfoActivity.class);
                // The edit screen gets flag 2 and the whole bean as extras, which compiles only
                // because AddressBean is a type that putExtra accepts.
                intent.putExtra("flag", 2);
                intent.putExtra("AddressBean", item);
                mContext.startActivityNow(intent);


            }
        });

    }

    /**
     * Sends the id to URLs.DELEATEADDRESS and broadcasts CODE4 with value 4 when a result comes
     * back.
     */
    private void deleteAddress(String id) {

        Map<String, Object> params = ParamUtil.init();
        params.put("id", id);
        CallNet.callNetNohttp(ParamUtil.createMy(URLs.DELEATEADDRESS, params), new ConnectTask<NetResult>(new TypeToken<NetResult>(){}, mContext) {


            @Override
            public void onSuccess(NetResult rsData, int eCode, String eMsg) {
                // The base ConnectTask handling runs before the event is posted.
                super.onSuccess(rsData, eCode, eMsg);

                // A null result posts no event, so listeners are not told to refresh.
                if (rsData != null) {

                    EventBus.getDefault().post(new EventCenter(EventCode.CODE4, 4));

                }


            }

            @Override
            public void onFailure(int eCode, String error) {
                // A failure gets only the base handling, and no event is posted.
                super.onFailure(eCode, error);

            }
        });


    }

    /**
     * This works like deleteAddress but calls URLs.SET_DEFAULT_ADDRESS and posts value 3, so
     * subscribers can tell the two results apart by value under the same code.
     */
    private void setDefault(String id) {

        Map<String, Object> params = ParamUtil.init();
        params.put("id", id);
        CallNet.callNetNohttp(ParamUtil.createMy(URLs.SET_DEFAULT_ADDRESS, params), new ConnectTask<NetResult>(new TypeToken<NetResult>(){}, mContext) {


            @Override
            public void onSuccess(NetResult rsData, int eCode, String eMsg) {
                super.onSuccess(rsData, eCode, eMsg);

                if (rsData != null) {

                    EventBus.getDefault().post(new EventCenter(EventCode.CODE4, 3));

                }


            }

            @Override
            public void onFailure(int eCode, String error) {
                super.onFailure(eCode, error);

            }
        });


    }
}
