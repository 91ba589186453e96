/*
 * Shows a form for adding a delivery address or, when started with flag 2 and an AddressBean,
 * editing that address. getBundleExtras fills flag and addressBean before initView reads them to
 * prefill the fields and the three place ids. Tapping relative1 opens PickPlaceDialogFragment, and
 * the activity, as its listener, receives the chosen place in onCityPicked. Confirm checks the
 * fields in a fixed order and then submits them all to URLs.ADDADDRESS. On a non-null result it
 * posts an EventCode.CODE4 event carrying flag and closes, so a listening screen can reload.
 */
package com.qr.yiai.ui;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.qr.yiai.R;
import com.qr.yiai.base.BaseActivity;
import com.qr.yiai.base.URLs;
import com.qr.yiai.bean.AddressBean;
import com.qr.yiai.fragment.dialog.PickPlaceDialogFragment;
import com.qr.yiai.http.CallNet;
import com.qr.yiai.http.ConnectTask;
import com.qr.yiai.http.NetResult;
import com.qr.yiai.http.ParamUtil;
import com.qr.yiai.tools.eventbus.EventCenter;
import com.qr.yiai.tools.eventbus.EventCode;
import com.qr.yiai.tools.netstatus.NetUtils;
import com.qr.yiai.tools.snackbar.SnackbarUtils;

import de.greenrobot.event.EventBus;

import java.util.Map;

public class AddressInfoActivity extends BaseActivity implements PickPlaceDialogFragment.PickBankCityDialogFragmentListener {

    private RelativeLayout top_bar;
    private ImageView top_bar_backImg, top_bar_helpImg;
    private TextView top_bar_titleTv, top_bar_rightTv;

    private EditText editName, editMobile, addressDetail;

    private RelativeLayout relative1, relative2;
    private TextView confirm;

    private LinearLayout default_address_setting;
    private ImageView selected_image;
    private TextView location;

    /**
     * Zero unless the extras carry "flag". Only 2, together with a bean, switches initView into
     * edit mode. The value is sent back unchanged in the CODE4 event after a successful submit.
     */
    private int flag;
    /**
     * Null when adding. When present, its id is put into the request so the server call targets
     * that existing address.
     */
    private AddressBean addressBean;

    /**
     * Starts at 1. The default-address toggle writes 0 while the row is selected and 1 while it is
     * not, and submit sends whichever value is held.
     */
    private int isDefault = 1;
    //所在地
    private int proPid;
    /**
     * These ids are the edited address's, or 0, until onCityPicked runs, and submit sends whatever
     * values are held at that moment.
     */
    private int cityPid;
    private int areaPid;
    private String provinceStr, cityStr, areaStr;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_address_info;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // The bean is read only when "flag" is also present. Extras without "flag" leave flag at 0
        // and addressBean null, which gives an empty add form.
        if (extras.containsKey("flag")) {
            flag = extras.getInt("flag");
            if (extras.containsKey("AddressBean")) {
                addressBean = (AddressBean) extras.getSerializable("AddressBean");
            }
        }
    }

    @Override
    protected void initView() {
        top_bar = (RelativeLayout) findViewById(R.id.top_bar);
        // The bar's children are looked up inside top_bar, so these ids resolve within that
        // included layout.
        top_bar_backImg = (ImageView) top_bar.findViewById(R.id.top_bar_leftImg);
        top_bar_helpImg = (ImageView) top_bar.findViewById(R.id.top_bar_rightImg);
        top_bar_titleTv = (TextView) top_bar.findViewById(R.id.top_bar_titleTv);
        top_bar_rightTv = (TextView) top_bar.findViewById(R.id.top_bar_rightTv);

        top_bar_titleTv.setText("地址管理");
        top_bar_rightTv.setVisibility(View.GONE);
        top_bar_helpImg.setVisibility(View.GONE);

        top_bar_backImg.setOnClickListener(this);

        editName = (EditText) findViewById(R.id.editName);
        editMobile = (EditText) findViewById(R.id.editMobile);
        addressDetail = (EditText) findViewById(R.id.addressDetail);

        relative1 = (RelativeLayout) findViewById(R.id.relative1);
        relative2 = (RelativeLayout) findViewById(R.id.relative2);

        relative1.setOnClickListener(this);
        relative2.setOnClickListener(this);

        confirm = (TextView) findViewById(R.id.confirm);
        confirm.setOnClickListener(this);
        //设为默认
        default_address_setting = (LinearLayout) findViewById(R.id.default_address_setting);
        default_address_setting.setOnClickListener(this);
        selected_image = (ImageView) findViewById(R.id.selected_image);

        location = (TextView) findViewById(R.id.location);//所在地

        // Copying the three ids lets an edit that never reopens the picker resubmit the original
        // place. The label joins the names with single spaces, e.g. "P C A".
        if (flag == 2 && addressBean != null) {
            editName.setText(addressBean.getReceive_name());
            editMobile.setText(addressBean.getMobile());
            addressDetail.setText(addressBean.getAddress());
            setSelectionText(location, addressBean.getProvince_name() + " " + addressBean.getCity_name() + " " + addressBean.getArea_name());
            proPid = addressBean.getProvince_id();
            cityPid = addressBean.getCity_id();
            areaPid = addressBean.getArea_id();
        }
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
        switch (v.getId()) {
            case R.id.top_bar_leftImg:
                onBackPressed();
                break;
            case R.id.relative1:
                // The picked place comes back through onCityPicked, which this activity implements
                // for the dialog's listener interface.
                PickPlaceDialogFragment dialog = PickPlaceDialogFragment.newInstance();
                dialog.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
                dialog.show(getSupportFragmentManager(), "PickPlaceDialogFragment");
                break;
            case R.id.default_address_setting:
                // The selected state of the row is the only record of the toggle. Each tap flips
                // it and swaps the icon.
                if (default_address_setting.isSelected()) {
                    isDefault = 1;
                    default_address_setting.setSelected(false);
                    // The icon is resolved by name from the mipmap resources at run time;
                    // getIdentifier returns 0 if no such name exists.
                    selected_image.setImageResource(getApplicationContext().getResources().getIdentifier("xuanzhon_3x", "mipmap", getApplicationContext().getPackageName()));
                } else {
                    isDefault = 0;
                    default_address_setting.setSelected(true);
                    selected_image.setImageResource(getApplicationContext().getResources().getIdentifier("xuanzhon_on", "mipmap", getApplicationContext().getPackageName()));
                }
                break;
            case R.id.confirm:
                String name = editName.getText().toString();
                String mobile = editMobile.getText().toString();
                String location_str = location.getText().toString();
                String address = addressDetail.getText().toString();

                // Checks run in this order, and the first failure shows its message and stops. For
                // example, a detail of four characters passes the empty check but fails the
                // five-character rule, so submit is not called.
                if (name.equals("")) {
                    SnackbarUtils.showToastTop(this, "收货人姓名不能为空！");
                } else if (mobile.equals("")) {
                    SnackbarUtils.showToastTop(this, "电话号码不能为空！");
                } else if (location_str.equals("")) {
                    SnackbarUtils.showToastTop(this, "请选择所在地！");
                } else if (address.equals("")) {
                    SnackbarUtils.showToastTop(this, "请填写详细地址！");
                } else if (address.length() < 5) {
                    SnackbarUtils.showToastTop(this, "详细地址不能少于5个字！");
                } else {
                    submit(name, mobile, location_str, address);
                }
                break;

        }
    }

    /**
     * Sends the whole location label under "province" next to the three numeric ids, so both forms
     * of the place reach the server.
     */
    private void submit(String name, String mobile, String location_str, String detail) {
        Map<String, Object> map = ParamUtil.init();
        map.put("receive_name",name);
        map.put("mobile",mobile);
        map.put("province",location_str);
        map.put("address",detail);
        map.put("province_id",proPid);
        map.put("city_id",cityPid);
        map.put("area_id",areaPid);
        map.put("is_default",isDefault);
        // Only an edit sends "id", and without it the same URL is called for a new address.
        if (addressBean != null) map.put("id",addressBean.getId());
        CallNet.callNetNohttp(ParamUtil.createMy(URLs.ADDADDRESS, map),
                new ConnectTask<NetResult>(new TypeToken<NetResult>() {}, this) {
                    @Override
                    public void onSuccess(NetResult rsData, int eCode, String eMsg) {
                        super.onSuccess(rsData, eCode, eMsg);

                        // The event is posted before onBackPressed, so the listening screen
                        // receives it as this one closes. A null result leaves the form open, and
                        // only ConnectTask's own handling runs.
                        if (rsData != null) {
                            EventBus.getDefault().post(new EventCenter<>(EventCode.CODE4, flag));
                            onBackPressed();
                        }
                    }

                    @Override
                    public void onFailure(int eCode, String eMsg) {
                        super.onFailure(eCode, eMsg);
                    }
                });
    }

    private void setSelectionText(TextView textView, String str) {
        textView.setText(str);
        // Forces left gravity as the label switches from its empty state to a chosen place.
        textView.setGravity(Gravity.LEFT);
    }

    @Override
    public void onCityPicked(String provinceString, String cityString, String districtString, int proPid, int cityPid, int disPid) {
        setSelectionText(location, provinceString + " " + cityString + " " + districtString);
        this.proPid = proPid;
        this.cityPid = cityPid;
        areaPid = disPid;
        provinceStr = provinceString;
        cityStr = cityString;
        areaStr = districtString;
    }
}
