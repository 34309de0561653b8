/*
 * Shows the question text of each QNA entry, given as an array or a list, as plain blue text rows.
 * getView builds a new FrameLayout around a padded TextView on every call and ignores convertView.
 * A null list yields zero rows.
 */
package pelrino.cn.yaoshitong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import pelrino.cn.base.DensityUtil;
import pelrino.cn.yaoshitong.model.ProviderQuestionListModel;

public class ProviderQuestionAdapter extends BaseAdapter {
    public List<ProviderQuestionListModel.QNA> dataList;
    public Context mContext;

    public ProviderQuestionAdapter(Context context, ProviderQuestionListModel.QNA[] list) {
        super();
        // Arrays.asList returns a fixed-size list backed by the array, so writes to the array show
        // up here, and add or remove on dataList throws.
        List<ProviderQuestionListModel.QNA> arraylist = Arrays.asList(list);
        this.mContext = context;
        this.dataList = arraylist;
    }

    /**
     * Keeps the caller's list itself, so later changes to it appear once notifyDataSetChanged is
     * called.
     */
    public ProviderQuestionAdapter(Context context, List<ProviderQuestionListModel.QNA> list) {
        this.mContext = context;
        this.dataList = list;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null list, but a position past the end still throws from List.get.
        return dataList == null ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FrameLayout frameLayout = new FrameLayout(mContext);
        TextView textView = new TextView(mContext);
        frameLayout.addView(textView);
        textView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // Sets 5 dp of padding on the sides and 11 dp on the top and bottom, converted through
        // DensityUtil.dip2px.
        textView.setPadding(DensityUtil.dip2px(mContext, 5),
                DensityUtil.dip2px(mContext, 11),
                DensityUtil.dip2px(mContext, 5),
                DensityUtil.dip2px(mContext, 11));
        // setTextSize with one argument uses sp units, and 0xff0066ff is an opaque ARGB blue.
        textView.setTextSize(14);
        textView.setTextColor(0xff0066ff);
        ProviderQuestionListModel.QNA qa = (ProviderQuestionListModel.QNA) getItem(position);
        // A null entry leaves the row's text empty instead of failing.
        if (null != qa) {
            textView.setText(qa.question);
        }
        return frameLayout;
    }

}
