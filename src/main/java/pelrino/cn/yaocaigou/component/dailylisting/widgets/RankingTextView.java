/*
 * Ranking badge that shows a medal image for ranks "1", "2" and "3" and hides both of its children
 * for any other rank. init inflates the layout into this FrameLayout and starts with everything
 * hidden, and setRankingNum then switches the image per rank. In every branch shown, the text
 * child stays hidden.
 */
package pelrino.cn.yaocaigou.component.dailylisting.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import pelrino.cn.R;

public class RankingTextView extends FrameLayout {


    public ImageView iv_hit;

    public TextView tv_drug_Ranking;

    public RankingTextView(Context context) {
        super(context);
        init();
    }

    public RankingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RankingTextView(Context context, AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

    }

    private void init() {
        // Inflating with this as the root places the image and text directly in this view.
        FrameLayout rootView = (FrameLayout) LayoutInflater
                .from(getContext()).inflate(R.layout.ycg_daily_hot_rank_widget_layout, this);
        iv_hit = (ImageView) rootView.findViewById(R.id.iv_hit);
        tv_drug_Ranking = (TextView) rootView.findViewById(R.id.tv_drug_Ranking);
        // Both children start hidden, so nothing shows until a rank of 1 to 3 is set.
        iv_hit.setVisibility(GONE);
        tv_drug_Ranking.setVisibility(GONE);
    }

    /**
     * 设置排位
     */
    public void setRankingNum(String rank) {
        // A null or empty rank returns at once and keeps whatever the previous call showed, unlike
        // other ranks, which hide the badge.
        if (TextUtils.isEmpty(rank)) return;

        // The match is on the exact string, so values such as "01" or " 1" fall to default.
        switch (rank) {
            case "1":
                iv_hit.setVisibility(VISIBLE);
                tv_drug_Ranking.setVisibility(GONE);
                iv_hit.setImageResource(R.drawable.ycg_daily_hot_top1);
                break;
            case "2":
                iv_hit.setVisibility(VISIBLE);
                tv_drug_Ranking.setVisibility(GONE);
                iv_hit.setImageResource(R.drawable.ycg_daily_hot_top2);
                break;
            case "3":
                iv_hit.setVisibility(VISIBLE);
                tv_drug_Ranking.setVisibility(GONE);
                iv_hit.setImageResource(R.drawable.ycg_daily_hot_top3);
                break;

            // Ranks from 4 onward, or non-numeric text, hide the image.
            default:
                iv_hit.setVisibility(GONE);
                tv_drug_Ranking.setVisibility(GONE);
                break;
        }

    }
}
