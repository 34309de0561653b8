/*
 * Shows a course's title, play count, summary and teachers. The course can be set before or after
 * the view exists. setChapterInfo stores the model and tries to fill the views at once, and
 * onCreateView fills them from the stored model once the views are built. A ViewHolder caches the
 * views and is dropped in onDestroyView. Any exception while filling, such as a missing view or
 * teacher list, is logged and the fill is skipped.
 */
package pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.coursevideoplayer.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelrino.cn.R;
import pelrino.cn.base.BaseFragment;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.coursevideoplayer.model.CPACourseModel;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.coursevideoplayer.widget.CpaCourseTeacherItemLayout;

public class CpaVideoIntroductionFragment extends BaseFragment{


    /**
     * Null before onCreateView and after onDestroyView; fillData depends on the try block below to
     * survive calls in those periods.
     */
    public ViewHolder viewHolder;

    /**
     * 要更新的课程实体
     */
    public CPACourseModel cpaCourseModel;

    class ViewHolder {

        public TextView tvYXXCourseName ;
        public TextView tvYXXBrowsenum  ;

        public TextView btYXXCourseBuy      ;
        public TextView tvYXXCourseSummary  ;
        public LinearLayout llYXXCourseTeacher ;

        public ViewHolder(View view){

            tvYXXCourseName = (TextView)view.findViewById(R.id.tvYXXCourseName);
            tvYXXBrowsenum = (TextView)view.findViewById(R.id.tvYXXBrowsenum);
            btYXXCourseBuy = (TextView)view.findViewById(R.id.btnYXXCourseBuy);

            //课程简介
            tvYXXCourseSummary = (TextView)view.findViewById(R.id.tvYXXCourseSummary);
            llYXXCourseTeacher = (LinearLayout)view.findViewById(R.id.llYXXCourseTeacher);

        }
    }

    /**
     * 填充数据
     */
    private void fillData(){

        // Exceptions raised partway through stop the fill there, so fields set before the
        // exception keep their new text.
        try {
            viewHolder.tvYXXCourseName.setText(cpaCourseModel.coursetitle);
            // For example, browsenum 120 is shown as "120次播放".
            viewHolder.tvYXXBrowsenum.setText(cpaCourseModel.browsenum + "次播放");
            viewHolder.tvYXXCourseSummary.setText(cpaCourseModel.summary);

            //讲师列表
            viewHolder.llYXXCourseTeacher.removeAllViews();
            // The container is cleared before this loop, so calling fillData again replaces the
            // teachers instead of adding duplicates.
            for (CPACourseModel.CPATeacherItem teacherItem : cpaCourseModel.teachers) {
                // With no context, which happens when the fragment is not attached, teachers are
                // skipped rather than built.
                if (null != getContext()){
                    CpaCourseTeacherItemLayout cpaTeacherItemLayout = new CpaCourseTeacherItemLayout(getContext());
                    cpaTeacherItemLayout.setTeacherInfo(teacherItem);

                    viewHolder.llYXXCourseTeacher.addView(cpaTeacherItemLayout);
                }

            }

        } catch (Exception e){
            e.printStackTrace();
        }

    }



    /**
     * 初始化
     */
    private void initFragment(View view){

        //初始化view
        viewHolder = new ViewHolder(view);
        // The buy button is always hidden in this fragment.
        viewHolder.btYXXCourseBuy.setVisibility(View.GONE);

    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cpa_course_intrduction_fragment, null);

        initFragment(view);
        // onCreateView fills the views only when a course was set earlier through setChapterInfo.
        if (null != cpaCourseModel){
            fillData();
        }
        return view;
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the holder stops later setChapterInfo calls from writing into views that have
        // been destroyed.
        viewHolder = null;
    }

    /**
     * 设置这个章节的视频信息
     */
    public void setChapterInfo(CPACourseModel cpaCourseModel){
        // The model is kept even when the fill fails, so a later onCreateView can still show it.
        this.cpaCourseModel = cpaCourseModel;
        // Fills the views at once if they exist; otherwise onCreateView fills them from the stored course.
        fillData();
    }

}
