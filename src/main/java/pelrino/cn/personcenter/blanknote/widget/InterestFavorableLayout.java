/*
 * Card with a "check more" link above a non-scrolling list of ad models fed by an
 * InterestFavorableAdapter. Tapping the link opens the preferential zone through BlankNoteManager.
 * Tapping a row passes that row's AdListDetailModel to AdHelper.ADOnclick. set replaces the list
 * contents.
 */
package pelrino.cn.personcenter.blanknote.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.method.g;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.advertisement.model.AdListDetailModel;
import pelrino.cn.advertisement.util.AdHelper;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.NoScrollListView;
import pelrino.cn.personcenter.blanknote.BlankNoteManager;
import pelrino.cn.personcenter.blanknote.adapter.InterestFavorableAdapter;

public class InterestFavorableLayout extends LinearLayout {
    public TextView tv_check_more;
    public NoScrollListView list_interest_favorable;

    public InterestFavorableAdapter interestFavorableAdapter;
    public InterestFavorableLayout(Context context) {
        super(context);
        // Each constructor runs init, so the children and listeners exist however the view is
        // created.
        init();
    }

    public InterestFavorableLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InterestFavorableLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        // Inflating with this layout as root attaches the children to it, so lookups through
        // either the returned view or this layout find them.
        View view = LinearLayout.inflate(getContext(), R.layout.activity_blank_note_interest_favorable_layout, this);
        tv_check_more = view.findViewById(R.id.tv_check_more);
        list_interest_favorable = findViewById(R.id.list_interest_favorable);

        interestFavorableAdapter = new InterestFavorableAdapter(getContext());
        // The adapter is created once here; set only changes its contents.
        list_interest_favorable.setAdapter(interestFavorableAdapter);

        tv_check_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, InterestFavorableLayout.class);
                BlankNoteManager.enterPreferentialZone(v.getContext());
                g.a.b(v, InterestFavorableLayout.class);
            }
        });

        list_interest_favorable.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                g.a.c(view, InterestFavorableLayout.class);
                // The adapter item is cast to AdListDetailModel, and the hosting Context must be a
                // BaseActivity or the cast throws.
                AdHelper.ADOnclick((AdListDetailModel) parent.getAdapter().getItem(position),
                        (BaseActivity) getContext());
                g.a.d(view, InterestFavorableLayout.class);
            }
        });

    }

    /**
     * Clears first, so each call replaces the rows instead of adding to them.
     */
    public void set(List<AdListDetailModel> list){
        interestFavorableAdapter.clear();
        interestFavorableAdapter.addAll(list);
    }
}
