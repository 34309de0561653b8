/*
 * Builds a collapsible row that shows two names as a header and a body text below it, with the
 * body hidden until the header is tapped. The constructors inflate the layout and then attach the
 * header click handler. Each tap runs changeUI, which swaps the body visibility and arrow icon and
 * flips isOpen, and then reports the new state to the optional listener. setView fills the header
 * and body from a model and sets the starting state. isOpen is the one flag that the click path
 * and setView share.
 */
package pelrino.cn.mediwiki.component.interaction.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.method.g;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.mediwiki.component.interaction.model.SearchInteractionModel;

/**
 * description:展开收起控件
 */
public class InteractionExpandableLayout extends LinearLayout {

    public TextView firstLine;
    public ImageView ivOpen;
    public LinearLayout llContainer;
    public TextView tvContent;
    public RelativeLayout rlContainer;

    /**
     * True while llContainer is visible; only changeUI flips it, and setView seeds it first so
     * that the flip lands on the model's state.
     */
    public boolean isOpen = false;

    public OnExpandableClickListener mOnExpandableClickListener;

    public InteractionExpandableLayout(Context context) {
        super(context);
        // init must run before set, because set registers the click handler on rlContainer, which
        // only exists once init has inflated the layout.
        init();
        set();
    }

    public InteractionExpandableLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
        set();
    }

    private void init() {
        // The layout is inflated into this view, so the findViewById lookups that follow can find
        // its children.
        firstLine = (TextView) StringUtils.inflate(this, R.layout.layout_drug_interaction_expandable, this, R.id.tv_show_drug_interaction_first_line);
        ivOpen = (ImageView) findViewById(R.id.iv_show_drug_interaction_open);
        llContainer = (LinearLayout) findViewById(R.id.ll_show_drug_interaction_content);
        tvContent = (TextView) findViewById(R.id.tv_show_drug_interaction_content);
        rlContainer = (RelativeLayout) findViewById(R.id.rl_show_drug_interaction_container);
        // The body starts hidden, which matches isOpen starting as false.
        llContainer.setVisibility(GONE);
    }

    private void set() {
        rlContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                g.a.a(view, InteractionExpandableLayout.class);
                // The toggle runs before the listener call, so the listener gets the state after
                // the tap; for example, a tap on a collapsed row reports true.
                changeUI();
                if (mOnExpandableClickListener != null)
                    mOnExpandableClickListener.onOpen(isOpen);
                g.a.b(view, InteractionExpandableLayout.class);
            }
        });
    }

    /**
     * 改变是否展开的状态
     */
    private void changeUI() {
        // The branch follows the old state, and the flag is inverted only after the views match
        // the new one.
        if (isOpen) {
            llContainer.setVisibility(GONE);
            ivOpen.setImageDrawable(getContext().getResources().getDrawable(R.drawable.arrow_right));
        } else {
            llContainer.setVisibility(VISIBLE);
            ivOpen.setImageDrawable(getContext().getResources().getDrawable(R.drawable.arrow_up_interact));
        }
        isOpen = !isOpen;
    }

    public void setOnExpandableClickListener(OnExpandableClickListener onExpandableClickListener) {
        mOnExpandableClickListener = onExpandableClickListener;
    }

    public interface OnExpandableClickListener {
        void onOpen(boolean isOpen);
    }

    public void setView(SearchInteractionModel model) {
        try {
            firstLine.setText(Html.fromHtml("<font color = '#fe5c02'>" + model.subjectName1 + "</font>&<font color = '#fe5c02'>" + model.subjectName2 + "</font>"));
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < model.content.size(); ++i) {
                // The first item gets no newline and each later item gets one after it; for
                // example, ["A", "B", "C"] becomes "AB\nC\n".
                stringBuilder.append(i == 0 ? model.content.get(i) : model.content.get(i) + "\n");
            }
            tvContent.setText(Html.fromHtml(stringBuilder.toString()));
            // changeUI toggles, so it starts from the opposite of the model's state.
            isOpen = !model.isOpen;
            // Example: if model.isOpen is true, isOpen becomes false, and changeUI then shows the
            // body, sets the up arrow and leaves isOpen true.
            changeUI();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
