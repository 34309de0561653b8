/*
 * Header bar with a logo, a title, and an hours-minutes-seconds countdown block. setTitle takes
 * the logo either as a drawable resource id or as an image address loaded by ImageLoaderHelper.
 * setTimeControl splits a total number of seconds into the three text fields.
 */
package pelrino.cn.yaocaigou.more.glogo.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelrino.cn.R;
import pelrino.cn.libs.ImageLoaderHelper;

/**
 * gridheader
 */
public class GloGoViewTitle extends LinearLayout {

    public ImageView iv_logo;
    public TextView tv_title;

    public LinearLayout ll_glogo_time_control;
    public TextView tv_glogo_time_hour;
    public TextView tv_glogo_time_minute;
    public TextView tv_glogo_time_second;

    public GloGoViewTitle(Context context) {
        super(context);
        init();
    }

    public GloGoViewTitle(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GloGoViewTitle(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflating with this as root attaches the layout to this view and returns this view,
        // which is why the cast to LinearLayout holds.
        LinearLayout rootview = (LinearLayout) View.inflate(getContext(), R.layout.glogogridimgview_title, this);

        iv_logo = (ImageView) rootview.findViewById(R.id.iv_logo);
        tv_title = (TextView) rootview.findViewById(R.id.tv_title);

        ll_glogo_time_control = (LinearLayout) findViewById(R.id.ll_glogo_time_control);
        tv_glogo_time_hour = (TextView) findViewById(R.id.tv_glogo_time_hour);
        tv_glogo_time_minute = (TextView) findViewById(R.id.tv_glogo_time_minute);
        tv_glogo_time_second = (TextView) findViewById(R.id.tv_glogo_time_second);
    }

    /**
     * 调整时间模块
     */
    public void setTimeControl(long second) {
        // INVISIBLE hides the block but keeps its space, so the header does not shift. The fields
        // are still filled below even when hidden.
        if (second <= 0) ll_glogo_time_control.setVisibility(View.INVISIBLE);
        else ll_glogo_time_control.setVisibility(View.VISIBLE);
        // Hours are not wrapped at 24. For example, 3725 seconds gives hour 1, minute (3725 %
        // 3600) / 60 = 2 and second 5, and 90000 seconds gives hour 25.
        long hour = second / 3600;
        String time_hour = (hour < 10 ? unnamed.StringUtils.newBuilder("") : unnamed.StringUtils.newBuilder("")).append(hour).toString();
        long minute = (second % 3600) / 60;
        String time_minute = (minute < 10 ? unnamed.StringUtils.newBuilder("") : unnamed.StringUtils.newBuilder("")).append(minute).toString();
        long miao = second % 60;
        String time_miao = (miao < 10 ? unnamed.StringUtils.newBuilder("") : unnamed.StringUtils.newBuilder("")).append(miao).toString();
        tv_glogo_time_hour.setText(time_hour);
        tv_glogo_time_minute.setText(time_minute);
        tv_glogo_time_second.setText(time_miao);
    }

    public void setTitle(int resid, String title) {
        iv_logo.setImageResource(resid);
        tv_title.setText(title);
    }

    /**
     * This overload treats the first argument as an image address and shows default_image until it
     * loads.
     */
    public void setTitle(String resid, String title) {
        ImageLoaderHelper.displayImage(resid, iv_logo, R.drawable.default_image);
        tv_title.setText(title);
    }

}
