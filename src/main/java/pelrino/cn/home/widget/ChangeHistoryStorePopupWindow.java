package pelrino.cn.home.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.joinstore.model.StoreInfos;

/**
 * 首页长按导航栏弹出的历史门店列表，每行显示门店名称和地址；adapter 的 getItem 返回 StoreInfos
 */
public class ChangeHistoryStorePopupWindow extends PopupWindow {
    public Context mContext;
    public ListView listView;
    public StoreAdapter adapter;

    public ChangeHistoryStorePopupWindow(Context context, List<StoreInfos> storeInfos) {
        super(context);
        mContext = context;
        listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        adapter = new StoreAdapter(storeInfos);
        listView.setAdapter(adapter);
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public class StoreAdapter extends BaseAdapter {
        public List<StoreInfos> data = new ArrayList<StoreInfos>();

        public StoreAdapter(List<StoreInfos> list) {
            if (list != null)
                data.addAll(list);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public StoreInfos getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout item;
            TextView tvTitle;
            TextView tvAddress;
            if (convertView == null) {
                int padding = dp2px(12);
                item = new LinearLayout(mContext);
                item.setOrientation(LinearLayout.VERTICAL);
                item.setPadding(padding, padding, padding, padding);
                tvTitle = new TextView(mContext);
                tvTitle.setTextColor(0xFF333333);
                tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                tvAddress = new TextView(mContext);
                tvAddress.setTextColor(0xFF999999);
                tvAddress.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                item.addView(tvTitle);
                item.addView(tvAddress);
            } else {
                item = (LinearLayout) convertView;
                tvTitle = (TextView) item.getChildAt(0);
                tvAddress = (TextView) item.getChildAt(1);
            }
            StoreInfos infos = getItem(position);
            tvTitle.setText(infos.storetitle);
            tvAddress.setText(infos.address);
            return item;
        }
    }

    public int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
    }
}
