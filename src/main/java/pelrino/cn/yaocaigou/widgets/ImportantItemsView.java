/*
 * Builds a row of five equally wide tappable cells in code at construction, each an icon over a
 * caption with a default title. setData later swaps in icons and captions from a list of exactly
 * five ad models and stores each model as the tag of its cell. A tap reads that tag back and hands
 * the cell index and the model to the registered listener. Until setData succeeds the tags are
 * null, so the listener receives a null model.
 */
package pelrino.cn.yaocaigou.widgets;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import pelrino.cn.advertisement.model.AdListDetailModel;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.libs.ImageLoaderHelper;

/**
 * 在顶部添加相关按钮功能，默认为{新鲜事、领券中心、药惠拼、0元购、严选}
 */

public class ImportantItemsView extends FrameLayout{

    public static interface onImportItemClickListener{
        /**
         * 按钮点击监听：index为按钮下标（0-4），dataModel为该按钮绑定的数据
         */
        public void onImportItemClick(int index, AdListDetailModel dataModel);
    }

    public ImportantItemsView(@NonNull Context context) {
        super(context);
        init();
    }

    public ImportantItemsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImportantItemsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ImportantItemsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Sizes the icons and iconNames arrays, indexes DEFAULT_TITLES, and is the only list size
     * setData accepts.
     */
    public static final int NUMBER_OF_ITEMS = 5;
    public static final String[] DEFAULT_TITLES = {"新鲜事", "领券中心", "药惠拼", "0元购", "严选"};

    public onImportItemClickListener _listener;

    public ImageView[] icons;
    public TextView[] iconNames;

    public void setOnItemClickListener(onImportItemClickListener listener) {
        this._listener = listener;
    }

    private void init() {
        icons = new ImageView[NUMBER_OF_ITEMS];
        iconNames = new TextView[NUMBER_OF_ITEMS];
        initView();
    }

    private void initView() {
        LinearLayout ll = new LinearLayout(getContext());
        addView(ll);
        ll.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        ll.setOrientation(LinearLayout.HORIZONTAL);
        // Base spacing unit of 5dp in pixels, and the sizes below are multiples of it. Icons are
        // 40dp square, cells get 15dp top and bottom padding, and captions sit M * 7 / 5 below the
        // icon; integer division rounds this down, so M = 15 gives 21 pixels.
        final int M = DensityUtil.dip2px(getContext(), 5);

        for (int i = 0; i < NUMBER_OF_ITEMS; i++) {
            LinearLayout l = new LinearLayout(getContext());
            ll.addView(l);
            // A width of 0 with weight 1 makes the five cells share the row width equally.
            l.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            l.setOrientation(LinearLayout.VERTICAL);
            l.setGravity(Gravity.CENTER);
            l.setPadding(0,M*3,0,M*3);

            ImageView icon = new ImageView(getContext());
            l.addView(icon);
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(M * 8, M * 8);
            icon.setLayoutParams(p);
            p.setMargins(M,M,M,M);
            icons[i] = icon;

            TextView name = new TextView(getContext());
            l.addView(name);
            p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            name.setLayoutParams(p);
            p.setMargins(0, M * 7 / 5, 0, 0);
            iconNames[i] = name;
            name.setGravity(Gravity.CENTER);
            name.setText(DEFAULT_TITLES[i]);
            name.setTextSize(11);
            name.setTextColor(0xFF666666);

            // Copied into a final local so the lambda reports this cell's index.
            final int j = i;
            l.setOnClickListener(v->{
                if (_listener != null) {
                    // v is the cell itself; its tag is the model stored by setData, or null before
                    // that.
                    _listener.onImportItemClick(j, (AdListDetailModel) v.getTag());
                }
            });
        }
    }

    private void set() {

    }


    public void setData(List<AdListDetailModel> models) {
        // A null list, or any size other than five, leaves the current icons and captions
        // untouched.
        if (models == null || models.size() != NUMBER_OF_ITEMS) {
            return;
        }

        for (int i = 0; i < NUMBER_OF_ITEMS; i++) {
            AdListDetailModel o = models.get(i);
            ImageLoaderHelper.displayImage(o.imgUrl, icons[i]);
            iconNames[i].setText(o.title);

            // The icon's parent is the cell that carries the click listener, so the model is
            // tagged there for the click handler to read back.
            View v = (ViewGroup) icons[i].getParent();
            v.setTag(o);
        }

    }
}
