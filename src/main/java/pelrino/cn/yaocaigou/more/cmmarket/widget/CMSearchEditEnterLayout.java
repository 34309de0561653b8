/*
 * A search bar that only opens the market search screen and never takes typed text. The key field
 * cannot take focus and has no input type, so no keyboard appears; a touch on it starts the search
 * screen instead. `updateY` shifts the bar by setting its right margin, capped at `maxRawY`.
 */
package pelrino.cn.yaocaigou.more.cmmarket.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.eltetor.baseview.widget.drawable.ShapeDrawable;
import com.eltetor.utils.FastClickDetectUtil;

import pelrino.cn.R;
import pelrino.cn.base.search.widget.SearchEditLayout;
import pelrino.cn.yaocaigou.more.cmmarket.search.CMSearchManager;
import pelrino.cn.yaocaigou.more.cmmarket.search.model.CMSearchParamModel;

public class CMSearchEditEnterLayout extends SearchEditLayout{

    public CMSearchEditEnterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must run after super(...), because it configures the views held in the inherited fields.
        initCMLayout();
    }

    /**
     * Upper bound for the right margin set in `updateY`; 244 unless `setMaxRawY` changes it.
     */
    public int maxRawY=244;

    private void initCMLayout(){
        // No focus and TYPE_NULL keep the keyboard away, while staying enabled lets the touch
        // listener below still receive events.
        etSearchKey.setFocusable(false);
        etSearchKey.setEnabled(true);
        etSearchKey.setInputType(InputType.TYPE_NULL);
        ShapeDrawable background = new ShapeDrawable.ShapeDrawableBuilder().setColor(Color.parseColor("#e6e6e6")).setCornerRadius(60).build();
        ll_search_edit_root.setBackgroundDrawable(background);

        ivLeft.setImageResource(R.drawable.icon_search);

        etSearchKey.setHint(getResources().getString(R.string.cmmarket_search_tips));

        etSearchKey.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only a touch lifted outside the fast-click window opens search and consumes the
                // event; any other event returns false and is left to the view.
                if(event.getActionMasked()==MotionEvent.ACTION_UP && !FastClickDetectUtil.isFastClick()){
                    // Each touch starts the search with a newly built param model.
                    CMSearchManager.startSearch(getContext(), new CMSearchParamModel());
                    return true;
                }
                return false;
            }
        });
    }

    public EditText getEtSearchKeyPanel(){
        return etSearchKey;
    }

    public void setMaxRawY(int maxRawY){
        this.maxRawY=maxRawY;
    }

    public void updateY(int y){
        ViewGroup.MarginLayoutParams param= (ViewGroup.MarginLayoutParams) ll_search_edit_root.getLayoutParams();
        // The right margin is min(y, maxRawY) and the other margins are reset to 0: with y=300 and
        // the default 244 the margin is 244; with y=100 it is 100.
        param.setMargins(0,0,Math.min(y,maxRawY),0);
        ll_search_edit_root.setLayoutParams(param);
    }



}
