/*
 * Collects a payment password in a dialog that also shows the amount to pay. newInstance packs an
 * id and the amount string into the arguments, and onCreate unpacks them. onCreateView inflates
 * the layout, shows the formatted amount, and wires the confirm and close controls to onClick.
 * Confirm checks the trimmed password for emptiness and for a length of 6 to 18, then dismisses
 * the dialog and hands the password to the PayPassWordDialogFragmentCallback. isLinear2Up tracks
 * whether linear2 is raised by 81dp; onCreateView leaves it lowered, and showHide toggles it.
 */
package com.qr.yiai.fragment.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qr.yiai.R;
import com.qr.yiai.anim.PropertyAnimation;
import com.qr.yiai.tools.DensityUtils;
import com.qr.yiai.tools.KeyboardUtil;
import com.qr.yiai.tools.NumberFormatUtil;
import com.qr.yiai.tools.StringUtil;
import com.qr.yiai.tools.snackbar.SnackbarUtils;

public class PayPassWordDialogFragment extends DialogFragment implements View.OnClickListener {
    private int id = 0;
    /**
     * True while linear2 is in its raised position. onCreateView sets it to false after pushing
     * linear2 down, and showHide flips it on each move.
     */
    private boolean isLinear2Up = true;
    private int checkPositon = 1;
    private ImageView typeImg1, typeImg2, backImg;
    private EditText passEdit;
    private TextView confrimTv, typeTv1, typeTv2, titleTv, payTypeTv;
    private PayPassWordDialogFragmentCallback listener;
    private RelativeLayout typeRelative1, typeRelative2;
    private LinearLayout linear2, hintLinear, payTypeLinear;
    private PropertyAnimation pa;
    /**
     * Stays an empty string when the fragment has no arguments. It is shown through
     * NumberFormatUtil.leftTheSecondDecimal with a yuan suffix.
     */
    private String amount = "";

    public static PayPassWordDialogFragment newInstance(int id, String amount) {
        PayPassWordDialogFragment payPassWordDialogFragment = new PayPassWordDialogFragment();
        Bundle b = new Bundle();
        b.putInt("id", id);
        b.putString("amount", amount);
        payPassWordDialogFragment.setArguments(b);
        return payPassWordDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            id = getArguments().getInt("id");
            amount = getArguments().getString("amount");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        pa = new PropertyAnimation(getActivity());
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog background.
        getDialog().getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.paypassword_dialogfragment,
                container, false);
        backImg = (ImageView) view.findViewById(R.id.paypassword_dialogfragment_closeImg);
        titleTv = (TextView) view.findViewById(R.id.paypassword_dialogfragment_titleTv);
        payTypeLinear = (LinearLayout) view.findViewById(R.id.paypassword_dialogfragment_payTypeLinear);
        payTypeTv = (TextView) view.findViewById(R.id.paypassword_dialogfragment_payTypeTv);
        typeRelative1 = (RelativeLayout) view.findViewById(R.id.paypassword_dialogfragment_typeRelative1);
        typeRelative2 = (RelativeLayout) view.findViewById(R.id.paypassword_dialogfragment_typeRelative2);
        typeTv1 = (TextView) view.findViewById(R.id.paypassword_dialogfragment_typeTv1);
        typeTv2 = (TextView) view.findViewById(R.id.paypassword_dialogfragment_typeTv2);
        typeImg1 = (ImageView) view.findViewById(R.id.paypassword_dialogfragment_typeImg1);
        typeImg2 = (ImageView) view.findViewById(R.id.paypassword_dialogfragment_typeImg2);
        typeRelative1.setOnClickListener(this);
        typeRelative2.setOnClickListener(this);
        passEdit = (EditText) view.findViewById(R.id.paypassword_dialogfragment_passWordEdit);
        confrimTv = (TextView) view.findViewById(R.id.paypassword_dialogfragment_confirmTv);
        confrimTv.setOnClickListener(this);
        backImg.setOnClickListener(this);
        linear2 = (LinearLayout) view.findViewById(R.id.paypassword_dialogfragment_Linear2);
        hintLinear = (LinearLayout) view.findViewById(R.id.paypassword_dialogfragment_hintLinear);
        // Moves linear2 down by 81dp with a zero duration, which is the lowered state that
        // isLinear2Up = false records on the next line.
        pa.yMoveAnimate(linear2, 0, 0, linear2.getY(),
                linear2.getY() + DensityUtils.dp2px(getActivity(), 81)).start();
        isLinear2Up = false;
        KeyboardUtil.controlKeyboardLayout(view, view.findViewById(R.id.paypassword_dialogfragment_relative));
        // payTypeLinear starts disabled. showHide changes only its clickable and focusable flags,
        // never its enabled state.
        payTypeLinear.setEnabled(false);
        payTypeTv.setText(NumberFormatUtil.leftTheSecondDecimal(amount) + "元");
        return view;
    }

    @Override
    public void onClick(View view) {
        // Read and trimmed on every click, so surrounding spaces never count: "  123456 " becomes
        // six characters and passes the length check.
        String passWord = passEdit.getText().toString().trim();
        switch (view.getId()) {
            case R.id.paypassword_dialogfragment_confirmTv:
                if (StringUtil.isEmpty(passWord)) {
                    SnackbarUtils.showToastTop(getActivity(), "请输入支付密码!");
                } else {
                    // Accepted lengths are 6 to 18 inclusive. A password of 5 or 19 characters
                    // shows the range message and keeps the dialog open.
                    if (passWord.length() > 18 || passWord.length() < 6) {
                        SnackbarUtils.showToastTop(getActivity(), "支付密码为6-18位!");
                    } else {
                        // The dialog is told to close before the callback runs. With no listener
                        // set, the validated password goes nowhere.
                        dismiss();
                        if (listener != null)
                            listener.conFirm(passWord);
                    }
                }
                break;
            case R.id.paypassword_dialogfragment_closeImg:
                dismiss();
                break;
            // Clicks on typeRelative1 and typeRelative2 arrive here and change nothing.
            default:
                break;

        }
    }

    /**
     * As with AlertDialog, the listener lives only in a field, so it must be set on the same
     * instance that is shown.
     */
    public void setOnPayPassWordDialogFragmentListner(PayPassWordDialogFragmentCallback listener) {
        this.listener = listener;
    }

    public interface PayPassWordDialogFragmentCallback {
        void conFirm(String passWord);
    }

    /**
     * Moves linear2 up or down by 81dp over 200ms, depending on isLinear2Up. payTypeLinear stops
     * taking clicks and focus until the move ends, so a second toggle cannot start mid-animation.
     */
    private void showHide() {
        if (!isLinear2Up) {
            payTypeLinear.setClickable(false);
            payTypeLinear.setFocusable(false);
            pa.yMoveAnimate(linear2, 0, 200, linear2.getY(),
                    linear2.getY() - DensityUtils.dp2px(getActivity(), 81)).start();
            // The 200ms delay equals the animation length passed above, so payTypeLinear takes
            // clicks again once the move has finished.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    payTypeLinear.setClickable(true);
                    payTypeLinear.setFocusable(true);
                }
            }, 200);
            // Flipped as soon as the animation starts, not when it ends; the disabled clicks cover
            // the gap.
            isLinear2Up = true;
        } else {
            payTypeLinear.setClickable(false);
            payTypeLinear.setFocusable(false);
            pa.yMoveAnimate(linear2, 0, 200, linear2.getY(),
                    linear2.getY() + DensityUtils.dp2px(getActivity(), 81)).start();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    payTypeLinear.setClickable(true);
                    payTypeLinear.setFocusable(true);
                }
            }, 200);
            isLinear2Up = false;
        }
    }
}
