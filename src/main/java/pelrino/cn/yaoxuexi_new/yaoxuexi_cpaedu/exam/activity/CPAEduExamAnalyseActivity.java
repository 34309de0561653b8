package pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.exam.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.exam.CPAEduExamManager;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.exam.model.CPAExamDetailModel;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.exam.widget.CPAEduExamTopic;

/**
 * 继续教育考试答案解析：逐题标出正确答案并显示解析，不能作答
 */
public class CPAEduExamAnalyseActivity extends BaseActivity {
    public YSBNavigationBar navigationBar;
    public LinearLayout ll_topics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CPAExamDetailModel detailModel = CPAEduExamManager.getInstance().getExamDetail();
        if (detailModel == null || detailModel.examTopicList == null) {
            showToast("没有找到试题");
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xfff5f5f5);
        navigationBar = new YSBNavigationBar(this);
        navigationBar.setTitle("答案解析");
        navigationBar.setLeftListener(v -> finish());
        root.addView(navigationBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ScrollView scrollView = new ScrollView(this);
        ll_topics = new LinearLayout(this);
        ll_topics.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(ll_topics);
        root.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        List<CPAEduExamTopic> topicViews = CPAExamTopicViews.addTopics(this, ll_topics, detailModel.examTopicList);
        for (int i = 0; i < topicViews.size(); i++) {
            CPAExamDetailModel.CPAExamTopicModel topic = detailModel.examTopicList.get(i);
            CPAEduExamTopic topicView = topicViews.get(i);
            topicView.setSelectEnable(false);
            topicView.setCorrectAndErrorSelected(topic.correctanswer, null);
            if (!TextUtils.isEmpty(topic.description)) {
                TextView tv_analysis = new TextView(this);
                tv_analysis.setPadding(30, 10, 30, 30);
                tv_analysis.setTextColor(0xff666666);
                tv_analysis.setText("解析：" + topic.description);
                ll_topics.addView(tv_analysis, ll_topics.indexOfChild(topicView) + 1);
            }
        }
    }
}
