/*
 * Provides an abstract SMS-code dialog for quick payment; subclasses supply the target phone and
 * code type. onCreateView builds a transparent full-screen window, binds views, and then wires the
 * get-code button and styles. A tap requests a code through YSBQuickPassWebHelper.getVerifySM.
 * Only a reply whose code is "40001" starts time(), a 60-second countdown on a Timer that keeps
 * the button disabled. Both dismiss paths cancel the task and timer and reset the counter to 60.
 */
package com.brivovik.payment.more.ysb_quickpass.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetor.baseview.widget.drawable.ShapeDrawable;
import com.eltetor.core.CoreFuncReturn;
import com.eltetor.web.IResultListener;
import com.brivovik.payment.R;
import com.brivovik.payment.more.ysb_quickpass.net.YSBQuickPassWebHelper;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**   
 * <p>快捷支付的短信验证对话框。
 */
public abstract class QuickPayBaseSMVerifyDialogFragment extends DialogFragment {
    public TextView tv_quickpay_confirm;
    public EditText ed_verifycode;
    /**
     * Created only by time(), so both stay null until a code request succeeds; the dismiss
     * handlers check for null for this reason.
     */
    public AsyncTask<Integer, Integer, Integer> mAsyncTask;
    public Timer timer;
    /**
     * Used only for the masked title text; an empty value gives an empty mask.
     */
    public String phonenum_of_binded_bank = "";
    /**
     * Decremented on the Timer thread and reset on the UI thread in onPreExecute and the dismiss
     * handlers.
     */
    public int countdown_seconds = 60;
    public OnSubmitScancodeListener onSubmitScancodeListener;
    public TextView quickpay_getVerifyCode, quickpay_sm_title;
    public RelativeLayout dialog_root;

    public interface MSVerifyCallback {
        void onSuccess();

        void onFaild();

        void onTimeOut();
    }

    /**
     * 获得当前的验证界面，使用什么类型的验证码。
     */
    public abstract int getCurrentVerifyCodeType();

    public interface OnSubmitScancodeListener {
        void onSubmit();
    }

    /**
     * The number the code is sent to, taken from the subclass; it is separate from
     * phonenum_of_binded_bank, which only feeds the title.
     */
    public abstract String getSMTargetPhone();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the window is sized to fill the screen explicitly below.
        View v = inflater.inflate(R.layout.quickpay_sm_verify_fragment, null, false);

        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setAttributes(lp);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Tapping outside closes the dialog through onDismiss, so that path still runs the
        // countdown cleanup.
        getDialog().setCanceledOnTouchOutside(true);

        dialog_root = (RelativeLayout) v.findViewById(R.id.dialog_root);
        quickpay_sm_title = (TextView) v.findViewById(R.id.quickpay_sm_title);
        ed_verifycode = (EditText) v.findViewById(R.id.ed_verifycode);
        quickpay_getVerifyCode = (TextView) v.findViewById(R.id.quickpay_getVerifyCode);
        tv_quickpay_confirm = (TextView) v.findViewById(R.id.tv_quickpay_confirmPayment_code);

        // Runs after the views are bound, because both calls use these fields.
        setListners();
        setViewStyles();
        return v;
    }

    public void setOnSubmitScancodeListener(OnSubmitScancodeListener _listener) {
        onSubmitScancodeListener = _listener;
    }

    public void setPhonenum_of_binded_bank(String phonenum_of_bank) {
        phonenum_of_binded_bank = phonenum_of_bank;
    }

    public void setListners() {

        quickpay_getVerifyCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The code type is asked of the subclass on every tap, so it can change between
                // requests.
                getSpecifiedVerifyCodeByType(getCurrentVerifyCodeType(), new MSVerifyCallback() {

                    @Override
                    public void onTimeOut() {
                        quickpay_sm_title.setText("验证码");
                        quickpay_getVerifyCode.setText("获取验证码");
                    }

                    @Override
                    public void onSuccess() {
                        quickpay_sm_title.setText("验证码已发送到" + getPhonenum_of_binded_bankWithMask());
                    }

                    @Override
                    public void onFaild() {
                        quickpay_sm_title.setText("验证码");
                        quickpay_getVerifyCode.setText("获取验证码");
                    }
                });
            }

        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // 未获取过验证码时，倒计时任务和计时器尚未创建
        if (mAsyncTask != null) {
            mAsyncTask.cancel(true);
        }
        if (timer != null) {
            timer.cancel();
        }
        countdown_seconds = 60;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Covers closing by back or outside touch, which skips dismiss(); when dismiss() runs as
        // well, the cleanup runs twice, and repeated cancel calls are harmless.
        super.onDismiss(dialog);
        if (mAsyncTask != null) {
            mAsyncTask.cancel(true);
        }
        if (timer != null) {
            timer.cancel();
        }
        countdown_seconds = 60;
    }

    public void getSpecifiedVerifyCodeByType(int verifyCodeType, final MSVerifyCallback callback) {
        // The result arrives through the listener; success means the transport worked, and the
        // JSON code then decides the outcome.
        YSBQuickPassWebHelper.getVerifySM(getSMTargetPhone(), verifyCodeType, new IResultListener() {

            @Override
            public void onResult(CoreFuncReturn ret) {
                if (ret.isOK) {
                    try {
                        // ret.tag is expected to be the JSON response string. A reply that cannot
                        // be parsed shows a generic toast and reports failure to the callback.
                        JSONObject obj = new JSONObject((String) ret.tag);
                        String message = obj.getString("message");
                        String status = obj.getString("code");
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        // Only "40001" starts the countdown and reports onSuccess; any other code
                        // has already shown the server message and reports onFaild.
                        if (status.equals("40001")) {
                            time();
                            if (callback != null) callback.onSuccess();
                        } else {
                            if (callback != null) callback.onFaild();
                        }
                    } catch (Exception e) {
                        // The toast is skipped when the fragment is no longer attached to an
                        // activity.
                        if (getActivity() != null) Toast.makeText(getActivity(), "获取验证码失败", Toast.LENGTH_SHORT).show();
                        if (callback != null) callback.onFaild();
                    }

                } else {
                    // A transport failure shows ret.msg and reports onFaild without starting the
                    // countdown.
                    Toast.makeText(getActivity(), ret.msg, Toast.LENGTH_SHORT).show();
                    if (callback != null) callback.onFaild();
                }
            }

        });
    } // end method

    public String getPhonenum_of_binded_bankWithMask() {
        // Keeps the first three characters, inserts four stars, and keeps everything from index 7,
        // so "13800001111" becomes "138****1111"; a non-empty number needs at least seven
        // characters.
        return !TextUtils.isEmpty(phonenum_of_binded_bank) ? phonenum_of_binded_bank
                .substring(0, 3) + "****" + phonenum_of_binded_bank.substring(7) : "";
    }

    public void setViewStyles() {
        // 主体
        ShapeDrawable rootBgDlDrawable =
                new ShapeDrawable.ShapeDrawableBuilder().setShape(0).setColor(getResources().getColor(R.color._ffffff)).setCornerRadius(10)
                        .setStrokeWidth(0).build();
        dialog_root.setBackgroundDrawable(rootBgDlDrawable);
        // 验证码输入框
        ShapeDrawable edVerifycodeBgDlDrawable =
                new ShapeDrawable.ShapeDrawableBuilder().setShape(0).setColor(getResources().getColor(android.R.color.transparent)).setCornerRadius(0)
                        .setStrokeWidth(2).setStrokeColor(getResources().getColor(R.color._999999)).build();
        ed_verifycode.setBackgroundDrawable(edVerifycodeBgDlDrawable);
        // 确认按钮
        ShapeDrawable btBgDlDrawable = new ShapeDrawable.ShapeDrawableBuilder().setShape(0).setColor(getResources().getColor(R.color._ffffff))
                .setCornerRadius(8).setStrokeWidth(2).setStrokeColor(getResources().getColor(R.color._fd5c02)).build();
        tv_quickpay_confirm.setBackgroundDrawable(btBgDlDrawable);
        // 获取验证码
        ShapeDrawable btBgDlDrawable2 =
                new ShapeDrawable.ShapeDrawableBuilder().setShape(0).setColor(getResources().getColor(R.color._fd5c02)).setCornerRadius(8)
                        .setStrokeWidth(0).build();
        quickpay_getVerifyCode.setBackgroundDrawable(btBgDlDrawable2);
    }

    private void time() {

        // onPreExecute disables the button and resets the counter on the UI thread before
        // doInBackground starts the Timer.
        mAsyncTask = new AsyncTask<Integer, Integer, Integer>() {
            @Override
            public void onPreExecute() {
                super.onPreExecute();
                quickpay_getVerifyCode.setEnabled(false);
                quickpay_getVerifyCode.setBackgroundDrawable((getResources().getDrawable(R.drawable.shape_corner4_stroke)));
                quickpay_getVerifyCode.setText("已获取验证码");
                // A new Timer is created for each request, and the field points to the newest one,
                // which the dismiss handlers cancel.
                timer = new Timer();
                countdown_seconds = 60;
            }

            @Override
            public void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);

                // Ticks can arrive after the fragment leaves its activity; without this check
                // getResources() would fail.
                if (!isAdded()) {
                    return;
                }
                // The tick carrying 0 is the last one; it re-enables the button and restores the
                // orange style.
                if (values[0] == 0) {
                    quickpay_getVerifyCode.setEnabled(true);
                    quickpay_getVerifyCode.setText("重新获取验证码");
                    ShapeDrawable btBgDlDrawable =
                            new ShapeDrawable.ShapeDrawableBuilder().setShape(0).setColor(getResources().getColor(R.color._fd5c02))
                                    .setCornerRadius(8).setStrokeWidth(0).build();
                    quickpay_getVerifyCode.setBackgroundDrawable(btBgDlDrawable);
                } else {
                    quickpay_getVerifyCode.setEnabled(false);
                    quickpay_getVerifyCode.setBackgroundDrawable((getResources().getDrawable(R.drawable.shape_corner4_stroke_b2b2b2)));
                    quickpay_getVerifyCode.setText("重新获取验证码(" + values[0] + "s)");
                }

            }

            @Override
            public Integer doInBackground(Integer... params) {

                // Runs at once and then every 1000 ms, so the first tick publishes 59 and the
                // 60th, about 59 s later, publishes 0 and cancels the timer.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // publishProgress is called from the Timer thread after doInBackground has
                        // returned; once the task is cancelled, AsyncTask drops these updates.
                        Integer[] remaining = {--countdown_seconds};
                        publishProgress(remaining);
                        if (countdown_seconds == 0) {
                            timer.cancel();
                        }
                    }
                }, 0, 1000);
                // Returns right away, while the ticks keep running on the Timer thread.
                return null;
            }

            @Override
            public void onPostExecute(Integer result) {
                super.onPostExecute(result);
            }
        }.execute(0, 0, 0);
    }

} // end class
