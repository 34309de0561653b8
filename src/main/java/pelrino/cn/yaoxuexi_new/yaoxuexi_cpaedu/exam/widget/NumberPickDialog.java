/*
 * A dialog listing the numbers 1 to max in a ListView; tapping a row passes its number to the
 * OnNumberSelectListener, if one is set, and closes the dialog. init() builds the list and click
 * handler from the constructor, and the handler reads the listener field at tap time.
 */
package pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.exam.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welvilio.method.g;

import pelrino.cn.base.DensityUtil;

/**
 *选择题号
 */
public class NumberPickDialog extends Dialog {
    public OnNumberSelectListener _onNumberSelectListener;
    public int max;
    public interface OnNumberSelectListener{
        void OnNumberSelected(int number);
    }

    private void init(){

        ListView lv = new ListView(getContext());
        lv.setAdapter(new BaseAdapter(){

            @Override
            public int getCount() {
                return max;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new TextView is built for every row; convertView is not reused.
                TextView tv = new TextView(getContext());
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(16);
                tv.setTextColor(Color.BLACK);
                // Padding is 5 dp turned into pixels by DensityUtil for the screen's density.
                int padding = DensityUtil.dip2px(getContext(),5);
                tv.setPadding(padding,padding,padding,padding);
                // Rows are one-based: position 0 shows "1", and the click handler adds the same 1,
                // so the number shown is the number delivered.
                tv.setText(position + 1 + "");
                return tv;
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                g.a.c(view, NumberPickDialog.class);
                if (_onNumberSelectListener != null) {
                    // Position 2 is delivered as 3, matching the row's text; when no listener is
                    // set the dialog still closes.
                    _onNumberSelectListener.OnNumberSelected(position + 1);
                }
                dismiss();
                g.a.d(view, NumberPickDialog.class);
            }
        });
        setTitle("选择题目");
        setContentView(lv);
    }

    public NumberPickDialog(Context context, int max, OnNumberSelectListener listener) {
        super(context);
        init();
        _onNumberSelectListener = listener;
        this.max = max;
    }

}
