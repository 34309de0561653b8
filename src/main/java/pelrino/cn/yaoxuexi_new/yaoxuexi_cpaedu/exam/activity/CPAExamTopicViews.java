package pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.exam.activity;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.exam.model.CPAExamDetailModel;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.exam.widget.CPAEduExamTopic;

/**
 * 考试页、答案解析页共用：按试题生成题目控件，选项编号依次为 A、B、C…；题型 1、3 为单选，其余为多选
 */
class CPAExamTopicViews {

    static List<CPAEduExamTopic> addTopics(Context context, LinearLayout container, List<CPAExamDetailModel.CPAExamTopicModel> topics) {
        List<CPAEduExamTopic> views = new ArrayList<CPAEduExamTopic>();
        if (topics == null)
            return views;
        for (int i = 0; i < topics.size(); i++) {
            final CPAExamDetailModel.CPAExamTopicModel topic = topics.get(i);
            CPAEduExamTopic topicView = new CPAEduExamTopic(context);
            topicView.init((i + 1) + "、" + topic.questiontitle, topic.questionimgurl, new CPAEduExamTopic.IOptions() {
                @Override
                public int getCount() {
                    return topic.answers == null ? 0 : topic.answers.size();
                }

                @Override
                public String getOptionCode(int index) {
                    return String.valueOf((char) ('A' + index));
                }

                @Override
                public String getOptionDescription(int index) {
                    return topic.answers.get(index).answertext;
                }

                @Override
                public String getOptionDescriptionImage(int index) {
                    return topic.answers.get(index).answerimgurl;
                }
            });
            if (topic.questiontype == 1 || topic.questiontype == 3)
                topicView.setAsSingleChose();
            else
                topicView.setAsMultipleChose();
            container.addView(topicView);
            views.add(topicView);
        }
        return views;
    }
}
