/*
 * Shows the credit repayment calendar from a single request made in onCreate. initView binds and
 * titles the views first, and fillData then requests the calendar. On success a new adapter is
 * built on the returned list and set on the list view, and a tips row is revealed when tips are
 * present. An empty list brings only a toast.
 */
package pelrino.cn.personcenter.blanknote.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvilio.k.e;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.personcenter.blanknote.adapter.RepayCalendarAdapter;
import pelrino.cn.personcenter.blanknote.model.UserCreditpayCalendarList;
import pelrino.cn.personcenter.blanknote.network.BlankNoteWebHelper;

/**
 * 白条还款日历
 */

public class RepayCalendarActivity extends BaseActivity {

    public YSBNavigationBar navigationBar;
    public ListView lvRepay;
    public TextView tvTips;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(RepayCalendarActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repaymnet_canlender);
        initView();
        fillData();
        e.a.b(RepayCalendarActivity.class.getName());
    }

    /**
     * Runs once per onCreate; the screen has no refresh, so showing newer data needs a new
     * instance.
     */
    private void fillData() {
        showLoadingView();
        // The loader is hidden in onGetResultModel, before success or failure is handled, or in
        // onError when the request ends in a network error.
        BlankNoteWebHelper.getYzCreditpayCalendar(new IModelResultListener<UserCreditpayCalendarList>() {
            @Override
            public boolean onGetResultModel(NetResultModel netResultModel) {
                hideLoadingView();
                return true;
            }

            @Override
            public void onSuccess(String message, UserCreditpayCalendarList cellObject, List<UserCreditpayCalendarList> otherData, String allCount, String extra) {
                // An empty list means no adapter is set and the tips row stays hidden, even when
                // tips were returned.
                if (CollectionUtil.isListEmpty(cellObject.list)) {
                    showToast("没有相关记录");
                } else {
                    RepayCalendarAdapter adapter = new RepayCalendarAdapter(RepayCalendarActivity.this, cellObject.list);
                    lvRepay.setAdapter(adapter);
                    // The tips sit inside a parent layout, and that layout is made visible only
                    // when there is text to show.
                    if (!TextUtils.isEmpty(cellObject.tips)) {
                        ((LinearLayout)tvTips.getParent()).setVisibility(View.VISIBLE);
                        tvTips.setText(cellObject.tips);
                    }
                }
            }

            @Override
            public void onFail(String message, String errorCode, String errorUrl) {
                showToast(errorCode);
            }

            @Override
            public void onError(String e) {
                hideLoadingView();
                showToast(e);
            }
        });
    }

    /**
     * Must run before fillData, since the callbacks use lvRepay and tvTips.
     */
    private void initView() {
        navigationBar = (YSBNavigationBar) findViewById(R.id.navigation_bar);
        navigationBar.setTitle("白条还款日历");
        navigationBar.setDefaultColorBar();
        lvRepay = (ListView) findViewById(R.id.lv_repay_calendar);
        tvTips = (TextView) findViewById(R.id.repay_calendar_tip_tv);

    }

}
