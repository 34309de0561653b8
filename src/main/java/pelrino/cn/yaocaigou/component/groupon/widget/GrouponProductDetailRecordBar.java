package pelrino.cn.yaocaigou.component.groupon.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.yaocaigou.component.groupon.YCGGrouponManager;
import pelrino.cn.yaocaigou.component.groupon.model.GrouponDetailModel;

/**
 * 拼团详情的拼团记录：标题(记录数) + 最近几条记录，点击"查看更多"进入拼团记录列表
 */
public class GrouponProductDetailRecordBar extends LinearLayout {

    /**
     * 详情页最多显示的记录条数
     */
    public static final int MAX_SHOW_RECORDS = 3;

    public TextView tvTitle;
    public TextView tvMore;
    public LinearLayout llRecords;

    public GrouponProductDetailRecordBar(Context context) {
        this(context, null);
    }

    public GrouponProductDetailRecordBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        tvTitle = new TextView(context);
        titleBar.addView(tvTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        tvMore = new TextView(context);
        tvMore.setText("查看更多>");
        titleBar.addView(tvMore);
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        llRecords = new LinearLayout(context);
        llRecords.setOrientation(VERTICAL);
        addView(llRecords, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setData(final GrouponDetailModel model) {
        GrouponDetailModel.TeamBuyDetailBuyInfo buyInfo = model.teamBuyDetailBuyInfo;
        if (buyInfo == null || buyInfo.totalRecord <= 0 || buyInfo.alreadyWholesaleListForDetailList == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        tvTitle.setText("拼团记录(" + buyInfo.totalRecord + ")");

        llRecords.removeAllViews();
        List<GrouponDetailModel.TeamBuyDetailBuyInfo.AlreadyWholesaleListForDetail> records = buyInfo.alreadyWholesaleListForDetailList;
        for (int i = 0; i < records.size() && i < MAX_SHOW_RECORDS; i++) {
            GrouponDetailModel.TeamBuyDetailBuyInfo.AlreadyWholesaleListForDetail record = records.get(i);
            View item = LayoutInflater.from(getContext()).inflate(R.layout.layout_groupon_buy_records_item, llRecords, false);
            ((TextView) item.findViewById(R.id.tv_store_name)).setText(record.storeTitle);
            ((TextView) item.findViewById(R.id.tv_phone_number)).setText(record.phone);
            ((TextView) item.findViewById(R.id.tv_buy_number)).setText(record.amout);
            ((TextView) item.findViewById(R.id.tv_buy_time)).setText(record.addTime);
            llRecords.addView(item);
        }

        //记录多于显示条数时才可查看更多
        if (buyInfo.totalRecord > MAX_SHOW_RECORDS && model.teamBuyDetailBaseInfo != null) {
            tvMore.setVisibility(VISIBLE);
            final int wholesaleId = model.teamBuyDetailBaseInfo.wholesaleid;
            tvMore.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    YCGGrouponManager.enterGrouponRecordsListActivity(getContext(), wholesaleId);
                }
            });
        } else {
            tvMore.setVisibility(GONE);
        }
    }
}
