/*
 * Hosts the app's main screen: a four-tab bottom bar, each tab backed by a fragment that is
 * created on first use, added to one frame and then shown or hidden. Tabs two, three and four need
 * a logged-in user; without one, the tap opens LoginActivity instead. The selected tab lives in a
 * static field that onResume applies again, so it survives trips to other screens, and a CODE30
 * event from the login screen forces the home tab. It also requests permissions, starts crash
 * reporting and the WeChat SDK, checks for upgrades, requires two back presses to exit, and
 * forwards picture results to one registered listener.
 */
package com.qr.yiai.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.pgyersdk.crash.PgyCrashManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.qr.app.upgrade.sdk.UpgradeApp;
import com.qr.yiai.R;
import com.qr.yiai.base.ApplicationContext;
import com.qr.yiai.base.BaseActivity;
import com.qr.yiai.cusview.popupwindow.GetPicturePopupWindow;
import com.qr.yiai.fragment.MainHomeFragment;
import com.qr.yiai.fragment.MainMyFragment;
import com.qr.yiai.fragment.MainProductFragment;
import com.qr.yiai.fragment.dialog.UpdateDialogFragment;
import com.qr.yiai.permissions.CheckPermissions;
import com.qr.yiai.tools.LogUtil;
import com.qr.yiai.tools.NetWorkUtils;
import com.qr.yiai.tools.eventbus.EventCenter;
import com.qr.yiai.tools.eventbus.EventCode;
import com.qr.yiai.tools.netstatus.NetUtils;
import com.qr.yiai.tools.snackbar.SnackbarUtils;
import com.qr.yiai.webview.CommonWebViewFragment;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.java_websocket.client.WebSocketClient;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity implements UpdateDialogFragment.updateDialogFragmentCallback {
    /**
     * -1 means no tab chosen yet; otherwise it holds one of the four indexes below. Being static,
     * it outlives this instance, which is why initView resets it.
     */
    public static int currentNavigationBarStatus = -1;//当前状态
    /**
     * The indexes double as child positions in navigation_bar and as positions in both icon
     * arrays, so all three must stay in the same order.
     */
    private static final int NAVIGATIONBAR_STATUS_ONE = 0;//首页
    private static final int NAVIGATIONBAR_STATUS_TWO = 1;//购买商品
    private static final int NAVIGATIONBAR_STATUS_THREE = 2;//积分商城
    private static final int NAVIGATIONBAR_STATUS_FOUR = 3;//我的

    /**
     * Each stays null until its tab is first selected; after that the same instance is reused and
     * only shown or hidden.
     */
    private Fragment mainHomeFragment,//首页
            mainTwoFragment,//二：购买商品
            mainThreeFragment,//三：积分商城
            mainFragmentMy;//我的

    /**
     * Only one listener is held; setResultListener replaces any earlier one.
     */
    private PopwindowForResultListener listener;
    //底部tab
    private LinearLayout navigation_bar;
    //未选中时候的图标
    private int[] NavigationArr = {R.mipmap.home_3x
            , R.mipmap.product_3x
            , R.mipmap.found_3x
            , R.mipmap.about_3x};

    //选中的时候的图标
    private int[] NavigationArrSelect = {R.mipmap.home_on_3x
            , R.mipmap.product_on_3x
            , R.mipmap.found_on_3x
            , R.mipmap.about_on_3x};

    /**
     * Starts at 0, so the first back press always gives the prompt, since the current time is far
     * more than 2000 ms past 0.
     */
    private long exitTime;//上次按返回键的时间

    private GizWifiDevice device;//设备对象
    private String lg_token;//lg_token
    private String lg_uid;//lg_id
    private WebSocketClient mSocketClient;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_main;
    }


    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected void initView() {
        // initNavigationBar must run before any call to changeNavigationBarStatus, which reads
        // navigation_bar; onResume comes after initView, so that order holds.
        CheckPermissions.getInstance(this).getAllPermissions();
        // Clears a tab left over from an earlier instance, so a fresh main screen opens on home.
        currentNavigationBarStatus = -1;
        initNavigationBar();//初始化底部Navbar
        initPgy_Jpush();//初始化蒲公英
        initWeChat();//初始化微信
        UpgradeApp.checkUpgrade(this, false);
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // On return from another screen the saved tab is applied again, and home is used when none
        // is saved.
        if (currentNavigationBarStatus != -1) {
            if (currentNavigationBarStatus == NAVIGATIONBAR_STATUS_FOUR) {
                // Tab four goes through onClick so the login check runs again; if the user is
                // logged out by then, the status drops back to home and the login screen opens
                // instead.
                onClick(findViewById(R.id.navigation_button_main_fourRelative));
            } else
                changeNavigationBarStatus(currentNavigationBarStatus);
        } else {
            changeNavigationBarStatus(NAVIGATIONBAR_STATUS_ONE);
        }
    }

    //微信
    private void initWeChat() {
        try {
            // Any failure while creating or registering the API is only printed, so startup
            // continues without it.
            IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
            api.registerApp("YOUR_WECHAT_APP_ID");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Login state is read once per tap; the home tab ignores it.
        boolean loginStatus = ApplicationContext.getInstance().getSpTools().ifLogin();
        switch (v.getId()) {
            case R.id.navigation_button_main_oneRelative:
                changeNavigationBarStatus(NAVIGATIONBAR_STATUS_ONE);
                break;
            case R.id.navigation_button_main_twoRelative:
                if (loginStatus) {
                    changeNavigationBarStatus(NAVIGATIONBAR_STATUS_TWO);
                } else {
                    // When the locked tab is the current one, the status is reset to home so that
                    // onResume, after the login screen closes, shows home rather than the locked
                    // tab. Example: a logged-out user on home taps tab two, the status stays 0,
                    // login opens, and home is shown again on return.
                    if (currentNavigationBarStatus == NAVIGATIONBAR_STATUS_TWO)
                        currentNavigationBarStatus = NAVIGATIONBAR_STATUS_ONE;
                    LoginActivity.startAct(this);
                }
                break;
            case R.id.navigation_button_main_threeRelative:
                if (loginStatus) {
                    changeNavigationBarStatus(NAVIGATIONBAR_STATUS_THREE);
                } else {
                    if (currentNavigationBarStatus == NAVIGATIONBAR_STATUS_THREE)
                        currentNavigationBarStatus = NAVIGATIONBAR_STATUS_ONE;
                    LoginActivity.startAct(this);
                }
                break;
            case R.id.navigation_button_main_fourRelative:
                if (loginStatus) {
                    changeNavigationBarStatus(NAVIGATIONBAR_STATUS_FOUR);
                } else {
                    if (currentNavigationBarStatus == NAVIGATIONBAR_STATUS_FOUR)
                        currentNavigationBarStatus = NAVIGATIONBAR_STATUS_ONE;
                    LoginActivity.startAct(this);
                }
                break;
        }
    }

    /**
     * 更改Navigationbar 状态
     */
    private void changeNavigationBarStatus(int status) {
        // Example: status 2 paints child 2 in the theme colour with NavigationArrSelect[2], and
        // children 0, 1 and 3 in the plain colour with their NavigationArr icons.
        currentNavigationBarStatus = status;
        RelativeLayout navigationButton;
        // Each tab's RelativeLayout must have its TextView at child 0 and its ImageView at child
        // 1, or the casts below fail.
        for (int j = 0; j < 4; j++) {
            navigationButton = (RelativeLayout) navigation_bar.getChildAt(j);
            if (currentNavigationBarStatus == j) {
                ((TextView) navigationButton.getChildAt(0)).setTextColor(getResources().getColor(R.color.app_theme));
                ((ImageView) navigationButton.getChildAt(1)).setImageResource(NavigationArrSelect[j]);
            } else {
                ((TextView) navigationButton.getChildAt(0)).setTextColor(getResources().getColor(R.color.navigation_bar_main_tv));
                ((ImageView) navigationButton.getChildAt(1)).setImageResource(NavigationArr[j]);
            }
        }
        // The bar is repainted before the fragment swap, and both follow the same status value.
        changeFragment(currentNavigationBarStatus);//切换fragment

    }

    /**
     * 切换Fragment
     */
    private void changeFragment(int currentNavigationBarStatus) {
        // The parameter shadows the static field of the same name; a value outside 0 to 3 commits
        // an empty transaction.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        switch (currentNavigationBarStatus) {
            case NAVIGATIONBAR_STATUS_ONE:
                // add and show are queued in one transaction, so the new fragment appears without
                // a separate commit.
                if (mainHomeFragment == null) {
                    mainHomeFragment = MainHomeFragment.newInstance();
                    ft.add(R.id.activity_main_frameLayout, mainHomeFragment, "" + mainHomeFragment.getId());
                }
                // Hiding everything, the chosen fragment included, and then calling show leaves
                // only that fragment visible.
                hidAllFragments(ft);
                ft.show(mainHomeFragment);
                break;

            case NAVIGATIONBAR_STATUS_TWO:
                if (mainTwoFragment == null) {
                    mainTwoFragment = MainProductFragment.newInstance();
                    ft.add(R.id.activity_main_frameLayout, mainTwoFragment, "" + mainTwoFragment.getId());
                }
                hidAllFragments(ft);
                ft.show(mainTwoFragment);
                break;
            case NAVIGATIONBAR_STATUS_THREE:
                if (mainThreeFragment == null) {
                    mainThreeFragment = CommonWebViewFragment.newInstance("积分商城", "http://www.score-mall.example/mobile/score/index", "0");
                    ft.add(R.id.activity_main_frameLayout, mainThreeFragment, "" + mainThreeFragment.getId());
                }
                hidAllFragments(ft);
                ft.show(mainThreeFragment);
                break;

            case NAVIGATIONBAR_STATUS_FOUR:
                if (mainFragmentMy == null) {
                    mainFragmentMy = MainMyFragment.newInstance();
                    ft.add(R.id.activity_main_frameLayout, mainFragmentMy, "" + mainFragmentMy.getId());
                }
                hidAllFragments(ft);
                ft.show(mainFragmentMy);
                break;

        }
        // Allows the commit after the activity's state is saved, where commit would throw; this
        // method is reached from onResume and from event-bus callbacks.
        ft.commitAllowingStateLoss();

    }

    /**
     * 隐藏所有fragment
     */
    private void hidAllFragments(FragmentTransaction ft) {
        // Only fragments that already exist are hidden; an exception is logged and the caller
        // still shows its fragment.
        try {
            if (mainHomeFragment != null)
                ft.hide(mainHomeFragment);
            if (mainTwoFragment != null)
                ft.hide(mainTwoFragment);
            if (mainThreeFragment != null)
                ft.hide(mainThreeFragment);

            if (mainFragmentMy != null)
                ft.hide(mainFragmentMy);

        } catch (Exception e) {
            LogUtil.e("MainActivity异常！");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Two presses within 2000 ms exit. Example: press at 10000 ms prompts and sets
            // exitTime; a press at 11500 ms (gap 1500) exits; one at 12500 ms (gap 2500) prompts
            // again.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                SnackbarUtils.showToastTop(this, "再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                ApplicationContext.getInstance().exitApp();
            }
            // The key is consumed in both branches, so the default back handling never closes this
            // activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 初始化底部Navbar
     */
    private void initNavigationBar() {
        LinearLayout activity_main_navigation_barLinear = (LinearLayout) findViewById(R.id.activity_main_navigation_bar);
        // The tab row is the second child (index 1) of activity_main_navigation_bar, and its four
        // children are the tab layouts looked up by id below.
        navigation_bar = (LinearLayout) activity_main_navigation_barLinear.getChildAt(1);
        findViewById(R.id.navigation_button_main_oneRelative).setOnClickListener(this);// 0-首页
        findViewById(R.id.navigation_button_main_twoRelative).setOnClickListener(this);// 1-购买商品
        findViewById(R.id.navigation_button_main_threeRelative).setOnClickListener(this);// 2-积分商城
        findViewById(R.id.navigation_button_main_fourRelative).setOnClickListener(this);// 3-my

    }

    private void initPgy_Jpush() {
        try {
            //有网络时才初始化蒲公英
            if (NetWorkUtils.NetWorkIsAvailable(this)) {
                pgy();//蒲公英
            }

        } catch (Exception e) {
            LogUtil.e("--------蒲公英自动更新加载失败");
        }
    }

    private UpdateManagerListener updateManagerListener;

    private void pgy() {
        try {
            // A registration error is logged and does not stop startup.
            PgyCrashManager.register(this);
        } catch (Exception e) {
            LogUtil.e("蒲公英异常！");
        }
    }


    /**
     * 下载更新
     */
    @Override
    public void updateDialogFragmentConfirm(String checkUrl) {
        try {
            // Any exception from starting the download is caught and ignored.
            updateManagerListener.startDownloadTask(this, checkUrl);
        } catch (Exception e) {

        }
    }

    @Override
    protected boolean isRegisterEventBusHere() {
        return true;
    }

    @Override
    protected void eventBusResult(EventCenter eventCenter) {
        switch (eventCenter.getEventCode()) {
            case EventCode.CODE19:
                SnackbarUtils.showToastTop(this, "充值成功！");
                break;
            // Posted by LoginActivity's back arrow, so leaving login returns to home.
            case EventCode.CODE30: //跳转到首页
                changeNavigationBarStatus(NAVIGATIONBAR_STATUS_ONE);
                break;
            case EventCode.CODE13://开启成功
                SnackbarUtils.showToastTop(this, "定投开启成功！");
                break;
            case EventCode.CODE29://设备关闭
                SnackbarUtils.showToastTop(this, "定投已关闭!");
                break;
        }
    }

    @Override
    protected void onNetworkConnected(NetUtils.NetType type) {

    }

    @Override
    protected void onNetworkDisConnected() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are dropped, as are request codes other than the three
        // picture codes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The three picture request codes reach the listener as 1 (take), 2 (choose) and 3
                // (zoom) along with the returned intent; with no listener the result is discarded.
                case GetPicturePopupWindow.TAKE_PICTURE:
                    if (listener != null) {
                        listener.onconfirm(1, data);
                    }
                    break;
                case GetPicturePopupWindow.CHOOSE_PICTURE:
                    if (listener != null) {
                        listener.onconfirm(2, data);
                    }
                    break;
                case GetPicturePopupWindow.PHOTOZOOM:
                    if (listener != null) {
                        listener.onconfirm(3, data);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 结果
     */
    public interface PopwindowForResultListener {
        void onconfirm(int ConfirmTpype, Intent data);
    }

    /**
     * Whoever registers last receives the picture results forwarded by onActivityResult.
     */
    public void setResultListener(PopwindowForResultListener listener) {
        this.listener = listener;
    }


}
