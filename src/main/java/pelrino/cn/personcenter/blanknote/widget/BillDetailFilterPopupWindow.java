/*
 * A bottom popup listing four bill-detail filters, with the first one preselected. The constructor
 * inflates the list, configures the popup and builds the filter models with an adapter over them.
 * It also installs a row click handler that moves the selection mark and reports the chosen
 * filter's label to the OnItemClickListen the caller sets. show places the popup at the bottom of
 * the hosting activity's window.
 */
package pelrino.cn.personcenter.blanknote.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welvilio.method.g;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.NeedBgPopupWindow;
import pelrino.cn.personcenter.blanknote.adapter.BillDetailFilterAdapter;
import pelrino.cn.personcenter.blanknote.model.BillDetailFilterModel;

public class BillDetailFilterPopupWindow extends NeedBgPopupWindow {
    public Context                      mContext;
    public List<BillDetailFilterModel>  data = new ArrayList<>();
    public ListView                     list_bill_detail_filter;
    public BillDetailFilterAdapter      billDetailFilterAdapter;
    public OnItemClickListen            mOnItemClickListen;

    public BillDetailFilterPopupWindow(Context context) {
        super(context);
        mContext = context;
        View inflateView = View.inflate(context, R.layout.blank_note_bill_detail_filter_popupwindow, null);
        setContentView(inflateView);
        list_bill_detail_filter = (ListView) inflateView.findViewById(R.id.list_bill_detail_filter);
        this.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // PopupWindow needs a non-null background drawable to react to outside touches on older
        // platforms. The null bitmap keeps that background invisible.
        this.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
        this.setAnimationStyle(R.style.popupwindow_animation_style);
        this.setOutsideTouchable(true);
        this.setTouchable(true);
        this.setFocusable(true);

        // Each filter is tagged with a sortType of 0, 3, 4 or 7. Only this first one starts
        // selected, so the list opens with it marked.
        BillDetailFilterModel model1 = new BillDetailFilterModel();
        model1.classify = context.getResources().getString(R.string.text_bill_detail_type_0);
        model1.isSelect = true;
        model1.sortType = 0;
        data.add(model1);

        BillDetailFilterModel model2 = new BillDetailFilterModel();
        model2.classify = context.getResources().getString(R.string.text_bill_detail_type_3);
        model2.sortType = 3;
        data.add(model2);

        BillDetailFilterModel model3 = new BillDetailFilterModel();
        model3.classify = context.getResources().getString(R.string.text_bill_detail_type_4);
        model3.sortType = 4;
        data.add(model3);

        BillDetailFilterModel model4 = new BillDetailFilterModel();
        model4.classify = context.getResources().getString(R.string.text_bill_detail_type_7);
        model4.sortType = 7;
        data.add(model4);

        billDetailFilterAdapter = new BillDetailFilterAdapter(mContext, R.layout.blank_note_bill_detail_filter_popupwindow_item,data);
        list_bill_detail_filter.setAdapter(billDetailFilterAdapter);
        list_bill_detail_filter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
            {
                g.a.c(view, BillDetailFilterPopupWindow.class);
                // Without a listener, a click changes nothing, not even the selection mark.
                if (mOnItemClickListen != null) {
                    BillDetailFilterModel filter = (BillDetailFilterModel) adapterView.getAdapter().getItem(position);
                    // All four models captured here are cleared before the tapped one is marked,
                    // so only the tapped row stays selected. Tapping the row that is already
                    // selected leaves it selected.
                    model1.isSelect = false;
                    model2.isSelect = false;
                    model3.isSelect = false;
                    model4.isSelect = false;
                    filter.isSelect = true;
                    billDetailFilterAdapter.notifyDataSetChanged();
                    // The callback receives the filter's display label, not its sortType.
                    mOnItemClickListen.onclick(filter.classify);
                }
                g.a.d(view, BillDetailFilterPopupWindow.class);
            }
        });
    }

    public void setOnItemClickListen(OnItemClickListen listen) {
        this.mOnItemClickListen = listen;
    }

    @Override
    public void show() {
        super.show();
        // mContext must be a BaseActivity, or this cast throws ClassCastException. The popup is
        // anchored to the bottom of that activity's decor view.
        this.showAtLocation(((BaseActivity) mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public interface OnItemClickListen {
        void onclick(String classify);
    }
}
