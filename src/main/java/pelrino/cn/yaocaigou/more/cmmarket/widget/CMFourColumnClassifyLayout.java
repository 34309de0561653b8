/*
 * Lays out a list of labels as rows of four clickable TextViews, adding or removing whole rows to
 * fit and leaving spare cells blank. setTextList stores the labels and classify id, then refresh
 * adjusts the rows through loadViewFromInflater and repaints every cell. A tap on a non-empty cell
 * goes to the listener and is recorded in the static selection, which refresh highlights only
 * where both key and classify id match. initViews must have created textViewList before
 * setTextList runs.
 */
package pelrino.cn.yaocaigou.more.cmmarket.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.method.g;
import com.eltetor.baseview.widget.TITLinearLayout;
import com.eltetor.common.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;

/**
 * 四列式的textview
 *
 */
public class CMFourColumnClassifyLayout extends TITLinearLayout {


    public List<String> textList;
    public List<TextView> textViewList;
    public String classify_id = "";
    /**
     * Static, so one selection is shared by all instances; a cell is highlighted only in the
     * layout whose classify_id equals this value.
     */
    public static String selectedClassify = "";
    public static String selectedKey = "";


    public CMFourColumnClassifyLayout(Context context) {
        super(context);
    }


    public CMFourColumnClassifyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public interface OnTextClickListener {
        void onTextClickListener(TextView tv, int position, String key);
    }

    public OnTextClickListener _listener;


    public void setOnTextClickListener(OnTextClickListener listener) {

        _listener = listener;
    }

    /**
     * The click that records a selection does not recolor any cell, so the highlight appears on
     * the next call here.
     */
    public void setTextList(List<String> list, String classifyName) {
        this.textList = list;
        this.classify_id=classifyName;
        refresh();
    }


    /**
     * 根据textList的数量自动调整
     */
    private void refresh() {

        if (textList == null || textList.size() <= 0) {
            textViewList.clear();
            removeAllViews();
            return;
        }

        int textNum = textList.size();


        int tvViewNum = textViewList.size();
        if (tvViewNum >= textNum) {//如果tv多了 就从后面去掉多的
            // Only whole surplus rows go: 12 cells for 3 labels removes (12-3)/4 = 2 rows, leaving
            // 4 cells, three filled and one blank.
            int dNum = (tvViewNum - textNum) / 4;
            for (int i = 0; i < dNum; i++)
                removeViewAt(getChildCount() - 1);
            textViewList = textViewList.subList(0, tvViewNum - dNum * 4);
        } else {//如果不够 则加够
            // Rounds up to whole rows: 4 cells for 10 labels needs 6 more, 6/4 = 1 plus 1 for the
            // remainder, so 2 rows and 12 cells.
            int dNum = (textNum - tvViewNum) / 4 + ((textNum - tvViewNum) % 4 <= 0 ? 0 : 1);
            for (int i = 0; i < dNum; i++)
                loadViewFromInflater();
        }

        //重新设置整个界面:
        int len = textViewList.size();
        for (int i = 0; i < len; i++) {
            TextView tv = textViewList.get(i);
            // Every cell is reset to the default color first, so an old highlight does not linger.
            tv.setTextColor(getContext().getResources().getColor(R.color._666666));
            if (i < textNum) {
                // Appending "" turns a null label into the text "null".
                String text = textList.get(i) + "";
                tv.setText(text);
                if(selectedKey.equals(text) && selectedClassify.equals(classify_id)){
                    StringUtils.setTextColor(this, R.color._fd5c02, tv);
                }
            } else {
                tv.setText("");
            }
        }


    }

    /**
     * Clears the shared selection, so no cell in any instance is highlighted at its next refresh.
     */
    public static void resetValues(){
        selectedClassify="";
        selectedKey="";
    }

    private void loadViewFromInflater() {
        View lljv = StringUtils.inflate(this, R.layout.cmmarket_four_column_classify_layout, null);
        for (int i = 0; i < 4; i++) {
            final TextView tv1 = (TextView) lljv.findViewById(getResources().getIdentifier("cmmarket_four_column_classify_tv_" + (i + 1), "id", getContext().getPackageName()));
            // The tag is the cell's index in textViewList, which matches its label position
            // because cells are only appended or trimmed from the end.
            tv1.setTag(textViewList.size());
            tv1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    g.a.a(v, CMFourColumnClassifyLayout.class);

                    // Blank filler cells are ignored; with no listener set, the selection is not
                    // stored either.
                    if (_listener != null&&!((TextView)v).getText().toString().equals("")) {
                        _listener.onTextClickListener(tv1, (int) v.getTag(), ((TextView) v).getText().toString());
                        selectedKey=((TextView) v).getText().toString();
                        selectedClassify=classify_id;
                    }

                    g.a.b(v, CMFourColumnClassifyLayout.class);
                }

            });
            textViewList.add(tv1);
        }
        addView(lljv);
        if (getChildCount() > 1) {
            LinearLayout.LayoutParams ll = (LayoutParams) lljv.getLayoutParams();
            ll.setMargins(0, DensityUtil.dip2px(getContext(), 1), 0, 0);
        }
    }


    @Override
    public void setViews() {

    }


    @Override
    public void initViews() {


        this.setOrientation(VERTICAL);
        textViewList = new ArrayList<TextView>();

        refresh();
    }
}
