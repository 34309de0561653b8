/*
 * Shows a popup for searching and picking one provider (ProviderFilterModel) to filter the
 * shopping cart by. The constructor inflates the layout, builds the adapter over an empty list and
 * wires the listeners, and setDataSet later fills it. Typing runs the adapter's filter through
 * textWatcher, and the filter's result size shows or hides the header. Tapping a row hides the
 * keyboard, dismisses the popup, passes the model to onSelectedCallback and logs an analytics
 * event. Showing dims the host window and dismiss restores it, so the Context given to the
 * constructor must be an Activity.
 */
package pelrino.cn.yaocaigou.component.shoppingcart.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.pelrino.ysbanalytics.YsbTrackerManager;
import cn.pelrino.ysbanalytics.impl.event.SensorEvent;

import com.eltetor.common.CommonUtil;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.yaocaigou.component.shoppingcart.adapter.ShopCartFilterListAdapter;
import pelrino.cn.yaocaigou.component.shoppingcart.model.ProviderFilterModel;

public class ShopCartFilterPopupWindow extends PopupWindow {

    /**
     * Used for inflation, resources and the input method service, and cast to Activity in
     * setBackgroundAlpha.
     */
    public Context context;
    public static boolean isKeyboardOn = false;
    /**
     * dummy is the area outside the panel, and a click on it dismisses the popup; dummy1 is where
     * focus goes when the input gives it up.
     */
    public View rl_root, dummy, dummy1, ll_tab_header;
    public EditText et_input;
    public ImageView iv_clear_text, iv_close_window;
    public TextView tv_number_selected_hint;
    /**
     * Search icon shown as the input's left drawable while the text is empty; its bounds are set
     * in initViews because setCompoundDrawables draws nothing without bounds.
     */
    public Drawable drawable;
    public ListView listview;
    public ShopCartFilterListAdapter filterAdapter;
    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }



    /**
     * Setting the text to "" fires the already attached textWatcher, so each show starts from the
     * unfiltered list and the search icon is restored.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        setBackgroundAlpha(0.6f);
        et_input.setText("");
        et_input.clearFocus();
        // Focus moves to dummy1 so the input loses it and its hint comes back through the focus
        // listener.
        dummy1.requestFocus();
        et_input.addTextChangedListener(textWatcher);
    }
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty text hides the clear button and restores the search icon; any text shows the
            // clear button and removes the icon.
            if (TextUtils.isEmpty(s)) {
                iv_clear_text.setVisibility(View.GONE);
                et_input.setCompoundDrawables(drawable, null, null, null); //将默认的图片赋值过去
            } else {
                iv_clear_text.setVisibility(View.VISIBLE);
                et_input.setCompoundDrawables(null, null, null, null);
            }
            // Android's Filter works asynchronously, so the list and the header update after this
            // returns.
            filterAdapter.getFilter().filter(s);

        }
    };

    /**
     * Every dismissal lands here, including outside touches and item clicks, so the window alpha
     * is reset to 1 and a close event is logged each time.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        setBackgroundAlpha(1);


        YsbTrackerManager.mInstance.trackEvent(new SensorEvent.Builder()
                .addProperties("clickType","关闭弹窗")
                .setAction("购物车筛选")
                .setCategory("cartFilter")
                .build());
    }


    /**
     * Must run after initViews, because it uses the views and filterAdapter created there.
     */
    private void initListener() {
        iv_close_window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before dismissing, while the close button is still attached
                // and has a window token.
                isHideKeybroad(true);
                dismiss();
            }
        });
        dummy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The hint is cleared while the input has focus and restored when it loses focus.
        et_input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    et_input.setHint("");
                } else {
                    et_input.setHint(R.string.ycg_shopingcart_searh_hint);
                }
            }
        });
        filterAdapter.setOnFilterEvent(new ShopCartFilterListAdapter.OnFilterEvent() {
            @Override
            public void onFilterResult(int size) {
                // A result size of zero or less hides the header.
                if (size <= 0) {
                    ll_tab_header.setVisibility(View.GONE);
                } else {
                    ll_tab_header.setVisibility(View.VISIBLE);
                }
            }
        });
        iv_clear_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text goes through textWatcher, which resets the filter; the
                // keyboard is then shown again so typing can continue.
                et_input.setText("");
                isHideKeybroad(false);
            }
        });

        et_input.addTextChangedListener(textWatcher);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no callback set, row clicks do nothing and the popup stays open.
                if (onSelectedCallback != null) {
                    isHideKeybroad(true);
                    dismiss();
                    // position indexes the filtered list, not the full data set; for example,
                    // after filtering down to 3 rows, position 0 is the first match.
                    ProviderFilterModel model = filterAdapter.mFilteredDataSet.get(position);
                    onSelectedCallback.onSelected(model);
                    YsbTrackerManager.mInstance.trackEvent(new SensorEvent.Builder()
                            .addProperties("providerId",model.providerId)
                            .addProperties("clickType","跳转商家")
                            .setAction("购物车筛选")
                            .setCategory("cartFilter")
                            .build());
                }
            }
        });
    }

    private void initViews(Context context, List<ProviderFilterModel> dataSet) {
        // Inflated with a null root, so the popup's own width and height settings from the
        // constructor size it.
        View view = LayoutInflater.from(this.context).inflate(R.layout.ycg_shopcart_filter_window, null);
        this.setContentView(view);
        ll_tab_header = view.findViewById(R.id.ll_tab_header);
        rl_root = view.findViewById(R.id.rl_root);
        dummy = view.findViewById(R.id.dummy);
        dummy1 = view.findViewById(R.id.dummy1);
        iv_close_window = (ImageView) view.findViewById(R.id.iv_close_window);
        // The clear-text button is the view with id iv_close.
        iv_clear_text = (ImageView) view.findViewById(R.id.iv_close);
        listview = (ListView) view.findViewById(R.id.lv_provider);
        et_input = (EditText) view.findViewById(R.id.et_input);
        tv_number_selected_hint = (TextView) view.findViewById(R.id.tv_number_selected_hint);
        filterAdapter = new ShopCartFilterListAdapter(context, dataSet);
        listview.setAdapter(filterAdapter);
        // The empty view is shown whenever the adapter has no rows, including when a filter
        // matches nothing.
        listview.setEmptyView(view.findViewById(R.id.tv_list_empty));
        et_input.clearFocus();
        drawable = this.context.getResources().getDrawable(R.drawable.ycg_shopcart_search);
        // Uses the drawable's minimum size as its bounds.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
    }

    /**
     * true hides the soft keyboard through the close button's window token; false asks for it to
     * be shown for et_input.
     */
    private void isHideKeybroad(boolean isHide) {
        if (isHide) {
            ((InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    iv_close_window.getWindowToken(), 0);
        } else {
            ((InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE))
                    .showSoftInput(et_input, 2);
        }

    }

    /**
     * Gives focus to dummy1 so the input loses focus and shows its hint again.
     */
    public void clearFocus() {
        et_input.clearFocus();
        dummy1.requestFocus();
    }

    public EditText getEt_input() {
        return et_input;
    }

    public ShopCartFilterPopupWindow(Context context) {
        super(context);
        // Must be assigned before initViews, which reads this.context.
        this.context = context;
        initViews(context, new ArrayList<ProviderFilterModel>());
        initListener();
        this.setAnimationStyle(R.style.popupwindow_animation_style);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));
        // The popup must be focusable for the EditText inside it to take keyboard input.
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);

    }

    /**
     * Changes the host Activity window's alpha, for example 0.6 on show and 1 on dismiss; a
     * Context that is not an Activity throws ClassCastException here.
     */
    private void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ((Activity) context).getWindow().setAttributes(lp);
    }



    /**
     * true gives dummy weight 0 and a 720dp-high panel; false gives dummy weight 1, so it fills
     * the leftover space, and a 345dp panel. Both views must sit in LinearLayouts, or the casts
     * fail.
     */
    public void toggleMatchParent(boolean isMatchparent) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dummy.getLayoutParams();
        LinearLayout.LayoutParams RLlayoutParams = (LinearLayout.LayoutParams) rl_root.getLayoutParams();
        if (isMatchparent) {
            layoutParams.weight = 0;
            dummy.setLayoutParams(layoutParams);
            RLlayoutParams.height = CommonUtil.dp2px(context, 720);
        } else {
            layoutParams.weight = 1;
            dummy.setLayoutParams(layoutParams);
            RLlayoutParams.height = CommonUtil.dp2px(context, 345);

        }
        rl_root.setLayoutParams(RLlayoutParams);
    }

    /**
     * Shows the list size as text, for example 5 becomes "5", and shows the header only if the
     * list is not empty; a null list leaves both views unchanged.
     */
    public void initDatas(List<ProviderFilterModel> list) {
        if (list != null) {
            tv_number_selected_hint.setText("" + list.size());
            if (list.size() > 0) {
                ll_tab_header.setVisibility(View.VISIBLE);
            } else {
                ll_tab_header.setVisibility(View.GONE);

            }
        }
    }

    public void setDataSet(List<ProviderFilterModel> list) {
        // The adapter gets the list first, and then the count and header are updated from the same
        // list.
        filterAdapter.setDataSet(list);
        initDatas(list);
    }

    public OnSelectedCallback onSelectedCallback;

    public void setOnSelectedCallback(OnSelectedCallback onSelectedCallback) {
        this.onSelectedCallback = onSelectedCallback;
    }

    public interface OnSelectedCallback {
        void onSelected(ProviderFilterModel model);
    }

}
