/*
 * Bottom-anchored popup that lists bank names so the user can pick a repayment card. The
 * constructor stores the context and runs init, which inflates the layout, attaches an empty
 * ChooseBankAdapter and wires the close button and row clicks. setBankNameList fills the adapter.
 * show() pins the popup to the activity's decor view and dims the window to 0.4 alpha, and the
 * overridden dismiss() restores full alpha. A row click only forwards the bank name to the
 * OnGetBank listener and does not close the popup. The context must be an Activity, because show()
 * and setBackgroundAlpha cast it.
 */
package com.brivovik.payment.more.ysb_bn.ysb_fxbn.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.welvilio.method.g;
import com.brivovik.payment.R;
import com.brivovik.payment.more.ysb_bn.ysb_fxbn.adapter.ChooseBankAdapter;

import java.util.ArrayList;
import java.util.List;

public class FXBlankNoteSetRepayCardChooseBankPopupWindow extends PopupWindow {

    public Context context;

    public ListView lv_bankList;

    public List<String> bankNameList = new ArrayList<>();

    public ImageView iv_video_cache_close;

    public ChooseBankAdapter adapter;

    public OnGetBank onBankChoosedListener;

    /**
     * Must run after the context field is set, because resources and the inflater both come from
     * it.
     */
    private void init() {
        // 设置弹出窗体的宽高
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(context.getResources().getDrawable(
                R.color._00000000));
        // A background together with outside touch and focus lets a tap outside or the back key
        // close the popup. Those routes go through the overridden dismiss(), so the dim is
        // cleared.
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.popupwindow_animation_style);
        // Inflated with a null root, so the size comes from setWidth and setHeight above and not
        // from the layout's root parameters.
        View view = LayoutInflater.from(context).inflate(R.layout.blank_note_fx_set_repay_card_choose_bank_popupwindow, null);

        lv_bankList = (ListView) view.findViewById(R.id.lv_supported_bankcardListview);
        iv_video_cache_close = (ImageView) view.findViewById(R.id.iv_video_cache_close);

        adapter = new ChooseBankAdapter(context);
        lv_bankList.setAdapter(adapter);

        this.setContentView(view);
        setListener();
    }

    /**
     * 设置背景透明度
     */
    private void setBackgroundAlpha(float bgAlpha) {
        // A context that is not an Activity throws ClassCastException here and in show().
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        ((Activity) context).getWindow().setAttributes(lp);
    }

    private void setListener() {
        iv_video_cache_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, FXBlankNoteSetRepayCardChooseBankPopupWindow.class);
                FXBlankNoteSetRepayCardChooseBankPopupWindow.this.dismiss();
                g.a.b(v, FXBlankNoteSetRepayCardChooseBankPopupWindow.class);
            }
        });
        lv_bankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                g.a.c(view, FXBlankNoteSetRepayCardChooseBankPopupWindow.class);
                // With no listener registered, the click is ignored.
                if (onBankChoosedListener != null) {
                    // The listener receives the adapter's item at the clicked position.
                    onBankChoosedListener.onGetBank(adapter.getItem(position));
                }
                g.a.d(view, FXBlankNoteSetRepayCardChooseBankPopupWindow.class);
            }
        });
    }

    /**
     * Every way of closing the popup ends here. Calling super first and then restoring alpha 1
     * undoes the 0.4 dim set by show().
     */
    @Override
    public void dismiss() {
        super.dismiss();
        setBackgroundAlpha(1f);
    }

    public FXBlankNoteSetRepayCardChooseBankPopupWindow(Context context) {
        this.context = context;
        init();
    }

    /**
     * The field keeps the caller's list reference, the adapter receives it through addAll, and
     * notifyDataSetChanged redraws the ListView.
     */
    public void setBankNameList(List<String> bankNameList) {
        this.bankNameList = bankNameList;
        adapter.addAll(this.bankNameList);
        adapter.notifyDataSetChanged();
    }

    public void show() {
        // BOTTOM with zero offsets and MATCH_PARENT width makes a full-width sheet along the
        // bottom edge of the screen.
        showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        setBackgroundAlpha(0.4f);
    }

    public interface OnGetBank {
        public void onGetBank(String bankName);
    }

    public void setOnBankChoosedListener(OnGetBank onBankChoosedListener) {
        this.onBankChoosedListener = onBankChoosedListener;
    }

}
