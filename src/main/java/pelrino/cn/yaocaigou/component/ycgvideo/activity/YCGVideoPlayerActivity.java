package pelrino.cn.yaocaigou.component.ycgvideo.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.yaocaigou.component.ycgvideo.fragment.YCGVideoCategoryFragment;
import pelrino.cn.yaocaigou.component.ycgvideo.fragment.YCGVideoPlayerFragment;

/**
 * 类描述：视频荟播放页
 * 商户视频：只有视频播放(上下滑动切换)；
 * 推荐视频：顶部"推荐/分类"切换，推荐为视频播放，分类为按标签的视频列表
 * 参数见 YCGVideoManager 与 YCGVideoPlayerFragment 的 INTENT_* 常量
 */
public class YCGVideoPlayerActivity extends BaseActivity {

    public static final String INTENT_IS_RECOMMEND = "is_recommend";

    public boolean isRecommend;
    public Fragment playerFragment;
    public Fragment categoryFragment;
    public TextView tvRecommend;
    public TextView tvClassify;
    public int contentId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isRecommend = getIntent().getBooleanExtra(INTENT_IS_RECOMMEND, false);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        FrameLayout content = new FrameLayout(this);
        contentId = View.generateViewId();
        content.setId(contentId);
        root.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (isRecommend) {
            root.addView(createTopBar(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
        setContentView(root);

        playerFragment = YCGVideoPlayerFragment.newInstance();
        getSupportFragmentManager().beginTransaction().add(contentId, playerFragment).commit();
    }

    /**
     * 推荐视频的顶栏：返回、推荐、分类
     */
    private View createTopBar() {
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        LinearLayout bar = new LinearLayout(this);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(padding, padding, padding, padding);

        ImageView ivBack = new ImageView(this);
        ivBack.setImageResource(R.drawable.arrow_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bar.addView(ivBack);

        LinearLayout tabs = new LinearLayout(this);
        tabs.setGravity(Gravity.CENTER);
        tvRecommend = createTab("推荐", View.NO_ID, padding);
        tvClassify = createTab("分类", R.id.ycg_video_player_activity_tv_classify, padding);
        tabs.addView(tvRecommend);
        tabs.addView(tvClassify);
        bar.addView(tabs, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        tvRecommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(false);
            }
        });
        tvClassify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(true);
            }
        });
        selectTab(false);
        return bar;
    }

    private TextView createTab(String text, int id, int padding) {
        TextView tab = new TextView(this);
        if (id != View.NO_ID) {
            tab.setId(id);
        }
        tab.setText(text);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tab.setPadding(padding, 0, padding, 0);
        return tab;
    }

    /**
     * 切换推荐/分类，未选中的页面隐藏但保留
     */
    public void selectTab(boolean classify) {
        tvRecommend.setTextColor(classify ? Color.GRAY : Color.WHITE);
        tvClassify.setTextColor(classify ? Color.WHITE : Color.GRAY);
        if (playerFragment == null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (classify) {
            if (categoryFragment == null) {
                categoryFragment = YCGVideoCategoryFragment.newInstance();
                transaction.add(contentId, categoryFragment);
            } else {
                transaction.show(categoryFragment);
            }
            transaction.hide(playerFragment);
        } else {
            if (categoryFragment != null) {
                transaction.hide(categoryFragment);
            }
            transaction.show(playerFragment);
        }
        transaction.commit();
    }
}
