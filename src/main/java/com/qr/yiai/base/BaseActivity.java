/*
 * Base for the app's screens. onCreate reads intent extras, hides the navigation bar, clears the
 * translucent status flag, records screen metrics, registers with BaseAppManager, sets the
 * subclass layout and a network observer, then calls initView, optionally registers with EventBus,
 * and calls initDatas. Subclasses plug in through abstract methods for the layout, extras, loading
 * target view, network changes and EventBus events. onDestroy releases the binding, observer,
 * pending messages and EventBus registration. Helpers start screens with slide animations and
 * switch the loading target view between loading, empty, error and normal states.
 */
package com.qr.yiai.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.qr.yiai.R;
import com.qr.yiai.anim.PropertyAnimation;
import com.qr.yiai.cusview.loading.VaryViewHelperController;
import com.qr.yiai.tools.SmartBarUtils;
import com.qr.yiai.tools.eventbus.EventCenter;
import com.qr.yiai.tools.netstatus.NetChangeObserver;
import com.qr.yiai.tools.netstatus.NetStateReceiver;
import com.qr.yiai.tools.netstatus.NetUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

/**
 * 基类Activity
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * 屏幕宽度 px  高度px  状态栏高度px
     */
    protected int mScreenWidth = 0,mScreenHeight = 0,mStatusBarHeight = 0;

    protected FragmentManager fragmentManager;
    /**
     * Static, so every instance shares it. It holds the simple class name of whichever activity
     * ran onCreate most recently, not necessarily this one.
     */
    protected static String TAG_ClASS = null;
    private Unbinder bind;
    protected Context mContext=null;
    /**
     * 网络变化监听的辅助类.在onCreate()方法中进行初始化
     * 具体的操作可以查看抽象类NetChangeObserver的实现子类.
     */
    protected NetChangeObserver mNetChangeObserver = null;
    /**
     * Loading视图辅助类
     */
    protected VaryViewHelperController mVaryViewHelperController = null;

    protected PropertyAnimation pa;
    /**
     * A MyHandler created in onCreate. Messages sent to it reach handleMessage below, and
     * onDestroy discards any still pending.
     */
    protected Handler handler;
    /**
     * 1.获取传递过来的参数
     * 2.判断是否注册eventBus
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //1.获取传递过来的参数
        Bundle extras = getIntent().getExtras();
        // Runs before setContentView, so getBundleExtras cannot touch views yet. When the intent
        // has no extras it is not called at all.
        if (extras != null) {
            getBundleExtras(extras);
        }
        //隐藏导航栏
        SmartBarUtils.hide(getWindow().getDecorView());
        //设置沉浸式状态栏
        setTranslucentStatus(false);
        //获取上下文
        this.mContext = this;
        // 获取类名
        TAG_ClASS = this.getClass().getSimpleName();
        // 获取屏幕宽度,像素 px
        mScreenWidth = this.getResources().getDisplayMetrics().widthPixels;
        // 获取屏幕高度 px
        mScreenHeight = this.getResources().getDisplayMetrics().heightPixels;
        // 获取状态栏高度
        mStatusBarHeight = SmartBarUtils.getStatusBarHeight(this);
        //初始化动画对象
        pa=new PropertyAnimation(this);
        // Created before the layout and initView, so subclasses can already post to it during
        // setup.
        handler=new MyHandler(this);
        //添加到Activity堆栈进行管理
        BaseAppManager.getInstance().addActivity(this);
        //获得layout的item
        if (getContentViewLayoutID() == 0) {
            // The layout id is checked first, and 0 aborts creation before anything is inflated.
            throw new IllegalArgumentException("你的资源文件Id不正确");
        } else {
            // Goes through the override below, which also binds ButterKnife and builds the loading
            // controller, so bound views exist when initView runs.
            setContentView(getContentViewLayoutID());
        }
        // fragment 管理器
        fragmentManager = getSupportFragmentManager();
        // 设置网络变化监听
        mNetChangeObserver = new NetChangeObserver() {
            @Override
            public void onNetConnected(NetUtils.NetType type) {
                super.onNetConnected(type);
                onNetworkConnected(type);
            }

            @Override
            public void onNetDisConnect() {
                super.onNetDisConnect();
                onNetworkDisConnected();
            }
        };
        // Each callback runs the observer's base behaviour and then forwards to the subclass hook.
        // The observer is removed again in onDestroy.
        NetStateReceiver.registerObserver(mNetChangeObserver);

        //初始化view
        initView();

        // onDestroy asks isRegisterEventBusHere again to decide whether to unregister, so it must
        // return the same answer both times.
        if (isRegisterEventBusHere()) {
            EventBus.getDefault().register(this);
        }
        //初始化数据
        initDatas();
    }

    /**
     * Static and holding only a weak reference, so a queued message does not keep a finished
     * activity in memory.
     */
    protected static class MyHandler extends Handler {
        WeakReference<BaseActivity> context;

        public MyHandler(BaseActivity context) {
            this.context = new WeakReference<BaseActivity>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            // Null once the activity has been garbage-collected, in which case the message is
            // dropped.
            BaseActivity activity = context.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    /**
     * Empty by default. Subclasses that send messages through handler override it.
     */
    protected void handleMessage(Message msg) {
    }


    //查找view
    protected abstract void initView();
    //初始化数据
    protected abstract void initDatas();
    /**
     * 布局
     *
     * @return
     */
    protected abstract int getContentViewLayoutID();
    /**
     * 获取传过来的参数
     * @param extras
     */
    protected abstract void getBundleExtras(Bundle extras);
    //是否注册事件分发
    protected abstract boolean isRegisterEventBusHere();
    //网络连接的回调
    protected abstract void onNetworkConnected(NetUtils.NetType type);
    //网络错误的回调
    protected abstract void onNetworkDisConnected();

    /**
     * 点击回退
     */
    @Override
    public void onBackPressed() {
        // super normally finishes the activity, and the right-side slide requested right after
        // replaces the default exit transition.
        super.onBackPressed();
        //点击退出的动画
        this.overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
        BaseAppManager.getInstance().removeActivity(this);
    }

    /**
     * 返回监听
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's home/up button simply closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 设置布局的绑定
     *
     * @param layoutResID
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        //butterknife
        bind = ButterKnife.bind(this);
        // getLoadingTargetView is asked right after binding, so it may return a bound view. If it
        // returns null, the controller stays null and every restore and toggle method below
        // throws.
        if (getLoadingTargetView() != null) {
            mVaryViewHelperController = new VaryViewHelperController(getLoadingTargetView());
        }
    }

    /**
     * 返回目标Loading View,需要在子Activity中覆写该方法，以作为界面Loading展示界面
     *
     */
    protected abstract View getLoadingTargetView();

    /**
     * No-op default, so subclasses override it only if they use this activity as a click listener.
     */
    public void onClick(View v) {
        //点击
    }
     /**
     * 关闭Activity
     */
    @Override
    public void finish() {
        super.finish();
        // Keeps BaseAppManager's stack in step with screens that close through finish().
        BaseAppManager.getInstance().removeActivity(this);
    }

    public void startActivityNow(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        startActivityNow(intent);
    }

    public void startActivityNow(Intent intent) {
        startActivity(intent);
        // Slide-in transition for the new screen, applied right after starting it.
        this.overridePendingTransition(R.anim.activity_left_in,
                R.anim.activity_left_out);
    }
    /**
     * 默认跳转RightInLeftOut
     */
    public static void startResultActivityAnim(Activity paramAct, Intent i, int requestCode){
        // Static, so any Activity, not only subclasses, can start a screen for a result with the
        // same slide.
        paramAct.startActivityForResult(i, requestCode);
        paramAct.overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
    }

    protected void startActivityNowThenKill(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        startActivityNowThenKill(intent);
    }

    protected void startActivityNowThenKill(Intent intent) {
        startActivity(intent);

        this.overridePendingTransition(R.anim.activity_left_in,
                R.anim.activity_left_out);
        // Finishing after the start takes the current screen off the back stack and, through
        // finish(), off BaseAppManager's stack.
        finish();
    }

    protected void startActivityForResultNow(Class<?> cls, int requestCode) {
        Intent intent = new Intent(this, cls);
        startActivityForResultNow(intent, requestCode);
    }

    protected void startActivityForResultNow(Intent intent, int requestCode) {
        // Unlike startActivityNow, no transition is overridden here.
        startActivityForResult(intent, requestCode);
    }
    /**
     * 接收到分发到事件
     *
     * @param eventCenter 带有传递数据的事件对象
     */
    public void onEventMainThread(EventCenter eventCenter) {
        // EventBus delivers posted EventCenter objects to this method on the main thread. Null
        // events stop here and never reach eventBusResult.
        if (eventCenter != null) {
            eventBusResult(eventCenter);
        }
    }

    /**
     * 添加EventBus建议通信通道的回调对象
     *
     * @param eventCenter
     */
    protected abstract void eventBusResult(EventCenter eventCenter);

    /**
     * 退出
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //解除绑定
        bind.unbind();
        NetStateReceiver.removeRegisterObserver(mNetChangeObserver);
        // A null token removes every pending callback and message, so nothing reaches
        // handleMessage after destruction.
        handler.removeCallbacksAndMessages(null);

        if (isRegisterEventBusHere()) {
            EventBus.getDefault().unregister(this);
        }
    }

    protected void setSystemBarTintDrawable(Drawable tintDrawable) {
        // Status bar tinting needs API 19 or later. On older versions the call does nothing.
        if (Build.VERSION.SDK_INT >= 19) {
            SystemBarTintManager mTintManager = new SystemBarTintManager(this);

            // A drawable turns tinting on with that drawable; null turns it off.
            if (tintDrawable != null) {
                mTintManager.setStatusBarTintEnabled(true);
                mTintManager.setTintDrawable(tintDrawable);
            } else {
                mTintManager.setStatusBarTintEnabled(false);
                mTintManager.setTintDrawable(null);
            }
        }
    }

    protected void setTranslucentStatus(boolean on) {
        if (Build.VERSION.SDK_INT >= 19) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            // Example: with flags 0 and on true, the translucent bit is set. With on false, only
            // that bit is cleared and every other window flag is kept.
            if (on) {
                winParams.flags |= bits;
            } else {
                winParams.flags &= ~bits;
            }
            // The changed flags take effect only once the attributes are written back to the
            // window.
            win.setAttributes(winParams);
        }
    }
    protected void restoreLoading() {
        // The same rule applies to every toggle below: without a loading target view these methods
        // throw IllegalArgumentException.
        if (mVaryViewHelperController != null) {
            mVaryViewHelperController.restore();
        } else {
            throw new IllegalArgumentException("你必须要在getLoadingTargetView()方法中返回一个正确的View");
        }
    }

    /**
     * 开启页面Loading数据效果
     *
     * @param show             出现
     */
    protected void toggleShowLoading(boolean show, String msg) {
        if (mVaryViewHelperController != null) {
            if (show) {
                mVaryViewHelperController.showLoading(msg);
            } else {
                mVaryViewHelperController.restore();
            }
        } else {
            throw new IllegalArgumentException("你必须要在getLoadingTargetView()方法中返回一个正确的View");
        }
    }

    protected void toggleShowLoading(boolean show) {
        if (mVaryViewHelperController != null) {
            if (show) {
                // Default loading text used when no message is passed.
                mVaryViewHelperController.showLoading("加载中...");
            } else {
                mVaryViewHelperController.restore();
            }
        } else {
            throw new IllegalArgumentException("你必须要在getLoadingTargetView()方法中返回一个正确的View");
        }
    }

    /**
     * 开启页面空数据展示.
     *
     * @param show
     * @param onClickListener 可以是加载该页面到数据的方法
     */
    protected void toggleShowEmpty(boolean show, String msg, View.OnClickListener onClickListener) {
        if (mVaryViewHelperController != null) {
            if (show) {
                // The listener is attached to the empty view, for example to reload the page's
                // data.
                mVaryViewHelperController.showEmpty(msg, onClickListener);
            } else {
                mVaryViewHelperController.restore();
            }
        } else {
            throw new IllegalArgumentException("你必须要在getLoadingTargetView()方法中返回一个正确的View");
        }
    }

    /**
     * 开启页面错误数据展示
     *
     * @param show
     * @param onClickListener 可以是加载该页面到数据的方法
     */
    protected void toggleShowError(boolean show, String msg, View.OnClickListener onClickListener) {
        if (mVaryViewHelperController != null) {
            if (show) {
                mVaryViewHelperController.showError(msg, onClickListener);
            } else {
                mVaryViewHelperController.restore();
            }
        } else {
            throw new IllegalArgumentException("你必须要在getLoadingTargetView()方法中返回一个正确的View");
        }
    }

    /**
     * 开启页面网络异常的展示
     *
     * @param show
     * @param onClickListener 可以是加载该页面到数据的方法
     */
    protected void toggleNetworkError(boolean show, View.OnClickListener onClickListener) {
        if (mVaryViewHelperController != null) {
            if (show) {
                mVaryViewHelperController.showNetworkError(onClickListener);
            } else {
                mVaryViewHelperController.restore();
            }
        } else {
            throw new IllegalArgumentException("你必须要在getLoadingTargetView()方法中返回一个正确的View");
        }
    }

    /**
     * 返回 屏幕宽度 px
     *
     * @return
     */
    public int GetScreenWith() {
        // Width in pixels, captured in onCreate; 0 before that.
        return mScreenWidth;
    }

    /**
     * 返回 屏幕高度 px
     *
     * @return
     */
    public int getScreenHeight() {
        // Height in pixels, captured in onCreate; 0 before that.
        return mScreenHeight;
    }
}
