/*
 * Shows the result screen of a finished exam: score, question count, accuracy, elapsed time and a
 * grid of numbered question cells, with hooks for reviewing wrong answers, all answers or one
 * question. onCreate inflates the layout, then init looks up the views and creates empty state,
 * then set wires the buttons and the grid. set needs the views and adapter that init creates.
 * Subclasses feed data through the setters and override the three analyse methods to react to
 * clicks. The grid reads topicCount, correctList and errorList each time it draws a cell.
 */
package pelrino.cn.yaoxuexi_new.component.exam;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.welvilio.method.g;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.RoundTextView;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.config.AppConfig;

/**
 * correctList and errorList hold zero-based question indices that match grid positions, not the
 * one-based labels shown in the cells. Without a call to setTopicCount the grid has no cells,
 * since init resets topicCount to 0.
 */
public abstract class BaseExamResultActivity extends BaseActivity {

    //顶部导航
    public YSBNavigationBar mNavigationBar;
    //标题
    public TextView          tv_title;
    //得分
    public TextView          tv_score;
    //总题数
    public TextView          tv_count;
    //正确率
    public TextView          tv_correctRate;
    //用时
    public TextView          tv_time;
    //题号列表
    public GridView          gv_topic;
    //解析错题
    public Button            btn_analyseWrong;
    //解析全部
    public Button            btn_analyseAll;
    //总题数 (需要手动设置)
    public int               topicCount;
    //题号Adapter
    public TopicAdapter      mTopicAdapter;
    // 答对的题号列表
    public List<Integer>     correctList;
    //答错的题号列表
    public List<Integer>     errorList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, or its findViewById lookups find nothing.
        setContentView(R.layout.yaoxuexi_base_exam_result_activity);

        // init must run before set, because set registers listeners on the buttons and attaches
        // mTopicAdapter, and init creates all of them.
        init();
        set();
    }

    public void init() {

        mNavigationBar = (YSBNavigationBar) findViewById(R.id.yaoxuexi_base_exam_result_navigationbar);
        tv_title = (TextView) findViewById(R.id.yaoxuexi_base_exam_result_tv_title);
        tv_score = (TextView) findViewById(R.id.yaoxuexi_base_exam_result_tv_score);
        tv_count = (TextView) findViewById(R.id.yaoxuexi_base_exam_result_tv_count);
        tv_correctRate = (TextView) findViewById(R.id.yaoxuexi_base_exam_result_tv_correct_rate);
        tv_time = (TextView) findViewById(R.id.yaoxuexi_base_exam_result_tv_time);
        gv_topic = (GridView) findViewById(R.id.yaoxuexi_base_exam_result_gv_topic);
        btn_analyseWrong = (Button) findViewById(R.id.yaoxuexi_base_exam_result_btn_analyse_wrong);
        btn_analyseAll = (Button) findViewById(R.id.yaoxuexi_base_exam_result_btn_analyse_all);

        // Starting with no cells and empty lists gives the adapter valid state before any setter
        // is called.
        topicCount = 0;
        mTopicAdapter = new TopicAdapter();
        correctList = new ArrayList<Integer>();
        errorList = new ArrayList<Integer>();
    }

    public void set() {
        // The buttons only forward to the overridable analyse hooks, and the base versions of
        // those hooks are empty.
        btn_analyseWrong.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                g.a.a(v, BaseExamResultActivity.class);
                analyseWrong();
                g.a.b(v, BaseExamResultActivity.class);
            }
        });

        btn_analyseAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                g.a.a(v, BaseExamResultActivity.class);
                analyseAll();
                g.a.b(v, BaseExamResultActivity.class);
            }
        });

        gv_topic.setAdapter(mTopicAdapter);
        // position is the zero-based grid index, so tapping the cell labelled 1 calls
        // analyseAtIndex(0).
        gv_topic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                g.a.c(view, BaseExamResultActivity.class);
                analyseAtIndex(position);
                g.a.d(view, BaseExamResultActivity.class);
            }
        });
    }

    public void setScore(String score){
        StringUtils.setTextWithPrefix("", score, tv_score);
    }

    public void setCorrectRate(String rate){
        StringUtils.setTextWithPrefix("", rate, tv_correctRate);
    }

    /**
     * minute holds the leftover seconds and hour holds whole minutes. For example, 125 gives hour
     * 2 and minute 5, so the text is 2分5秒, while 45 gives only 45秒.
     */
    public void setTime(int second){
        int minute = second%60;
        int hour = second/60;
        String time = "";
        if(hour == 0)
            time = minute+"秒";
        else
            time = hour+"分"+minute+"秒";
        tv_time.setText(time);
    }

    public void setTopic(String title){
        StringUtils.setTextWithPrefix("", title, tv_title);
    }

    public void setNavigationBarTitle(String title){
        // Concatenating an empty string turns a null title into the text "null" instead of passing
        // null.
        mNavigationBar.setTitle(title+"");
        mNavigationBar.changeStyle(2);
    }

    public void setNavigationBarRightText(String rightText){
        mNavigationBar.setRightText(rightText + "");
    }

    public void setNavigationBarRightClick(View.OnClickListener listener){
        // Set the right text first with setNavigationBarRightText, because the right view's
        // current text is read here and passed back with the listener.
        mNavigationBar.enableRightTextView(mNavigationBar.getRightTextView().getText().toString(), listener);

    }

    public void setTopicCount(int count){
        // The label changes even for a negative count, but a negative value leaves topicCount and
        // the grid as they were. Zero is accepted and empties the grid.
        tv_count.setText(count + "题");

        if(count < 0)
            return;

        this.topicCount = count;

        mTopicAdapter.notifyDataSetChanged();
    }

    /**
     * A null argument replaces the current list with an empty one. Any other argument replaces the
     * list reference with a list backed by the given array.
     */
    public void setCorrectTopic(Integer[] correctTopic){
        if(correctTopic == null){
            correctList = new ArrayList<Integer>();
        }
        else {
            this.correctList = Arrays.asList(correctTopic);
        }
        mTopicAdapter.notifyDataSetChanged();
    }

    /**
     * The list is kept by reference, so later changes the caller makes to it appear on the next
     * redraw.
     */
    public void setCorrectTopic(List<Integer> correctTopic){
        if(correctTopic == null)
            this.correctList = new ArrayList<Integer>();
        else
            this.correctList = correctTopic;
        mTopicAdapter.notifyDataSetChanged();
    }

    public void setErrorTopic(Integer[] errorTopic){
        if(errorTopic == null)
            errorList = new ArrayList<Integer>();
        else
            errorList = Arrays.asList(errorTopic);
        mTopicAdapter.notifyDataSetChanged();
    }

    public void setErrorTopic(List<Integer> errorTopic){
        if(errorTopic == null)
            this.errorList = new ArrayList<Integer>();
        else
            this.errorList = errorTopic;
        mTopicAdapter.notifyDataSetChanged();
    }

    /**
     * Cells come from topicCount alone, and getItem and getItemId return fixed values, so click
     * handling must use the position rather than item data.
     */
    private class TopicAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return topicCount;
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
            RoundTextView topic;
            // Recycled cells are reused as they are, so every property below is set again on each
            // call to clear the styling of the previous question.
            if(convertView == null)
                topic = new RoundTextView(BaseExamResultActivity.this);
            else
                topic = (RoundTextView) convertView;

            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
            // Each cell is a square one eighth of the screen width; the MATCH_PARENT values passed
            // to the constructor are overwritten.
            lp.width = AppConfig.getScreenWidth()/8;
            lp.height = AppConfig.getScreenWidth()/8;
            topic.setLayoutParams(lp);

            topic.setText((position+1)+"");
            topic.setTextSize(14f);
            topic.setTextColor(Color.WHITE);

            // errorList is checked first, so an index in both lists is drawn as wrong. An index in
            // neither list gets a gray bordered cell with T3 text instead of the white text set
            // above.
            if(errorList.contains(position)){
                topic.setBorderWidth(0);
                topic.setStrokeColor(getResources().getColor(R.color.round_bg_3));
            }
            else if(correctList.contains(position)){
                topic.setBorderWidth(0);
                topic.setStrokeColor(getResources().getColor(R.color.round_bg_green));
            }
            else {
                topic.setTextColor(getResources().getColor(R.color.T3));
                topic.setBorderWidth(1);
                topic.setStrokeColor(getResources().getColor(R.color.round_bg_gray));
            }

            return topic;
        }

    }

    /**
     * Empty hook for subclasses; the review-wrong button calls it.
     */
    public void analyseWrong(){
        // 解析错题
    }

    public void analyseAll(){
        // 全部解析
    }

    public void analyseAtIndex(int position){
        // 解析第position题
    }
}
