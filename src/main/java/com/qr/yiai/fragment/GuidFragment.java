/*
 * Shows one page of a guide: a full-screen image chosen by the flag argument and, on the third
 * page only, a text view that leads on to MainActivity. Tapping that text calls guide() on the
 * application's SpTools first. It then starts MainActivity and finishes the host activity with a
 * custom transition.
 */
package com.qr.yiai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.qr.yiai.R;
import com.qr.yiai.base.ApplicationContext;
import com.qr.yiai.base.BaseFragment;
import com.qr.yiai.tools.eventbus.EventCenter;
import com.qr.yiai.tools.netstatus.NetUtils;
import com.qr.yiai.ui.MainActivity;

public class GuidFragment extends BaseFragment{
    private ImageView img;
    /**
     * Values 1 to 3 select guide1 to guide3. The initial 1 is always overwritten by
     * getBundleExtras.
     */
    private int flag=1;//判断是哪个图片
    private TextView tv;

    public static GuidFragment newInstance(int flag){
        Bundle args=new Bundle();
        GuidFragment fragment=new GuidFragment();
        args.putInt("flag",flag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.guide_fragment;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Bundle.getInt returns 0 when "flag" is missing. Like any value outside 1 to 3, it
        // matches no branch in initView, so no image is loaded and tv keeps the visibility set in
        // the layout.
        flag=extras.getInt("flag");
    }

    @Override
    protected void initView() {
        img=rootView.findViewById(R.id.guide_fragment_img);
        tv=rootView.findViewById(R.id.guide_fragment_tv);
        if (flag==1){
            // The image is sized to the screen only when both dimensions are non-zero; otherwise
            // Glide's own sizing applies.
            if (mScreenWidth!=0&&mScreenHeight!=0){
                Glide.with(this).load(R.mipmap.guide1).override(mScreenWidth,mScreenHeight).into(img);
            }else {
                Glide.with(this).load(R.mipmap.guide1).into(img);
            }
            tv.setVisibility(View.GONE);
        }else if(flag==2){
            if (mScreenWidth!=0&&mScreenHeight!=0){
                Glide.with(this).load(R.mipmap.guide2).override(mScreenWidth,mScreenHeight).into(img);
            }else {
                Glide.with(this).load(R.mipmap.guide2).into(img);
            }
            tv.setVisibility(View.GONE);
        }else if(flag==3){
            if (mScreenWidth!=0&&mScreenHeight!=0){
                Glide.with(this).load(R.mipmap.guide3).override(mScreenWidth,mScreenHeight).into(img);
            }else {
                Glide.with(this).load(R.mipmap.guide3).into(img);
            }
            // Only the third page makes the text visible, so the listener below can only be tapped
            // there; pages 1 and 2 keep it GONE.
            tv.setVisibility(View.VISIBLE);
        }
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // guide() runs before leaving, so it is recorded before MainActivity starts.
                ApplicationContext.getInstance().getSpTools().guide();
                startMainActivity();
            }
        });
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

    private void startMainActivity(){
        Intent intent=new Intent(getActivity(), MainActivity.class);
        startActivity(intent);
        getActivity().finish();
        // Android applies this transition only when it is called right after startActivity or
        // finish, which is why it comes last.
        getActivity().overridePendingTransition(R.anim.activity_page_in,R.anim.activity_page_out);
    }
}
