/*
 * A dialog fragment that shows a balance repayment summary: available balance, amount to pay and
 * remaining balance from a BalancePaymentInfoModel, each with two decimals. Callers build it with
 * newInstance, register an OnPayListener, then show it; show does nothing and returns 0 while no
 * model is set. The model is stored both in the field and as a serialized argument, and onCreate
 * reloads it from the arguments. After the first layout the content panel slides up from below,
 * and the confirm button forwards to the listener without dismissing the dialog.
 */
package pelrino.cn.personcenter.blanknote.payment.widget;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.k.c;
import com.welvilio.k.e;
import com.eltetor.common.logger.LogUtil;
import com.brivovik.payment.conponent.ysb_balancepay.model.BalancePaymentInfoModel;

import java.util.Locale;

import pelrino.cn.R;

/**
 * 余额还款弹窗
 */
@Instrumented
public class BalanceRepayPopupWindow extends DialogFragment {
    /**
     * Set through setOnPayListener. It is a plain field, so it is not restored when the fragment
     * is recreated from its arguments.
     */
    public OnPayListener listener;
    public static final String KEY_BALANCE_MODEL = "BALANCE_MODEL";
    public BalancePaymentInfoModel mBalanceModel;

    public ImageView iv_close;
    public Button btn_confirm;
    public TextView tv_balance, tv_needPay, tv_remaining;

    /**
     * Called when the confirm button is tapped. The dialog stays open, so the listener decides
     * whether to dismiss it.
     */
    public interface OnPayListener{
        void onPay();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        ActivityInfo.startCreateFragment(getActivity(), this);
        super.onCreate(savedInstanceState);
        // Removes the title bar and uses an AppCompat theme without an action bar.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_AppCompat_NoActionBar);
        try {
            // Replaces whatever newInstance put in the field with the copy from the arguments. If
            // there are no arguments, the exception is logged and the field keeps its earlier
            // value, which is null for a fragment not built by newInstance.
            mBalanceModel = (BalancePaymentInfoModel) getArguments().getSerializable(KEY_BALANCE_MODEL);
        } catch (Exception e) {
            LogUtil.LogErr(BalanceRepayPopupWindow.class, "", e);
        }
        ActivityInfo.endCreateFragment(getActivity(), this);
    }

    @Override
    public void onPause() {
        ActivityInfo.pauseFragment(getActivity(), this);
        super.onPause();
    }

    @Override
    public void onResume() {
        ActivityInfo.startOnResumeFragment(getActivity(), this);
        super.onResume();
        ActivityInfo.endOnResumeFragment(getActivity(), this);
    }

    public static BalanceRepayPopupWindow newInstance(BalancePaymentInfoModel balanceModel){
        Bundle args = new Bundle();
        args.putSerializable(KEY_BALANCE_MODEL, balanceModel);
        BalanceRepayPopupWindow fragment = new BalanceRepayPopupWindow();
        fragment.setArguments(args);
        // Setting the field directly lets show check the model before onCreate has run.
        fragment.mBalanceModel = balanceModel;
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        getActivity();
        BalanceRepayPopupWindow.class.getName();
        super.onActivityCreated(arg0);
        getActivity();
        BalanceRepayPopupWindow.class.getName();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        BalanceRepayPopupWindow.class.getName();
        View view = inflater.inflate(R.layout.balance_like_third_party_payment_activity, container);
        iv_close = (ImageView) view.findViewById(R.id.bltp_payment_activity_iv_close);
        tv_balance = (TextView) view.findViewById(R.id.bltp_payment_activity_tv_balance);
        tv_needPay = (TextView) view.findViewById(R.id.bltp_payment_activity_tv_need_pay);
        tv_remaining = (TextView) view.findViewById(R.id.bltp_payment_activity_tv_remaining);
        btn_confirm = (Button) view.findViewById(R.id.bltp_payment_activity_btn_confirm);
        TextView tv_title = (TextView) view.findViewById(R.id.bltp_payment_activity_tv_title);
        final View rl_content = view.findViewById(R.id.bltp_payment_activity_rl_content);
        //底部进窗动画
        getDialog().getWindow().setBackgroundDrawableResource(R.color._66000000);
        tv_title.setText(getString(R.string.blanknote_manual_repay_balance_popup_title));
        // Waits for the first layout because view heights are still 0 before it. The listener
        // removes itself so later relayouts don't replay the slide.
        rl_content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rl_content.getViewTreeObserver().removeOnGlobalLayoutListener(this);//取消监听。
                // Starts the panel one full root-view height lower and moves it up to its laid-out
                // place, for example from 800px below to 0 over 300 ms.
                TranslateAnimation anim = new TranslateAnimation(
                        0,          //fromx
                        0,          //tox
                        view.getHeight(),  //fromy
                        0);         //toy
                anim.setDuration(300);
                rl_content.startAnimation(anim);
            }
        });
        BalanceRepayPopupWindow.class.getName();
        return view;
    }

    @Override
    public void onDestroyView() {
        getActivity();
        BalanceRepayPopupWindow.class.getName();
        super.onDestroyView();
        getActivity();
        BalanceRepayPopupWindow.class.getName();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        ActivityInfo.startOnHiddenChanged(getActivity(), this, hidden);
        ActivityInfo.endOnHiddenChanged(getActivity(), this, hidden);
    }

    @Override
    public void onStart() {
        ActivityInfo.startOnStartFragment(getActivity(), this);
        super.onStart();
        ActivityInfo.endOnStartFragment(getActivity(), this);
    }

    @Override
    public void onStop() {
        super.onStop();
        c logInstance = e.a;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        getActivity();
        BalanceRepayPopupWindow.class.getName();
        // With no model, the labels keep their layout text and neither button gets a click
        // listener, so the close icon does nothing.
        if (mBalanceModel != null){
            // Locale.US keeps a dot as the decimal separator, so 12.5 shows as 12.50 whatever the
            // device language.
            tv_balance.setText(String.format(Locale.US, "%.2f", mBalanceModel.availAmount));
            tv_needPay.setText(String.format(Locale.US, "%.2f", mBalanceModel.orderPrice));
            tv_remaining.setText(String.format(Locale.US, "%.2f", mBalanceModel.balance));

            iv_close.setOnClickListener((vl)-> dismiss());
            btn_confirm.setOnClickListener((v)->{ if (listener != null){listener.onPay();} });
        }
        getActivity();
        BalanceRepayPopupWindow.class.getName();
    }

    public void setOnPayListener(OnPayListener listener) {
        this.listener = listener;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        ActivityInfo.startUserVisibleHint(getActivity(), this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        ActivityInfo.endUserVisibleHint(getActivity(), this, isVisibleToUser);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // Returns 0 without committing the transaction when the model is missing, so no dialog
        // appears.
        if (mBalanceModel == null)
            return 0;
        return super.show(transaction, tag);
    }
}
