/*
 * Process-wide singleton that keeps at most one CommonLoadingDialog per Context, so requests
 * started from the same screen share one dialog. contextAl records which contexts are registered
 * and hashMap holds their dialogs. show creates a dialog or re-shows the existing one, dismiss
 * closes it and forgets the context, and the next show for that context builds a fresh dialog.
 */
package com.qr.yiai.http;

import android.content.Context;

import com.qr.yiai.cusview.CommonLoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 获取dialog管理类
 */

public class DialogManager {
    private static DialogManager instance;
    private ArrayList<Context> contextAl = new ArrayList<>();
    private HashMap<Context,CommonLoadingDialog> hashMap = new HashMap<>();

    public static DialogManager getInstance() {
        if(instance == null) {
            instance = new DialogManager();
        }

        return instance;
    }

    public void initCommonLoading(Context mContext){
        if(mContext!=null&&!contextAl.contains(mContext)){
            contextAl.add(mContext);
        }
    }

    public void show(Context mContext) {
        if (!contextAl.contains(mContext)) {
            contextAl.add(mContext);
            CommonLoadingDialog loadingDialog = new CommonLoadingDialog(mContext);
            loadingDialog.show();
            hashMap.put(mContext,loadingDialog);
        }else{
            // A registered context reuses its dialog and calls show only if the dialog is
            // currently hidden.
            if (!hashMap.get(mContext).isShowing()) {
                hashMap.get(mContext).show();
            }
        }
    }

    /**
     * One dismiss closes the dialog and unregisters the context, even if other requests from that
     * context are still running.
     */
    public void dismiss(Context mContext) {
        if (contextAl.contains(mContext)) {
            hashMap.get(mContext).dismiss();
            for (int i = 0; i < contextAl.size(); i++) {
                if (contextAl.get(i) == mContext) {
                    contextAl.remove(i);
                }
            }
            hashMap.remove(mContext);

        }
    }
}
