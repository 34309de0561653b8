/*
 * Fills course list rows with a logo, title, score text, hour count and status text taken from
 * each CourseItem. getView inflates the row layout only when no recycled view is given. It stores
 * a ViewHolder on that view as its tag, so later calls read the holder back instead of searching
 * the view tree again.
 */
package pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.model.CpaChooseCourseModel;

/**
 * cpa _课程列表页面adapter
 *
 */
public class CpaListAdapter extends ArrayAdapter<CpaChooseCourseModel.CourseItem> {

    public CpaListAdapter(Context context) {
        super(context, R.layout.yaoxuexi_videolibs);
    }

    /**
     * Holds the row's child views, looked up once by id when the row is inflated. tv_score is the
     * view with id update_time, tv_status is browsernum, and tv_studyTimes is ordernum.
     */
    class ViewHolder {
        public ImageView iv_courseLogo;
        public ImageView iv_cousetype;

        public TextView tv_oursename;
        public TextView tv_score;
        public TextView tv_status;
        public TextView tv_studyTimes;
        public ViewGroup rl_logo_images;

        public ViewHolder(View convertView) {
            rl_logo_images = (ViewGroup) convertView.findViewById(R.id.rl_logo_images);
            iv_courseLogo = (ImageView) convertView.findViewById(R.id.cousePic);
            iv_cousetype = (ImageView) convertView.findViewById(R.id.cousetypeimg);

            tv_oursename = (TextView) convertView.findViewById(R.id.coursename);
            tv_score = (TextView) convertView.findViewById(R.id.update_time);
            tv_status = (TextView) convertView.findViewById(R.id.browsernum);
            tv_studyTimes = (TextView) convertView.findViewById(R.id.ordernum);

        }

    }

    /**
     * Runs once per inflated row, before the holder is tagged. Recycled rows therefore keep the
     * adjusted margin without recomputing it.
     */
    private void fixView(ViewHolder holder) {
        // scale the logo's left margin relative to a 640-wide design
        ViewGroup.MarginLayoutParams mklp = (ViewGroup.MarginLayoutParams) holder.rl_logo_images.getLayoutParams();
        mklp.leftMargin = StringUtils.scaleToScreen(16, 640);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only new rows get a holder. A recycled convertView already carries its holder in the
        // tag, which is read back just below.
        if (null == convertView) {
            convertView = StringUtils.inflate(this, R.layout.yaoxuexi_videolibs, null);
            ViewHolder holder = new ViewHolder(convertView);
            fixView(holder);
            convertView.setTag(holder);
        }
        CpaChooseCourseModel.CourseItem entry = getItem(position);
        ViewHolder holder = (ViewHolder) convertView.getTag();

        ImageLoaderHelper.displayImage(entry.logo, holder.iv_courseLogo,
                R.drawable.kechengtu_default);
        holder.tv_oursename.setText(entry.title);
        holder.tv_score.setText(entry.scoreDesc);
        // Every field is rewritten on each call, because a recycled row still shows the previous
        // item's values.
        TextView textView = holder.tv_studyTimes;
        StringUtils.appendValueAndSetText(StringUtils.newStringBuilder(""),
                entry.hours, textView);
        textView = holder.tv_status;
        StringUtils.appendStringAndSetText(StringUtils.newStringBuilder(""),
                getCpaCourseStatus(entry.status), textView);
        return convertView;
    }

    /**
     * Picks the status text by comparing the value against 0, 1 and 2. Any other value, including
     * negatives, falls to the last branch.
     */
    private String getCpaCourseStatus(int status){
        if (0 == status){
            return "";
        }else if (1 == status){
            return "";
        }else if (2 == status){
            return "";
        }else{
            return"";
        }
    }

}
