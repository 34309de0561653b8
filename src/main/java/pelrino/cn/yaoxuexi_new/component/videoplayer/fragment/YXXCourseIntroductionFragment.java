/*
 * Shows one course's title, play count, summary, teacher rows and a buy button from a
 * ChapterNetModel passed in through setChapterInfo. fillData runs when the view is built and again
 * on every setChapterInfo call, and it writes through the ViewHolder. A model set before
 * onCreateView, or after onDestroyView, is therefore only stored in _chapterInfo and is drawn at
 * the next build. changeBuyListener recomputes the button from the price and the bought state of
 * the chapters.
 */
package pelrino.cn.yaoxuexi_new.component.videoplayer.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.instrumentation.Instrumented;

import pelrino.cn.R;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.yaoxuexi_new.component.videoplayer.YXXVideoManager;
import pelrino.cn.yaoxuexi_new.component.videoplayer.factory.YXXCourseFactory;
import pelrino.cn.yaoxuexi_new.component.videoplayer.model.ChapterNetModel;
import pelrino.cn.yaoxuexi_new.component.videoplayer.widget.YXXCourseTeacherItemLayout;

@Instrumented
public class YXXCourseIntroductionFragment extends Fragment {



    /**
     * Stays null until setChapterInfo is called; changeBuyListener checks for null, and fillData
     * relies on its catch.
     */
    public ChapterNetModel _chapterInfo;

    public ViewHolder viewHolder;

    class ViewHolder {

        public TextView tvYXXCourseName;
        public TextView tvYXXBrowsenum;
        public TextView btYXXCourseBuy;
        public TextView tvYXXCourseSummary;
        public LinearLayout llYXXCourseTeacher;

        public ViewHolder(View rootView) {

            tvYXXCourseName = (TextView) rootView.findViewById(R.id.tvYXXCourseName);
            tvYXXBrowsenum = (TextView) rootView.findViewById(R.id.tvYXXBrowsenum);
            btYXXCourseBuy = (TextView) rootView.findViewById(R.id.btnYXXCourseBuy);
            tvYXXCourseSummary = (TextView) rootView.findViewById(R.id.tvYXXCourseSummary);
            llYXXCourseTeacher = (LinearLayout) rootView.findViewById(R.id.llYXXCourseTeacher);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.yaoxuexi_course_intrduction_fragment, null);
        initFragment(view);

        return view;
    }

    private void changeBuyListener(){

        // The button stays hidden when there is no model or when the price passes
        // DecimalUtil.isEltZero, the same test isCourseFree uses.
        int visibility = View.GONE;

        if (_chapterInfo != null && !DecimalUtil.isEltZero(_chapterInfo.price)) {
            visibility = View.VISIBLE;
            // A bought course gets a gray, label-only button, and clearing the listener drops any
            // purchase handler set by an earlier call.
            if(YXXCourseFactory.isCourseHaveBought(_chapterInfo.chapters)){
                viewHolder.btYXXCourseBuy.setText("已购买");
                viewHolder.btYXXCourseBuy.setBackgroundColor(getResources().getColor(R.color.bg_middle_gray));
                viewHolder.btYXXCourseBuy.setOnClickListener(null);
            } else {
                viewHolder.btYXXCourseBuy.setText("+购买");
                viewHolder.btYXXCourseBuy.setBackgroundResource(R.drawable.bg_solid_t4_corners_3);
                viewHolder.btYXXCourseBuy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click reads _chapterInfo at tap time, so it uses the model that was
                        // set most recently.
                        YXXVideoManager.enterCourseBuy(getActivity(), _chapterInfo);
                    }
                });
            }
        }

        viewHolder.btYXXCourseBuy.setVisibility(visibility);
    }

    private void initFragment(View rootView) {
        viewHolder = new ViewHolder(rootView);
        // The button is set up before fillData so its state is defined even when fillData stops
        // early on a null model.
        changeBuyListener();
        fillData();

    }

    public static final String FRAG_NAME = "YXXCourseIntroductionFragment";

    private void fillData() {


        // Any exception, such as one from a null _chapterInfo, viewHolder or teachers list, is
        // caught and printed, and the views keep whatever was written up to that point.
        try {
            viewHolder.tvYXXCourseName.setText(_chapterInfo.coursetitle);
            viewHolder.tvYXXBrowsenum.setText(_chapterInfo.browsenum + "次播放");
            viewHolder.tvYXXCourseSummary.setText(_chapterInfo.summary);

            // Old rows are removed first so that repeated calls do not stack teacher views.
            viewHolder.llYXXCourseTeacher.removeAllViews();
            for (ChapterNetModel.TeacherItem teacherItem : _chapterInfo.teachers) {

                // No teacher view can be built without a context, so the rows are skipped while
                // the fragment is detached.
                if (getContext() != null) {
                    YXXCourseTeacherItemLayout teacherLayout = new YXXCourseTeacherItemLayout(getContext());
                    teacherLayout.setTeacherInfo(teacherItem);
                    viewHolder.llYXXCourseTeacher.addView(teacherLayout);
                }
            }
            changeBuyListener();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public Context _act;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // _act is cached only when the fragment already counts as added and has an activity.
        if (isAdded()) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                _act = activity;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the holder dropped, a later setChapterInfo call fails inside fillData's catch
        // instead of writing to views that no longer exist.
        viewHolder = null;
        _act = null;
    }


    public void setChapterInfo(ChapterNetModel chapterInfo) {
        _chapterInfo = chapterInfo;
        fillData();
    }


}
