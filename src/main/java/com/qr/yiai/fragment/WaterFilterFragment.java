/*
 * Shows the state of one water-filter device and sends it commands, combining one HTTP load with a
 * live WebSocket. initDatas fetches the device's filter list and draws up to seven filter rows; on
 * the first successful load it starts lineWebScoket, which connects on a background thread. Every
 * socket callback is passed to the main-thread handler as a message code (100–104), so all UI work
 * runs there. The shared field socketType tells getMessage how to read the next reply: a query,
 * power on, power off, or an unsolicited state push. dev_status is written by replies and read by
 * the power button to choose between the on and off commands.
 */
package com.qr.yiai.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.qr.yiai.R;
import com.qr.yiai.base.BaseFragment;
import com.qr.yiai.base.URLs;
import com.qr.yiai.bean.DeviceDetailBean;
import com.qr.yiai.bean.DeviceMgrBean;
import com.qr.yiai.http.CallNet;
import com.qr.yiai.http.ConnectTask;
import com.qr.yiai.http.DialogManager;
import com.qr.yiai.http.NetResult;
import com.qr.yiai.http.ParamUtil;
import com.qr.yiai.tools.DateUtil;
import com.qr.yiai.tools.DesUtil;
import com.qr.yiai.tools.StringUtil;
import com.qr.yiai.tools.ToastUtil;
import com.qr.yiai.tools.eventbus.EventCenter;
import com.qr.yiai.tools.netstatus.NetUtils;
import com.qr.yiai.tools.snackbar.SnackbarUtils;
import com.qr.yiai.webview.CommonWebView;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.itangqi.waveloadingview.WaveLoadingView;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;

public class WaterFilterFragment extends BaseFragment {
    /**
     * Last device list returned by initDatas; only its first element is ever drawn.
     */
    private ArrayList<DeviceDetailBean> mData = new ArrayList<>();
    private TextView shengyutianshu_value, yssz_value_tv, jssz_value_tv, shuizhi_txt, yinyong_txt, close_device_btn_txt;
    private TextView water_filter_title; // 滤芯标题
    private LinearLayout water_reacher, water_reapir, water_close_btn;
    /**
     * Device passed in through newInstance; its id and did are used by every HTTP request, the
     * socket token and the web pages opened from onClick.
     */
    private DeviceMgrBean wBean;
    /**
     * Shared dialog that covers the screen while a socket command waits for its reply; it is shown
     * and dismissed only through showSocketLoading and closeSocketLoading.
     */
    private DialogManager loadingDialog;
    private TextView w_pross_btn_1, w_pross_btn_2, w_pross_btn_3, w_pross_btn_4, w_pross_btn_5, w_pross_btn_6, w_pross_btn_7;
    private RelativeLayout w_pross_layout_1, w_pross_layout_2, w_pross_layout_3, w_pross_layout_4, w_pross_layout_5, w_pross_layout_6, w_pross_layout_7;
    private LinearLayout w_pross_1, w_pross_2, w_pross_3, w_pross_4, w_pross_5, w_pross_6, w_pross_7;
    private TextView w_pross_txt_1, w_pross_txt_2, w_pross_txt_3, w_pross_txt_4, w_pross_txt_5, w_pross_txt_6, w_pross_txt_7;
    /**
     * Replaced with a new client on every connection attempt, so commands always go to the latest
     * attempt; it stays null until the first attempt's thread has built it.
     */
    private WebSocketClient mSocketClient;
    private WaveLoadingView mWaveLoadingView;
    /**
     * Reset to true by initView and set to false after a filter reset, so that the reload in
     * initDatas draws the rows again without opening a second socket.
     */
    boolean isLineSocket = true; // 只连接一次websocket
    private ScrollView lx_scroll_view;//底部view
    /**
     * Pending command for getMessage: 0 none or state push, 1 query, 2 power on, 3 power off, 4
     * filter reset. It is set just before a send and cleared after the next message is handled.
     */
    private int socketType = 0;//指令类型
    /**
     * Connection attempts since the last successful onOpen; lineWebScoket stops once it is above
     * 20.
     */
    private int lineScoketCount = 0; //重新连接次数
    /**
     * 0 means off and 1 means on; statusInit reads it for the button label and the wave, and
     * onClick reads it to choose openDevice or closeDevice.
     */
    private int dev_status = 0;// 设备当前状态
    /**
     * Filter type of the first device in the list, filled by updateUI; lxfwReset refuses to run
     * while it is still 0.
     */
    private  int filter_id = 0;
    /**
     * Set in onDestroy before the socket is closed, so the close callback's reconnect in
     * lineWebScoket does nothing.
     */
    private boolean isDestroy = false;//页面已销毁时不再重连

    /**
     * Packs the type and the device into the arguments bundle; getBundleExtras reads back only
     * "wbean".
     */
    public static WaterFilterFragment newInstance(int  type,DeviceMgrBean wbean) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putSerializable("wbean",wbean);
        WaterFilterFragment fragment = new WaterFilterFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_water_filter;
    }

    @Override
    protected View getLoadingTargetView() {
        return rootView.findViewById(R.id.water_refresh);
    }


    @Override
    protected void getBundleExtras(Bundle extras) {
        // wBean stays null if the key is absent, and initDatas would then fail on wBean.getId().
        if (extras.containsKey("wbean")) {
            wBean  = (DeviceMgrBean) extras.getSerializable("wbean");
        }
    }

    /**
     * Binds the views, hides all seven filter rows until updateUI reveals those present in the
     * data, and shows the page loading view until initDatas finishes.
     */
    @Override
    protected void initView() {
        isDestroy = false;
        shengyutianshu_value = (TextView) rootView.findViewById(R.id.shengyutianshu_value);
        yssz_value_tv = (TextView) rootView.findViewById(R.id.yssz_value_tv);
        jssz_value_tv = (TextView) rootView.findViewById(R.id.jssz_value_tv);
        shuizhi_txt = (TextView) rootView.findViewById(R.id.shuizhi_txt);
        yinyong_txt = (TextView) rootView.findViewById(R.id.yinyong_txt);
        close_device_btn_txt = (TextView) rootView.findViewById(R.id.close_device_btn_txt);
        water_filter_title = (TextView) rootView.findViewById(R.id.water_filter_title);
        lx_scroll_view = (ScrollView) rootView.findViewById(R.id.lx_scroll_view);
        w_pross_1 = (LinearLayout) rootView.findViewById(R.id.w_pross_1);
        w_pross_2 = (LinearLayout) rootView.findViewById(R.id.w_pross_2);
        w_pross_3 = (LinearLayout) rootView.findViewById(R.id.w_pross_3);
        w_pross_4 = (LinearLayout) rootView.findViewById(R.id.w_pross_4);
        w_pross_5 = (LinearLayout) rootView.findViewById(R.id.w_pross_5);
        w_pross_6 = (LinearLayout) rootView.findViewById(R.id.w_pross_6);
        w_pross_7 = (LinearLayout) rootView.findViewById(R.id.w_pross_7);

        w_pross_layout_1 = (RelativeLayout) rootView.findViewById(R.id.w_pross_layout_1);
        w_pross_layout_2 = (RelativeLayout) rootView.findViewById(R.id.w_pross_layout_2);
        w_pross_layout_3 = (RelativeLayout) rootView.findViewById(R.id.w_pross_layout_3);
        w_pross_layout_4 = (RelativeLayout) rootView.findViewById(R.id.w_pross_layout_4);
        w_pross_layout_5 = (RelativeLayout) rootView.findViewById(R.id.w_pross_layout_5);
        w_pross_layout_6 = (RelativeLayout) rootView.findViewById(R.id.w_pross_layout_6);
        w_pross_layout_7 = (RelativeLayout) rootView.findViewById(R.id.w_pross_layout_7);

        w_pross_txt_1 = (TextView) rootView.findViewById(R.id.w_pross_txt_1);
        w_pross_txt_2 = (TextView) rootView.findViewById(R.id.w_pross_txt_2);
        w_pross_txt_3 = (TextView) rootView.findViewById(R.id.w_pross_txt_3);
        w_pross_txt_4 = (TextView) rootView.findViewById(R.id.w_pross_txt_4);
        w_pross_txt_5 = (TextView) rootView.findViewById(R.id.w_pross_txt_5);
        w_pross_txt_6 = (TextView) rootView.findViewById(R.id.w_pross_txt_6);
        w_pross_txt_7 = (TextView) rootView.findViewById(R.id.w_pross_txt_7);

        w_pross_btn_1 = (TextView) rootView.findViewById(R.id.w_pross_btn_1);
        w_pross_btn_2 = (TextView) rootView.findViewById(R.id.w_pross_btn_2);
        w_pross_btn_3 = (TextView) rootView.findViewById(R.id.w_pross_btn_3);
        w_pross_btn_4 = (TextView) rootView.findViewById(R.id.w_pross_btn_4);
        w_pross_btn_5 = (TextView) rootView.findViewById(R.id.w_pross_btn_5);
        w_pross_btn_6 = (TextView) rootView.findViewById(R.id.w_pross_btn_6);
        w_pross_btn_7 = (TextView) rootView.findViewById(R.id.w_pross_btn_7);
        //默认全部隐藏
        w_pross_layout_1.setVisibility(View.GONE);
        w_pross_layout_2.setVisibility(View.GONE);
        w_pross_layout_3.setVisibility(View.GONE);
        w_pross_layout_4.setVisibility(View.GONE);
        w_pross_layout_5.setVisibility(View.GONE);
        w_pross_layout_6.setVisibility(View.GONE);
        w_pross_layout_7.setVisibility(View.GONE);
        //点击事件
        w_pross_btn_1.setOnClickListener(this);
        w_pross_btn_2.setOnClickListener(this);
        w_pross_btn_3.setOnClickListener(this);
        w_pross_btn_4.setOnClickListener(this);
        w_pross_btn_5.setOnClickListener(this);
        w_pross_btn_6.setOnClickListener(this);
        w_pross_btn_7.setOnClickListener(this);
        // The renew, repair and power buttons share onClick with the seven filter reset buttons.
        water_reacher = (LinearLayout) rootView.findViewById(R.id.water_reacher);
        water_reacher.setOnClickListener(this);
        water_reapir = (LinearLayout) rootView.findViewById(R.id.water_repair);
        water_reapir.setOnClickListener(this);
        water_close_btn = (LinearLayout) rootView.findViewById(R.id.water_close_btn);
        water_close_btn.setOnClickListener(this);
        // The wave starts animating here, but statusInit then ends it again while dev_status is
        // still 0.
        mWaveLoadingView = (WaveLoadingView) rootView.findViewById(R.id.waveLoadingView);
        mWaveLoadingView.setShapeType(WaveLoadingView.ShapeType.CIRCLE);
        mWaveLoadingView.setProgressValue(45); // 设置这个水位为45%
        mWaveLoadingView.setBorderWidth(10);
        mWaveLoadingView.setAmplitudeRatio(60);
        mWaveLoadingView.setBorderColor(Color.WHITE);
        mWaveLoadingView.setAnimDuration(3000);
        mWaveLoadingView.pauseAnimation();
        mWaveLoadingView.resumeAnimation();
        mWaveLoadingView.cancelAnimation();
        mWaveLoadingView.startAnimation();
        //设备默认状态
        statusInit();
        //默认进入连接socket
        isLineSocket = true;
        // Must be set before any socket command, since showSocketLoading and closeSocketLoading do
        // nothing while it is null.
        loadingDialog = DialogManager.getInstance();
        toggleShowLoading(true);
    }

    /**
     * Loads the device's filters by id; the same call is made again after a filter reset, and the
     * socket is opened only when isLineSocket is true.
     */
    @Override
    protected void initDatas() {
        Map<String, Object> map = ParamUtil.init();
        map.put("id", wBean.getId());
        CallNet.callNetNohttp(ParamUtil.createMy(URLs.DEVICE_FILTER, map),
                new ConnectTask<ArrayList<DeviceDetailBean>>(new TypeToken<ArrayList<DeviceDetailBean>>() {}, getActivity()) {
                    @Override
                    public void openLoading() {

                    }

                    @Override
                    public void onSuccess(ArrayList<DeviceDetailBean> rsData, int eCode, String eMsg) {
                        super.closeLoading();
                        // A null result leaves the old rows on screen and does not open the
                        // socket.
                        if (rsData == null) {
                            SnackbarUtils.showToastTop(getActivity(), "数据获取失败！");
                        } else {
                            // The new list replaces the old one; the clear only empties the list
                            // object being dropped.
                            if (mData.size() > 0) mData.clear();
                            mData = rsData;
                            //设置数据
                            updateUI(mData);
                            if (isLineSocket) {
                                lineWebScoket(true);
                            }

                        }
                    }

                    @Override
                    public void onFailure(int eCode, String eMsg) {
                        super.onFailure(eCode, eMsg);
                    }

                    // Ends the page loading view that initView turned on, on both success and
                    // failure.
                    @Override
                    public void closeLoading() {
                        super.closeLoading();
                        restoreLoading();
                    }
                });

    }

    //展示UI
    private void updateUI(ArrayList<DeviceDetailBean> list) {
        // An empty list changes nothing, so the title and filter_id keep their earlier values.
        if (list.size() > 0) {
            water_filter_title.setText(list.get(0).getDevice_name());
            // Saved for lxfwReset, which needs it as the filter type of the reset request.
            filter_id = list.get(0).getFilter_id();
            List<DeviceDetailBean.LxDetail> lxlist = list.get(0).getList();
            for (int i = 0; i < lxlist.size(); i++) {
                //可用的 surplus，已经用完的 userd
                int surplus = lxlist.get(i).getSurplus();
                int userd = lxlist.get(i).getUsed();
                int key = lxlist.get(i).getKey();
                String title = lxlist.get(i).getTitle();
                // The key picks which of the seven fixed rows shows this filter; a row is only
                // ever made visible here, never hidden again, and keys outside 1–7 are ignored.
                switch (key) {
                    case 1:
                        w_pross_txt_1.setText(title);
                        w_pross_layout_1.setVisibility(View.VISIBLE);
                        settingLxItems(w_pross_1, surplus, userd, surplus);
                        break;
                    case 2:
                        w_pross_txt_2.setText(title);
                        w_pross_layout_2.setVisibility(View.VISIBLE);
                        settingLxItems(w_pross_2, surplus, userd, surplus);
                        break;
                    case 3:
                        w_pross_txt_3.setText(title);
                        w_pross_layout_3.setVisibility(View.VISIBLE);
                        settingLxItems(w_pross_3, surplus, userd, surplus);
                        break;
                    case 4:
                        w_pross_txt_4.setText(title);
                        w_pross_layout_4.setVisibility(View.VISIBLE);
                        settingLxItems(w_pross_4, surplus, userd, surplus);
                        break;
                    case 5:
                        w_pross_txt_5.setText(title);
                        w_pross_layout_5.setVisibility(View.VISIBLE);
                        settingLxItems(w_pross_5, surplus, userd, surplus);
                        break;
                    case 6:
                        w_pross_txt_6.setText(title);
                        w_pross_layout_6.setVisibility(View.VISIBLE);
                        settingLxItems(w_pross_6, surplus, userd, surplus);
                        break;
                    case 7:
                        w_pross_txt_7.setText(title);
                        w_pross_layout_7.setVisibility(View.VISIBLE);
                        settingLxItems(w_pross_7, surplus, userd, surplus);
                        break;
                    default:
                        break;
                }
            }


        }

    }

    /**
     * Rebuilds the row as 20 equal-weight segments, where the first shengyu segments get the
     * "prossed" background and the rest the other one. Example with shengyu 5: for i 0–4, newI is
     * negative and becomes i, so i <= newI holds; for i 5, newI is 0, so it fails. When shengyu is
     * 0 or negative, newI is at least i for every i, so all 20 segments get the "prossed"
     * background, the same as a value of 20 or more.
     */
    private void settingLxItems(LinearLayout layoutView, int mxItem, int userd, int shengyu) {
        layoutView.removeAllViews();
        int mxCound = 20;
        for (int i = 0; i < mxCound; i++) {
            TextView textView = new TextView(getActivity());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1;
            // The first segment gets no left margin, so the gaps fall only between segments.
            if (i > 0) layoutParams.setMargins(3, 0, 0, 0);
            textView.setLayoutParams(layoutParams);
            textView.setText("");
            textView.setTextColor(Color.BLACK);
            textView.setGravity(Gravity.CENTER);
            int newI = i - shengyu;
            if (newI < 0) {
                newI = i;
            }
            if (i <= newI) {
                textView.setBackgroundResource(R.drawable.water_filterfilter_element_prossed_selector);
            } else {
                textView.setBackgroundResource(R.drawable.water_filterfilter_element_pross_selector);
            }
            layoutView.addView(textView, i);
        }
    }

    //执行指令 开机
    private void openDevice() {
        // A null client means no connection attempt has reached the point of building a client
        // yet.
        if (mSocketClient == null) {
            ToastUtil.showTips(getActivity(), "执行失败，连接已关闭!");
        } else {
            showSocketLoading();
            try {
                // Set before sending so that the reply handled in getMessage is read as the result
                // of powering on.
                socketType = 2;
                mSocketClient.send("{\"act\":\"running\"}");
            } catch (Exception e) {
                e.printStackTrace();
                closeSocketLoading();
                ToastUtil.showTips(getActivity(), "执行失败!");
            }
        }
    }

    //执行指令 关机
    private void closeDevice() {
        if (mSocketClient == null) {
            ToastUtil.showTips(getActivity(), "执行失败，连接已关闭!");
        } else {
            showSocketLoading();
            try {
                // Set before sending so that the reply is read as the result of powering off; if
                // the send throws, the dialog is dismissed right away.
                socketType = 3;
                mSocketClient.send("{\"act\":\"shutdown\"}");
            } catch (Exception e) {
                e.printStackTrace();
                closeSocketLoading();
                ToastUtil.showTips(getActivity(), "执行失败!");
            }
        }
    }


    private void sendLxReset(int fnum) {
        lxfwReset(fnum);
    }

    /**
     * Resets filter level fwNum over HTTP, not over the socket, with the device id, level,
     * filter_id and device did as parameters.
     */
    private void lxfwReset(int fwNum) {
        // filter_id is still 0 until updateUI has drawn a device, so a reset before the first load
        // only shows a retry message.
        if (filter_id <= 0) {
            ToastUtil.showTips(getActivity(), "网络连接异常，请稍后重试！");
        } else {
            Map<String, Object> map = ParamUtil.init();
            map.put("user_device_id", wBean.getId());// 设备id
            map.put("level", fwNum);// 滤芯级别
            map.put("filter_id", filter_id);// 滤芯类型

            String ds = wBean.getDid();
            map.put("did", ds);// 设备id
            CallNet.callNetNohttp(ParamUtil.createMy(URLs.LXFW_URL, map),
                    new ConnectTask<NetResult>(new TypeToken<NetResult>() {}, getActivity()) {
                        @Override
                        public void openLoading() {
                            super.openLoading();
                        }

                        @Override
                        public void closeLoading() {
                            super.closeLoading();
                        }

                        @Override
                        public void onSuccess(NetResult rsData, int eCode, String eMsg) {
                            super.closeLoading();
                            ToastUtil.showTips(getActivity(), "滤芯复位成功！");
                            // The reload only redraws the rows and keeps the socket that is
                            // already open.
                            isLineSocket = false;
                            initDatas();//重新检测
                        }

                        @Override
                        public void onFailure(int eCode, String eMsg) {
                            super.onFailure(eCode, eMsg);
                        }
                    });
        }
    }


    /**
     * Like the power commands, but it sets socketType 1 and shows no message if the client is null
     * or the send throws.
     */
    private void sendQuery() {
        if (mSocketClient != null) {
            showSocketLoading();
            try {
                socketType = 1;
                mSocketClient.send("{\"act\":\"query\"}");
            } catch (Exception e) {
                e.printStackTrace();
                closeSocketLoading();
            }
        }
    }


    @Override
    protected boolean isRegisterEventBusHere() {
        return false;
    }

    @Override
    protected void eventBusResult(EventCenter eventCenter) {

    }

    @Override
    protected void onNetworkConnected(NetUtils.NetType type) {}

    @Override
    protected void onNetworkDisConnected() {}

    /**
     * The renew and repair buttons open web pages for this device id; the filter buttons pass
     * their row number 1–7 as the reset level.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.water_reacher:
                CommonWebView.startAct(getActivity(),"","http://www.waterapp.example/mobile/device/renew?id="+wBean.getId(),"");
                break;
            case R.id.water_repair:
                CommonWebView.startAct(getActivity(),"","http://www.waterapp.example/mobile/device/repair?id="+wBean.getId(),"");
                break;
            case R.id.water_close_btn:
                // The device is switched on only while dev_status is 0; any other value sends
                // power off.
                if (dev_status == 0) {
                    openDevice();
                } else {
                    closeDevice();
                }
                break;
            case R.id.w_pross_btn_1:
                sendLxReset(1);
                break;
            case R.id.w_pross_btn_2:
                sendLxReset(2);
                break;
            case R.id.w_pross_btn_3:
                sendLxReset(3);
                break;
            case R.id.w_pross_btn_4:
                sendLxReset(4);
                break;
            case R.id.w_pross_btn_5:
                sendLxReset(5);
                break;
            case R.id.w_pross_btn_6:
                sendLxReset(6);
                break;
            case R.id.w_pross_btn_7:
                sendLxReset(7);
                break;
            default:
                break;
        }
    }

    /**
     * Both helpers are called from the handler, so the dialog is always changed on the main
     * thread.
     */
    private void showSocketLoading() {
        if (loadingDialog != null) loadingDialog.show(getActivity());
    }

    private void closeSocketLoading() {
        if (loadingDialog != null) loadingDialog.dismiss(getActivity());
    }

    /**
     * Opens a new socket unless the page is destroyed or more than 20 attempts have failed in a
     * row. Starting from 0, attempts run while the count is at most 20, so 21 attempts in a row
     * are made before the message is shown. A successful onOpen resets the count.
     */
    private void lineWebScoket(boolean isShowLoading) {
        // Any command still waiting for a reply is dropped, so a late reply is read as a state
        // push.
        socketType = 0;
        if (!isDestroy) {
            if (lineScoketCount > 20) {
                ToastUtil.showTips(getActivity(), "网络连接失败，请稍后重试！");
            } else {
                lineScoketCount++; // 连接次数
                // Code 104 makes the handler show the dialog, because this method can be reached
                // from places other than the main thread.
                if (isShowLoading) handler.obtainMessage(104,"").sendToTarget();
                // Token building and the connect call run off the main thread; results come back
                // only through the handler.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        long time = DateUtil.getCurrentTime();
                        String token = "";
                        // The token is the DES result of the did, a "|" and the current time. '%'
                        // is replaced first so the escapes added by the later replacements are not
                        // encoded twice. If encryption throws, the token stays "" and the
                        // connection is still attempted.
                        try {
                            // 加密后做URL编码
                            token = DesUtil.encryptByDes(wBean.getDid() + "|" + time).
                                    replace("%", "%25").
                                    replace("+", "%2B").
                                    replace("/", "%2F").
                                    replace("=", "%3D").
                                    replace("?", "%3F");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            StringBuffer str = new StringBuffer();
                            str.append("ws://iot.waterapp.example:8323/status_event?token=");
                            str.append(token.trim());
                            // The client callbacks run on the library's own thread, so each one
                            // only changes fields and posts a message code to the handler.
                            mSocketClient = new WebSocketClient(new URI(str.toString())) {
                                @Override
                                public void onOpen(ServerHandshake handshakedata) {
                                    try {
                                        socketType = 1;
                                        lineScoketCount = 0; // 连上后重新计数
                                        // Every new connection starts with a query, so its reply
                                        // fills in the readings and the device status.
                                        send("{\"act\":\"query\"}");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        handler.obtainMessage(103,"").sendToTarget();
                                    }
                                }

                                @Override
                                public void onMessage(String message) {
                                    Log.e("filter_log", "接收消息" + message);
                                    // Code 100 passes the raw text to getMessage on the main
                                    // thread and then dismisses the dialog.
                                    handler.obtainMessage(100,message).sendToTarget();
                                }

                                @Override
                                public void onClose(int code, String reason, boolean remote) {
                                    socketType = 0;
                                    // Code 101 triggers a reconnect, which lineWebScoket turns
                                    // down once the page is destroyed or the attempt limit is
                                    // reached.
                                    handler.obtainMessage(101,"").sendToTarget();
                                }

                                @Override
                                public void onError(Exception ex) {
                                    socketType = 0;
                                    // Code 102 only dismisses the dialog; the reconnect is left to
                                    // the close callback that follows an error.
                                    handler.obtainMessage(102,"").sendToTarget();
                                }
                            };
                            mSocketClient.connect();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }).start();
            }
        }
    }

    /**
     * Reads a socket message according to socketType: an err_code of 1 means success for a command
     * reply, and any other code shows err_msg. With no pending command, only messages whose act is
     * "state_event" update the screen.
     */
    private void getMessage(String str) {
        try {
            JSONObject response = new JSONObject(str);
            int rsCode = response.optInt("err_code");
            String eMsg = response.optString("err_msg");
            // A failed query also writes the error text into the status line and shows the device
            // as off.
            if (socketType == 1) {
                if (rsCode == 1) {
                    JSONObject rsSingleBean = response.optJSONObject("data_single");
                    settingData(rsSingleBean);
                } else {
                    ToastUtil.showTips(getActivity(), eMsg);
                    yinyong_txt.setText(eMsg); // 返回告警信息
                    dev_status = 0; // 默认关闭
                    statusInit();
                }
            } else if (socketType == 2) {
                if (rsCode == 1) {
                    dev_status = 1;
                    close_device_btn_txt.setText("关机");
                    yinyong_txt.setText("设备已开机");
                    statusInit();
                } else {
                    ToastUtil.showTips(getActivity(), eMsg);
                }
            } else if (socketType == 3) {
                if (rsCode == 1) {
                    dev_status = 0;
                    close_device_btn_txt.setText("开机");
                    yinyong_txt.setText("设备已关机");
                    statusInit();
                } else {
                    ToastUtil.showTips(getActivity(), eMsg);
                }
            } else if (socketType == 4) {
                if (rsCode == 1) {
                    ToastUtil.showTips(getActivity(), "滤芯复位成功");
                } else {
                    ToastUtil.showTips(getActivity(), eMsg);
                }


            } else {
                // Pushed state messages carry the readings at the top level, so the whole object
                // goes to settingData, while a query reply nests them under data_single.
                String acts = response.optString("act");
                if (!StringUtil.isEmpty(acts)) {
                    if ("state_event".equals(acts)) {
                        settingData(response);
                    }
                }
            }
            // Cleared after every message, so only the first message after a command is read as
            // its reply.
            socketType = 0;
        } catch (Exception e) {
            // Parse errors also clear the pending command, so a malformed reply cannot affect the
            // next message.
            socketType = 0;
            e.printStackTrace();
            ToastUtil.showTips(getActivity(), "数据异常!");
        }
    }

    /**
     * Fills the source and purified TDS values, the days left and the status text, then updates
     * the power button and the wave from the new dev_status.
     */
    private void settingData(JSONObject rsSingleBean) {
        String source_tds = rsSingleBean.optString("source_tds");
        String prue_tds = rsSingleBean.optString("prue_tds");
        // A missing or empty reading is shown as "--" instead of an empty field.
        if (StringUtil.isEmpty(source_tds)) source_tds = "--";
        if (StringUtil.isEmpty(prue_tds)) prue_tds = "--";
        yssz_value_tv.setText(source_tds);
        jssz_value_tv.setText(prue_tds);
        int sd = 0;
        // "surplus_days" is read first and "surplus_day" only when it is empty; a missing or
        // non-numeric value leaves sd at 0, shown as "0天".
        try {
            String surplus_days = rsSingleBean.optString("surplus_days");
            if(StringUtil.isEmpty(surplus_days)){
                surplus_days = rsSingleBean.optString("surplus_day");
                if(!StringUtil.isEmpty(surplus_days)){
                    sd = Integer.parseInt(surplus_days);
                }
            }else{
                sd = Integer.parseInt(surplus_days);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String sdStr = "";
        // Values above 5000 are shown as "永久"; for example 6000 shows 永久 and 30 shows "30天".
        if (sd > 5000) {
            sdStr = "永久";
        } else {
            sdStr = sd + "天";
        }
        shengyutianshu_value.setText(sdStr); // 剩余天数
        // A missing or non-numeric status stays 0, which backDeviceStatus maps to an empty text
        // and dev_status 0.
        int status = 0;
        try {
            status = Integer.parseInt(rsSingleBean.optString("device_status"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Besides returning the text, this call sets dev_status, which statusInit reads right
        // after.
        String statusStr = backDeviceStatus(status);
        yinyong_txt.setText(statusStr);
        statusInit();
    }

    /**
     * Shows the action the button will perform next: "开机" with the off colour and a stopped wave
     * when dev_status is 0, otherwise "关机" with the running colour and an animated wave.
     */
    private void statusInit() {
        if (dev_status == 0) {
            close_device_btn_txt.setText("开机");
            mWaveLoadingView.setWaveColor(ContextCompat.getColor(getActivity(), R.color.water_filter_close_color));
            mWaveLoadingView.endAnimation();
        } else {
            close_device_btn_txt.setText("关机");
            mWaveLoadingView.setWaveColor(ContextCompat.getColor(getActivity(), R.color.water_filter_color));
            mWaveLoadingView.startAnimation();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Must come before close, because the close callback posts 101 and lineWebScoket
            // checks this flag before reconnecting.
            isDestroy = true;
            if (mSocketClient != null) mSocketClient.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Maps a status code to its text and sets dev_status as a side effect: codes 4 and 6, and any
     * code not listed, set it to 0, and every other listed code sets it to 1.
     */
    private String backDeviceStatus(int status) {
        String statusStr = "";
        switch (status) {
            case 1:
                statusStr = "设备正常";
                dev_status = 1;
                break;
            case 2:
                statusStr = "设备欠费";
                dev_status = 1;
                break;
            case 3:
                statusStr = "制水故障";
                dev_status = 1;
                break;
            case 4:
                statusStr = "设备已关机";
                dev_status = 0;
                break;
            case 5:
                statusStr = "漏水故障";
                dev_status = 1;
                break;
            case 6:
                statusStr = "待激活";
                dev_status = 0;
                break;
            case 7:
                statusStr = "设备补计";
                dev_status = 1;
                break;
            case 8:
                statusStr = "频发数据";
                dev_status = 1;
                break;
            case 12:
                statusStr = "已锁定";
                dev_status = 1;
                break;
            case 30:
                statusStr = "纯水溢出";
                dev_status = 1;
                break;
            case 31:
                statusStr = "浮球异常";
                dev_status = 1;
                break;
            case 32:
                statusStr = "加热超时";
                dev_status = 1;
                break;
            case 33:
                statusStr = "TDS报警";
                dev_status = 1;
                break;
            default:
                statusStr = "";
                dev_status = 0;
                break;
        }
        return statusStr;
    }

    /**
     * Created on the thread that builds the fragment, so the socket callbacks' messages are
     * handled on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
             int type = msg.what;
             switch (type){
                 case 100:
                     // The reply is handled before the dialog is dismissed, so the screen is
                     // updated by the time the dialog goes away.
                     getMessage(msg.obj.toString());
                     closeSocketLoading();
                     break;
                 case 101:
                     closeSocketLoading();
                     // Every close, whether from the server or from a failed connect, starts a new
                     // attempt with the dialog shown.
                     lineWebScoket(true);
                     break;
                 case 102:
                     // 出错后必会关闭，由关闭(101)重连
                     closeSocketLoading();
                     break;
                 case 103:
                     closeSocketLoading();
                     ToastUtil.showTips(getActivity(), "连接超时，请稍后重试!");
                     break;
                 case 104:
                     showSocketLoading(); // 开始加载
                     break;
                 default:
                     break;
             }
        }
    };

}
