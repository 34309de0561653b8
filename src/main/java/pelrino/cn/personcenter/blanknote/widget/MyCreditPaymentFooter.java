/*
 * Footer that lets the user pick a bill month. setStartTimeStamp fills monthList with "yyyy/MM"
 * strings from the start time to the current month, newest first, and hides the footer when fewer
 * than three months result. A click opens BillDatePickerDialog on that list. The chosen month is
 * sent to BlankNoteWebHelper.checkYearMonthLoans, and the reply either opens the payment detail
 * screen or shows a toast.
 */
package pelrino.cn.personcenter.blanknote.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.eltetor.common.ViewBackgroundCreator;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.personcenter.blanknote.BlankNoteManager;
import pelrino.cn.personcenter.blanknote.model.CheckYearMonthLoans;
import pelrino.cn.personcenter.blanknote.network.BlankNoteWebHelper;

public class MyCreditPaymentFooter extends LinearLayout {

    /**
     * Filled only by setStartTimeStamp; clicks do nothing while it is empty.
     */
    public List<String> monthList = new ArrayList<>();

    public MyCreditPaymentFooter(Context context) {
        super(context);
        initView();
    }

    public MyCreditPaymentFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MyCreditPaymentFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View footerView = StringUtils.inflateView(this, R.layout.blank_note_my_payment_footer, MyCreditPaymentFooter.this, R.id.blank_note_my_payment_footer);
        footerView.setBackground(ViewBackgroundCreator.getBackground(Color.WHITE, getContext().getResources().getColor(R.color._e1e1e1), 100));
        footerView.setOnClickListener(v -> {
            if (CollectionUtil.isCollectionNotEmpty(monthList)) {
                BillDatePickerDialog dateDialog = new BillDatePickerDialog(getContext());
                dateDialog.setBillDateList(monthList);
                // The list is newest first, so index 3 is the fourth newest month. With three or
                // fewer entries the last (oldest) one is chosen; for example, size 2 gives 1 and
                // size 5 gives 3.
                dateDialog.setCurrentPosition(monthList.size() <= 3 ? monthList.size() - 1 : 3);
                dateDialog.setOnDateChooseListener((billYearMonth, currentPosition) -> {
                    // The query needs the month without the slash, so "yyyy/MM" becomes "yyyyMM".
                    String searchBillYearmonth = billYearMonth.replace("/", "");
                    BlankNoteWebHelper.checkYearMonthLoans(searchBillYearmonth, new IModelResultListener<CheckYearMonthLoans>() {
                        @Override
                        public boolean onGetResultModel(NetResultModel netResultModel) {
                            return true;
                        }

                        @Override
                        public void onSuccess(String method, CheckYearMonthLoans result, List<CheckYearMonthLoans> lastPageList, String msg, String pageInfo) {
                            // Only a month that has loans opens the detail screen; otherwise a
                            // short toast reports that the month has no orders.
                            if (result.hasLoans) {
                                BlankNoteManager.enterPaymentDetailActivity(getContext(), searchBillYearmonth);
                            }else{
                                StringUtils.showToast(MyCreditPaymentFooter.this, "该月份没有白条订单", Toast.LENGTH_SHORT);
                            }
                        }

                        @Override
                        public void onError(String title) {

                        }

                        @Override
                        public void onFail(String method, String msg, String pageInfo) {
                            // Shows the server's failure message as is.
                            StringUtils.showToast(MyCreditPaymentFooter.this, msg, Toast.LENGTH_SHORT);
                        }
                    });
                });
                dateDialog.show();
            }
        });

    }

    public void setStartTimeStamp(long startTimeStamp){
        Calendar calendar = Calendar.getInstance();
        int endYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added to get 1..12; the same applies to
        // startMonth.
        int endMonth = calendar.get(Calendar.MONTH) + 1;

        // The argument is in seconds and is converted to milliseconds.
        calendar.setTimeInMillis(startTimeStamp * 1000L);
        int startYear = calendar.get(Calendar.YEAR);
        int startMonth = calendar.get(Calendar.MONTH) + 1;

        // Cleared first, so calling again replaces the list.
        monthList.clear();
        //这个函数的逻辑是建立一个date集合，填充从开始时间到结束时间的跨度，和是要求的详单月份是从结束日期的月份开始到开始日期的月份
        if (startYear == endYear) {
            for (int month = startMonth; month <= endMonth; month++) {
                monthList.add(startYear + "/" + (month < 10 ? "0" : "") + month);
            }
        }else {
            for (int year = startYear; year <= endYear; year++) {
                for (int month = 1; month < 13; month++) {
                    if (year == startYear) {
                        if (month < startMonth) {
                            continue;
                        }
                        monthList.add(year + "/" + (month < 10 ? "0" : "") + month);
                    } else if (year == endYear) {
                        if (month > endMonth) {
                            continue;
                        }
                        monthList.add(year + "/" + (month < 10 ? "0" : "") + month);
                    } else {
                        monthList.add(year + "/" + (month < 10 ? "0" : "") + month);
                    }
                }
            }
        }
        // This check runs before the reverse and only ever hides the footer.
        if (monthList.size() < 3) {
            setVisibility(GONE);
        }
        //反转整张表，则为，最近的月份表示在最上方
        Collections.reverse(monthList);


    }
}
