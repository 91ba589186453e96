/*
 * Shows a modal yes/no confirmation dialog. The message text travels through the fragment
 * arguments: newInstance stores it, onCreate reads it back, and onCreateDialog puts it into the
 * inflated layout. Both buttons route to onClick, which reports the choice to an optional
 * OnClickListener and then dismisses the dialog.
 */
package com.qr.yiai.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.qr.yiai.R;
import com.qr.yiai.tools.ScreenUtil;

public class AlertDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Held only in this field, not in the arguments bundle. When it is null, button presses still
     * dismiss the dialog but report nothing.
     */
    private OnClickListener listener;

    private String alert;
    public static AlertDialog newInstance(String content){
        Bundle b= new Bundle();
        b.putString("alert",content);
        AlertDialog dialog=new AlertDialog();
        dialog.setArguments(b);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null)
        {
            alert=getArguments().getString("alert");
        }

    }
    private Dialog dialog;
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The Holo light, no-action-bar, min-width theme is applied here; the width is overridden
        // below once the window exists.
        dialog = new Dialog(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
        View v= LayoutInflater.from(getActivity()).inflate(R.layout.diaolg_alert,null);
        TextView content= (TextView) v.findViewById(R.id.content);
        content.setText(alert);
        v.findViewById(R.id.yes).setOnClickListener(this);
        v.findViewById(R.id.no).setOnClickListener(this);
        // A tap beside the dialog does not close it, so the user has to press one of the two
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(v);
        Window window = dialog.getWindow();
        window.getAttributes().windowAnimations = R.style.dialogAnim;
        WindowManager.LayoutParams lp = window.getAttributes();
        // Integer division truncates before scaling. A 1080px screen gives 1080/10*9 = 972px, and
        // a 1085px screen also gives 972px.
        lp.width = ScreenUtil.getScreenWidth(getActivity())/10*9;
        window.setAttributes(lp);
        return dialog;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.yes:
                if (listener!=null){
                    listener.onYesClick();
                }
                break;
            case R.id.no:
                if (listener!=null){
                    listener.onNoClick();
                }
                break;
        }
        // Runs after the listener call for any clicked view, so the dialog closes whichever button
        // was pressed.
        dismiss();
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public interface OnClickListener{
        void onYesClick();
        void onNoClick();
    }
}
