/*
 * Shows a release note with cancel and confirm buttons; confirm dismisses the dialog and hands the
 * download URL to a callback. Both strings go into the arguments in newInstance and are read back
 * in onCreate. A callback set with setUpdateDialogFragmentCallback takes priority. Otherwise the
 * host Activity is used when it implements the interface, and if neither exists, confirm only
 * dismisses.
 */
package com.qr.yiai.fragment.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qr.yiai.R;

/**
 * 版本更新对话框：显示更新说明，点“立即更新”把下载地址交给回调
 */
public class UpdateDialogFragment extends DialogFragment implements View.OnClickListener {
    private String downloadURL;
    private String releaseNote;
    /**
     * Not kept in the arguments, so it is lost when the fragment is recreated, and the Activity
     * fallback then applies.
     */
    private updateDialogFragmentCallback listener;

    public static UpdateDialogFragment newInstance(String downloadURL, String releaseNote) {
        UpdateDialogFragment updateDialogFragment = new UpdateDialogFragment();
        Bundle b = new Bundle();
        b.putString("downloadURL", downloadURL);
        b.putString("releaseNote", releaseNote);
        updateDialogFragment.setArguments(b);
        return updateDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            downloadURL = getArguments().getString("downloadURL");
            releaseNote = getArguments().getString("releaseNote");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_update, container, false);
        TextView noteTv = (TextView) view.findViewById(R.id.dialog_update_noteTv);
        noteTv.setText(releaseNote);
        view.findViewById(R.id.dialog_update_cancelTv).setOnClickListener(this);
        view.findViewById(R.id.dialog_update_confirmTv).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        // Both buttons share this handler and are told apart by view id.
        switch (view.getId()) {
            case R.id.dialog_update_confirmTv:
                // 没有单独设置回调时交给实现了回调的宿主Activity
                updateDialogFragmentCallback callback = listener;
                if (callback == null && getActivity() instanceof updateDialogFragmentCallback) {
                    callback = (updateDialogFragmentCallback) getActivity();
                }
                // The callback is chosen before dismiss, while getActivity still refers to the
                // host, and it is called only after the dialog is dismissed.
                dismiss();
                if (callback != null) {
                    callback.updateDialogFragmentConfirm(downloadURL);
                }
                break;
            case R.id.dialog_update_cancelTv:
                dismiss();
                break;
            default:
                break;
        }
    }

    public void setUpdateDialogFragmentCallback(updateDialogFragmentCallback listener) {
        this.listener = listener;
    }

    public interface updateDialogFragmentCallback {
        void updateDialogFragmentConfirm(String downloadURL);
    }
}
