/*
 * Shows the signed-in user's profile page and lets the user replace their avatar. initDatas
 * fetches the user record and updateUI fills the avatar, nickname, mobile, score and provider
 * fields. onClick sends taps to the message list, account settings, provider center or a titled
 * web page. Changing the avatar runs in steps: tapping the icon opens GetPicturePopupWindow, and
 * MainActivity hands each result back through onconfirm. Camera (1) and album (2) results set
 * imgPath and start CropperActivity, and a crop result (3) shows and uploads imgPath.
 * pictureWindow and imgPath carry the state between these steps and survive recreation through
 * onSaveInstanceState and onActivityCreated.
 */
package com.qr.yiai.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.qr.yiai.R;
import com.qr.yiai.base.ApplicationContext;
import com.qr.yiai.base.BaseFragment;
import com.qr.yiai.base.URLs;
import com.qr.yiai.bean.UserCenterBean;
import com.qr.yiai.cusview.popupwindow.GetPicturePopupWindow;
import com.qr.yiai.http.CallNet;
import com.qr.yiai.http.ConnectTask;
import com.qr.yiai.http.NetResult;
import com.qr.yiai.http.ParamUtil;
import com.qr.yiai.tools.CompressImage;
import com.qr.yiai.tools.GlideCircleTransform;
import com.qr.yiai.tools.ImageTools;
import com.qr.yiai.tools.LogUtil;
import com.qr.yiai.tools.StringUtil;
import com.qr.yiai.tools.eventbus.EventCenter;
import com.qr.yiai.tools.netstatus.NetUtils;
import com.qr.yiai.tools.snackbar.SnackbarUtils;
import com.qr.yiai.ui.AccountSettingActivity;
import com.qr.yiai.ui.CropperActivity;
import com.qr.yiai.ui.LoginActivity;
import com.qr.yiai.ui.MainActivity;
import com.qr.yiai.ui.MessageActivity;
import com.qr.yiai.ui.ProvidersCenterActivity;
import com.qr.yiai.webview.CommonWebView;

import java.io.File;
import java.util.Map;

/**
 * 个人中心
 */
public class MainMyFragment extends BaseFragment implements MainActivity.PopwindowForResultListener{
    /**
     * Top bar controls: the left area opens messages and the right image opens account settings,
     * the same screen as my_itme_view_3.
     */
    private ImageView top_bar_rightImg;
    private TextView top_bar_titleTv;
    private RelativeLayout top_bar_leftImg;
    /**
     * The provider-application entry, hidden by updateUI once the user's grade is above zero.
     */
    private TextView shengqing_fws_btn;

    //图片View
    private ImageView icon;
    //总积分View
    private TextView identified;
    //用户呢称View
    private TextView userNickname;
    //账号View
    private TextView userName;

    //服务商编码View
    private TextView service_number;
    //订单中心
    private LinearLayout my_itme_view_1;
    //报修工单
    private LinearLayout my_itme_view_2;
    //账号设置
    private LinearLayout my_itme_view_3;
    //移机申请
    private LinearLayout my_itme_view_4;
    //服务商中心
    private LinearLayout my_itme_view_5;
    //积分
    private LinearLayout layout_my_lucky_money;

    //用户信息对象
    private UserCenterBean userCenterBean;
    //dot该项的有无表示是否有新消息
    private View dotview;
    /**
     * 快速new一个
     */
    public static MainMyFragment newInstance() {
        // Takes no arguments, so nothing reaches getBundleExtras.
        MainMyFragment fragment = new MainMyFragment();
        return fragment;
    }
    @Override
    protected int getContentViewLayoutID()
    {
        return R.layout.fragment_main_my;
    }

    @Override
    protected View getLoadingTargetView()
    {
        return null;
    }

    @Override
    protected void getBundleExtras(Bundle extras)
    {
    }

    @Override
    protected void initView()
    {
        top_bar_leftImg = (RelativeLayout)rootView.findViewById(R.id.top_bar_leftImg);
        top_bar_rightImg = (ImageView)rootView.findViewById(R.id.top_bar_rightImg);
        top_bar_titleTv = (TextView)rootView.findViewById(R.id.top_bar_titleTv);
        dotview= rootView.findViewById(R.id.dotview);
        top_bar_leftImg.setOnClickListener(this);
        top_bar_rightImg.setOnClickListener(this);

        // The red-dot flag lives in stored preferences, so it outlasts this view and is only
        // cleared by tapping the message entry.
        boolean dotFlag = ApplicationContext.getInstance().getSpTools().GetRedDotStatus();
        // INVISIBLE rather than GONE keeps the dot's space in the top bar layout.
        dotview.setVisibility(dotFlag ? View.VISIBLE : View.INVISIBLE);

        shengqing_fws_btn = (TextView)rootView.findViewById(R.id.shengqing_fws_btn);
        shengqing_fws_btn.setOnClickListener(this);

        //头像图片
        icon             = (ImageView)rootView.findViewById(R.id.icon);
        icon.setOnClickListener(this);
        //总积分
        identified       = (TextView)rootView.findViewById(R.id.identified);
        //用户名
        userNickname     = (TextView)rootView.findViewById(R.id.userNickname);
        //用户账号
        userName         = (TextView)rootView.findViewById(R.id.userName);
        //服务商编码
        service_number   = (TextView)rootView.findViewById(R.id.service_number);

        my_itme_view_1      = (LinearLayout) rootView.findViewById(R.id.my_itme_view_1);
        my_itme_view_2      = (LinearLayout) rootView.findViewById(R.id.my_itme_view_2);
        my_itme_view_3      = (LinearLayout) rootView.findViewById(R.id.my_itme_view_3);
        my_itme_view_4      = (LinearLayout) rootView.findViewById(R.id.my_itme_view_4);
        my_itme_view_5      = (LinearLayout) rootView.findViewById(R.id.my_itme_view_5);
        //积分
        layout_my_lucky_money = (LinearLayout)rootView.findViewById(R.id.layout_my_lucky_money);

        my_itme_view_1.setOnClickListener(this);
        my_itme_view_2.setOnClickListener(this);
        my_itme_view_3.setOnClickListener(this);
        my_itme_view_4.setOnClickListener(this);
        my_itme_view_5.setOnClickListener(this);
        layout_my_lucky_money.setOnClickListener(this);

        top_bar_titleTv.setText("个人中心");
        ((MainActivity) getActivity()).setResultListener(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        //页面重新展示时刷新数据
        if (!hidden)
        {
            // Every unhide triggers a new request, so the profile reflects changes made on screens
            // opened from here.
            initDatas();
        }
    }

    @Override
    protected void initDatas()
    {
        // The request carries only the common parameters from ParamUtil.init, and the reply is
        // parsed into UserCenterBean through the TypeToken.
        Map<String, Object> map = ParamUtil.init();
        CallNet.callNetNohttp(ParamUtil.createMy(URLs.USER_INFO,
                map), new ConnectTask<UserCenterBean>(new TypeToken<UserCenterBean>() {}, getActivity())
        {
            @Override
            public void openLoading()
            {
            }

            @Override
            public void onSuccess(UserCenterBean rsData, int eCode, String eMsg)
            {
                // On a null result the toast shows and userCenterBean and the views keep their
                // previous values.
                super.closeLoading();
                if (rsData == null)
                {
                    SnackbarUtils.showToastTop(MainMyFragment.this.getActivity(), "数据获取失败！");
                } else
                {
                    userCenterBean = rsData;
                    updateUI(userCenterBean);
                }
            }

            @Override
            public void onFailure(int eCode, String eMsg)
            {
                // Failure handling is left entirely to ConnectTask.
                super.onFailure(eCode, eMsg);
            }
        });
    }

    /**
     * 更新用户界面显示
     */
    private void updateUI(UserCenterBean bean)
    {
        // A null bean changes nothing.
        if (bean != null)
        {
            String mylogo = bean.getUser_logo();
            if (!StringUtil.isEmpty(mylogo))
            {
                // A relative logo path gets the shop host prepared, e.g. "/upload/a.png" becomes
                // the host followed by "/upload/a.png"; full http or https URLs pass unchanged.
                if (!mylogo.startsWith("http://") && !mylogo.startsWith("https://"))
                {
                    mylogo = "http://www.shop.example" + mylogo;
                }

                // Circle-cropped with a default mipmap on load error; an empty logo leaves the
                // icon as it was.
                Glide.with(getActivity())
                        .load(mylogo)
                        .transform(new GlideCircleTransform(getActivity()))
                        .error(R.mipmap.tuxian)
                        .into(icon);
            }

            // Clearing on null stops a nickname from an earlier load staying on screen.
            if (bean.getUser_name() != null)
            {
                userNickname.setText(bean.getUser_name());
            }
            else
            {
                userNickname.setText("");
            }
            //用户电话号码
            userName.setText(bean.getUser_mobile());
            //等级大于0时显示服务商编码
            if (bean.getGrade()>0)
            {
                shengqing_fws_btn.setVisibility(View.GONE);
                //服务商编码
                service_number.setText("服务商编码：" + bean.getRequest_code());
                service_number.setVisibility(View.VISIBLE);
                my_itme_view_5.setVisibility(View.VISIBLE);
            }
            //总共积分
            identified.setText(bean.getTotal_score());
        }
    }

    @Override
    protected boolean isRegisterEventBusHere()
    {
        return false;
    }

    @Override
    protected void eventBusResult(EventCenter eventCenter)
    {

    }

    @Override
    protected void onNetworkConnected(NetUtils.NetType type)
    {

    }

    @Override
    protected void onNetworkDisConnected()
    {
    }

    @Override
    public void onClick(View v)
    {
        // Dispatches on the id of the tapped view.
        switch (v.getId()) {
            case R.id.icon:
                //已登录则选择头像，否则去登录
                if (ApplicationContext.getInstance().getSpTools().ifLogin()) {
                    // 获取图片
                    pictureWindow = new GetPicturePopupWindow((MainActivity) getActivity(),
                            icon);
                } else {
                    LoginActivity.startAct(getActivity());
                }
                break;
                //消息，清除小红点
            case R.id.top_bar_leftImg:
                // Cleared in preferences as well as on screen so initView keeps the dot hidden
                // after recreation.
                ApplicationContext.getInstance().getSpTools().SetRedDotStatus(false);
                dotview.setVisibility(View.INVISIBLE);
                startActivityNow(MessageActivity.class);
                break;

            case R.id.top_bar_rightImg:
                // The logo is only passed once a profile load has succeeded; before that the
                // settings screen opens without the "icon" extra.
                Intent userSetting = new Intent(getActivity(), AccountSettingActivity.class);
                if (userCenterBean != null) {
                    userSetting.putExtra("icon", userCenterBean.getUser_logo());
                }
                startActivityNow(userSetting);
                break;
            //订单中心
            case R.id.my_itme_view_1:
                // Web entries open CommonWebView with a title and a fixed page address; the last
                // argument is empty for all of them.
                CommonWebView.startAct(getActivity(), "订单中心", "http://www.shop.example/mobile/user/leaorder", "");
                break;
                //报修工单
            case R.id.my_itme_view_2:
                CommonWebView.startAct(getActivity(), "报修工单", "http://www.shop.example/mobile/user/repair_order", "");
                break;
                //账号设置
            case R.id.my_itme_view_3:
                // Same launch as the right top-bar image.
                Intent userSettings = new Intent(getActivity(), AccountSettingActivity.class);
                if (userCenterBean != null) {
                    userSettings.putExtra("icon", userCenterBean.getUser_logo());
                }
                startActivityNow(userSettings);
                break;
                //移机申请
            case R.id.my_itme_view_4:
                CommonWebView.startAct(getActivity(), "移机申请", "http://www.shop.example/mobile/user/move_applyhas", "");
                break;
                //服务商中心
            case R.id.my_itme_view_5:
                // Reachable only after updateUI has shown this entry for a grade above zero.
                startActivityNow(ProvidersCenterActivity.class);
                break;
                //积分
            case R.id.layout_my_lucky_money:
                CommonWebView.startAct(getActivity(), "积分", "http://www.shop.example/mobile/user/integral", "");
                break;
                //申请服务商
            case R.id.shengqing_fws_btn:
                CommonWebView.startAct(getActivity(), "服务商申请", "http://www.shop.example/mobile/user/serviceApply", "");
            default:
                break;
        }
    }

    /****************************************
     * 打开相机，调用上传头像的方法
     *****************************************/
    private GetPicturePopupWindow pictureWindow;
    /**
     * Path of the image given to the cropper; onconfirm case 3 treats it as the finished crop.
     */
    String imgPath = "";

    /**
     * The camera, album or cropper may outlive this instance: the photo's name and the path being
     * cropped go to the one that gets their result.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera name is saved only if a popup exists, so onActivityCreated recreates one only
        // in that case.
        if (pictureWindow != null) outState.putString("cameraStr", pictureWindow.cameraStr);
        // Saved even when empty so the restore below always finds the key.
        outState.putString("imgPath", imgPath);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState == null) return;
        // Rebuilds the popup from the saved camera name so a camera result arriving after
        // recreation still has pictureWindow to read.
        if (savedInstanceState.containsKey("cameraStr")) pictureWindow = new GetPicturePopupWindow((MainActivity) getActivity(), savedInstanceState.getString("cameraStr"));
        // Falls back to "" so case 3 shows its error toast instead of using a stale path.
        imgPath = savedInstanceState.getString("imgPath", "");
    }

    @Override
    public void onconfirm(int type, Intent data) {
        switch (type) {
            // 拍照
            case 1:
                // 拍照文件不存在时不处理
                if (pictureWindow.cameraFile == null
                        || !pictureWindow.cameraFile.exists()) {
                    return;
                }
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {

                    // 获取拍到的图片，最大像素为1920*1080
                    Bitmap smallBitmap = CompressImage.getSmallPath(
                            pictureWindow.cameraFile.getAbsolutePath(), 1920 * 1080, 500);
                    // 将照片保存到SD卡路径中
                    ImageTools.savePhotoToSDCard(
                            smallBitmap,
                            Environment.getExternalStorageDirectory()
                                    + "/yiai/picture", pictureWindow.cameraStr + ".jpg");
                    // Built from the same parts as the save path so the cropper opens exactly the
                    // file just written.
                    imgPath = Environment.getExternalStorageDirectory()
                            + "/yiai/picture/" + pictureWindow.cameraStr + ".jpg";
                    try {
                        // A launch failure is only logged, so imgPath keeps the new path without a
                        // crop following.
                        CropperActivity.startAct(getActivity(), imgPath,
                                2, 2);
                    } catch (Exception e) {
                        LogUtil.e("截图异常！");
                    }
                } else {
                    SnackbarUtils.showToastTop(getActivity(), "未找到存储卡，无法存储照片！");
                }
                break;
            // 相册
            case 2:
                Uri uri;
                // A cancelled pick arrives with null data and is ignored, as is a null Uri;
                // imgPath stays unchanged in both cases.
                if (data == null)
                    return;
                uri = data.getData();
                if (uri != null) {
                    try {
                        // Resolves the picked Uri to a file path for the cropper.
                        imgPath = pictureWindow.getPicByUri(uri);
                        // 调用截图视图，进行图片的随意截取
                        CropperActivity.startAct(getActivity(), imgPath,
                                2, 2);
                    } catch (Exception e) {
                        LogUtil.e("截图异常！");
                    }
                }
                break;
            // 截图完成
            case 3:
                // An empty path means no camera or album step set one, or a restore found none.
                if (StringUtil.isEmpty(imgPath)) {
                    SnackbarUtils.showToastTop(getActivity(), "截图异常！");
                } else {
                    // 显示并上传截取后的图片
                    showPicture(imgPath);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The most recent path passed to showPicture.
     */
    private String imgStr = "";

    /**
     * 显示图片的方法
     *
     */
    private void showPicture(String filePath) {
        // 显示图片
        imgStr = filePath;
        // 上传图片文件
        uploadMyImg(imgStr);
        // Displays the local file immediately while the upload runs; a successful upload draws it
        // again.
        settingMyImg(filePath);
    }

    /**
     * 上传头像，成功后设置用户头像
     *
     */
    private void uploadMyImg(final String imgPath) {
        // 请求参数
        File file = new File(imgPath);
        // A missing file only shows a toast, but showPicture still tries to display the path.
        if (!file.exists()) {
            SnackbarUtils.showToastTop(getActivity(), "图片获取失败！");
        } else {
            Map<String, Object> uploadMap = ParamUtil.init();
            // The file goes under the "image" parameter alongside the common ones.
            uploadMap.put("image", file);
            // 调用操作类上传头像
            CallNet.callNetNohttp(ParamUtil.createMy(URLs.UPLOADING,
                    uploadMap), new ConnectTask<NetResult>(
                    new TypeToken<NetResult>() {}, getActivity()) {

                @Override
                public void onSuccess(NetResult rsData, int eCode,
                                      String eMsg) {
                    if (rsData != null) {
                        // After a non-null reply the avatar is redrawn from the local file, not
                        // from a server address.
                        settingMyImg(imgPath);
                    }
                    super.onSuccess(rsData, eCode, eMsg);
                }

                @Override
                public void onFailure(int eCode, String eMsg) {
                    super.onFailure(eCode, eMsg);
                }
            });

        }


    }

    /**
     * 将本地图片显示到头像控件
     */
    protected void settingMyImg(String netIconImg) {
        // Glide.with(this) ties the load to this fragment's lifecycle; unlike updateUI no error
        // placeholder is set.
        Glide.with(this)
                .load(new File(netIconImg))
                .transform(new GlideCircleTransform(getActivity()))
                .into(icon);
    }
}
