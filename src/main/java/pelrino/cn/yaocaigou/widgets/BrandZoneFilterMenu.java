/*
 * Builds in code a filter panel for wholesalers: a scrolling column of four choice groups (offers,
 * service tags, minimum order amount, business scope) above a row with reset and confirm buttons.
 * Each group's selection listener writes straight into public fields, and getResult copies those
 * fields into a Result. The caller fills the service-tag and business-scope options through
 * setServiceList and setBusinessScope, and it attaches confirm handling through
 * setOnOkButtonClickListener. Reset clears the visible choices and the fields, but it doesn't
 * trigger the confirm listener.
 */
package pelrino.cn.yaocaigou.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.welvilio.method.g;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.base.DensityUtil;
import pelrino.cn.joinstore.storepermission.model.SysDictModel;
import pelrino.cn.yaocaigou.model.ServiceTagModel;

/**
 * 批发商筛选界面
 *
 */
public class BrandZoneFilterMenu extends FrameLayout {

    /**
     * Its options are rebuilt by setServiceList, which hides it when the given list is empty.
     */
    public YCGChoiceView serviceView; //服务tag筛选器

    public Button btn_reset; //重置按钮
    public Button btn_ok; //确认按钮

    public Context mContext;
    /**
     * Pixels for one dp, computed once in init and multiplied for every padding and the divider
     * height.
     */
    public int dp1;

    /**
     * Display names of the service tags, in the same order as serviceViewModelList.
     */
    public List<String> serviceStrList;
    public List<Integer> serviceIntList;

    public boolean bHasCoupon = false;
    public boolean bHasPromotion = false;
    /**
     * Code of the selected amount range: 0 when none is selected, and 1 to 4 for the four ranges
     * in order.
     */
    public int minAmount = 0;
    public YCGChoiceView businessScopeView; //经营范围选择
    public List<SysDictModel> businessScopeList;
    public List<String> businessScopeStringList;  //经营范围列表,用于显示
    /**
     * -1 means no scope is selected; otherwise it holds the chosen SysDictModel's value parsed as
     * an integer.
     */
    public int businessScope = -1; //经营范围id

    /**
     * Stays null until the service tag selection first changes; after that it holds the view's
     * whole selected list.
     */
    public List<String> resultServiceStrList; //服务tag的列表,标准化
    public List<ServiceTagModel> serviceViewModelList;

    public BrandZoneFilterMenu(Context context) {
        super(context);
        init();
    }

    public BrandZoneFilterMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public BrandZoneFilterMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    /**
     * Shared by all three constructors. It builds the whole view tree, so serviceView,
     * businessScopeView and both buttons exist as soon as construction returns.
     */
    private void init(){
        mContext = getContext();
        dp1 = DensityUtil.dip2px(mContext, 1.0f);


        ViewGroup.LayoutParams rootParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootParams.width = StringUtils.scale(568, 640);
        setBackgroundColor(Color.WHITE);

        LinearLayout layout_1 = new LinearLayout(mContext);
        addView(layout_1);
        layout_1.setOrientation(LinearLayout.VERTICAL);

        ScrollView scrollView = new ScrollView(mContext);
        // Zero height with weight 1 lets the scroll area take all space left after the divider and
        // button row, which keeps the buttons at the bottom.
        LinearLayout.LayoutParams params = StringUtils.addViewWithParams(layout_1, scrollView, -1, -1);
        params.height = 0;
        params.weight = 1;
        scrollView.setLayoutParams(params);

        LinearLayout layout_2 = new LinearLayout(mContext);
        scrollView.addView(layout_2);
        layout_2.setOrientation(LinearLayout.VERTICAL);
        layout_2.setPadding(dp1 * 10, dp1 * 20, dp1 * 10, dp1 * 5);


        /* 优惠筛选 */
        YCGChoiceView privilegeSelector = new YCGChoiceView(mContext);
        layout_2.addView(privilegeSelector);
        privilegeSelector.setTitle("优惠");
        List<String> mList = new ArrayList<>();
        mList.add("有优惠券");
        mList.add("有促销活动");
        privilegeSelector.setData(mList);
        privilegeSelector.setPadding(0, 0, 0, dp1 * 25);
        privilegeSelector.setOnSelectedChangeListener(new YCGChoiceView.OnSelectedChangeListener() {
            @Override
            public void onSelectedChange(YCGChoiceView bse, String str, boolean bSelected) {
                // Any label other than the coupon label is treated as the promotion option, since
                // this group holds only these two.
                if(str.equals("有优惠券")){
                    bHasCoupon = bSelected;
                }
                else{
                    bHasPromotion = bSelected;
                }
            }
        });



        /* 服务tag筛选 */
        serviceView = new YCGChoiceView(mContext);
        layout_2.addView(serviceView);
        serviceView.setSingleChoice(false);
        serviceView.setTitle("优质服务");
        // serviceStrList has not been filled yet at this point; the actual options arrive later
        // through setServiceList.
        serviceView.setData(serviceStrList);
        serviceView.setPadding(0, 0, 0, dp1 * 25);
        serviceView.setOnSelectedChangeListener(new YCGChoiceView.OnSelectedChangeListener() {
            @Override
            public void onSelectedChange(YCGChoiceView bse, String str, boolean bSelected) {
                // Stores the full current selection rather than toggling single entries, so after
                // any change the field mirrors the view.
                resultServiceStrList = bse.getSelectedList();
            }
        });


        /* 起配金额 */
        YCGChoiceView amountSelector = new YCGChoiceView(mContext);
        layout_2.addView(amountSelector);
        amountSelector.setTitle("起配金额");
        List<String> amountList = new ArrayList<>();
        amountList.add("0~300");
        amountList.add("300~500");
        amountList.add("500~1000");
        amountList.add("1000以上");
        amountSelector.setData(amountList);
        amountSelector.setSingleChoice();
        amountSelector.setPadding(0, 0, 0, dp1 * 25);
        amountSelector.setOnSelectedChangeListener(new YCGChoiceView.OnSelectedChangeListener() {
            @Override
            public void onSelectedChange(YCGChoiceView bse, String str, boolean bSelected) {
                int id = 0;
                // Example: selecting "300~500" sets minAmount 2, and deselecting any range sets it
                // back to 0. Any label other than the first three maps to 4.
                if(bSelected){
                    if(str.equals("0~300")){
                        id = 1;
                    }
                    else if(str.equals("300~500")){
                        id = 2;
                    }
                    else if(str.equals("500~1000")){
                        id = 3;
                    }
                    else{
                        id = 4;
                    }
                }
                else{
                    id = 0;
                }

                minAmount = id;
            }
        });

        /* 经营范围 */
        businessScopeView = new YCGChoiceView(mContext);
        layout_2.addView(businessScopeView);
        businessScopeView.setTitle("经营范围");
        businessScopeView.setSingleChoice();
        businessScopeView.setOnSelectedChangeListener(new YCGChoiceView.OnSelectedChangeListener() {
            @Override
            public void onSelectedChange(YCGChoiceView bse, String str, boolean bSelected) {
                if(bSelected){
                    // Relies on businessScopeStringList and businessScopeList being parallel lists
                    // built in the same order by setBusinessScope, so the label's index picks the
                    // model. The model's value must parse as an integer, or Integer.valueOf
                    // throws.
                    int id = businessScopeStringList.indexOf(str);
                    SysDictModel bs = businessScopeList.get(id);
                    businessScope = Integer.valueOf(bs.value);
                }
                else{
                    businessScope = -1;
                }
            }
        });


        View line_v = new View(mContext);
        layout_1.addView(line_v);
        line_v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp1));
        line_v.setBackgroundColor(0xffe1e2e1);

        LinearLayout layout_btn = new LinearLayout(mContext);
        layout_1.addView(layout_btn);
        layout_btn.setOrientation(LinearLayout.HORIZONTAL);
        layout_btn.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        /* 重置 */
        btn_reset = new Button(mContext);
        LinearLayout.LayoutParams params4 = StringUtils.addViewWithParams(layout_btn, btn_reset, -1, -2);
        params4.width = 0;
        params4.height = StringUtils.scale(98, 640);
        params4.weight = 1;
        btn_reset.setLayoutParams(params4);
        btn_reset.setGravity(Gravity.CENTER);
        btn_reset.setText("重置");
        btn_reset.setTextSize(15);
        btn_reset.setTextColor(0xff2f3132);
        btn_reset.setBackgroundColor(Color.WHITE);


        // Clears all four groups and restores the same defaults a new Result has: no coupon or
        // promotion, minAmount 0, businessScope -1.
        btn_reset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, BrandZoneFilterMenu.class);
                serviceView.resetSelect();

                privilegeSelector.resetSelect();
                amountSelector.resetSelect();

                businessScopeView.resetSelect();

                bHasCoupon = false;
                bHasPromotion = false;
                minAmount = 0;
                businessScope = -1;
                g.a.b(v, BrandZoneFilterMenu.class);
            }
        });

        /* 确定 */
        btn_ok = new Button(mContext);
        // No click listener is set here; setOnOkButtonClickListener supplies it.
        LinearLayout.LayoutParams params1 = StringUtils.addViewWithParams(layout_btn, btn_ok, -1, -2);
        params1.width = 0;
        params1.height = StringUtils.scale(98, 640);
        params1.weight = 1;
        btn_ok.setLayoutParams(params1);
        btn_ok.setGravity(Gravity.CENTER);
        btn_ok.setText("确定");
        btn_ok.setTextSize(15);
        btn_ok.setTextColor(0xffffffff);
        btn_ok.setBackgroundColor(0xfffd5c02);
    }

    /**
     * 批发商筛选结果
     *
     */
    public class Result{
        public boolean  bHasCoupon; //优惠券
        public boolean  bHasPromotion; //促销活动
        public int      minAmount; //起配金额
        public int      businessScope; //经营范围
        public List<String> resultServiceStrList; // 服务tag的列表,标准化
        /**
         * Defaults describe an empty filter: nothing checked, minAmount 0, businessScope -1, and
         * the service list left null.
         */
        public Result(){
            bHasCoupon = false;
            bHasPromotion = false;
            minAmount = 0;
            businessScope = -1;
        }
    }


    /**
     * Takes a snapshot of the current choices. The service tag list is handed over as the same
     * list object held in resultServiceStrList, not a copy.
     */
    public Result getResult(){
        Result r = new Result();
        r.bHasCoupon = bHasCoupon;
        r.bHasPromotion = bHasPromotion;
        r.minAmount = minAmount;
        r.businessScope = businessScope;
        r.resultServiceStrList = resultServiceStrList;
        return r;
    }

    /**
     * Replaces any earlier listener on the confirm button; the menu itself never handles that
     * click.
     */
    public void setOnOkButtonClickListener(OnClickListener l){
        btn_ok.setOnClickListener(l);
    }

    /**
     * 设置tag筛选内容
     * @param data
     */
    public void setServiceList(List<ServiceTagModel> data){
        // Visibility follows the new data: hidden for a null or empty list, shown otherwise.
        serviceView.setVisibility(data == null || data.size() == 0 ? GONE : VISIBLE);
        serviceStrList = new ArrayList<>();
        serviceViewModelList = data;
        if(serviceViewModelList != null){
            for(ServiceTagModel tag : serviceViewModelList){
                serviceStrList.add(StringUtils.newBuilder("").append(tag.name).toString());
            }
        }
        serviceView.setData(serviceStrList);
    }

    /**
     * 设置经营范围
     * @param data
     */
    public void setBusinessScope(List<SysDictModel> data){
        // Replaces both lists on every call, so the indexes used by the scope listener always
        // refer to the latest data. A null argument leaves businessScopeList null and passes an
        // empty label list to the view.
        businessScopeStringList = new ArrayList<>();
        businessScopeList = data;
        if(businessScopeList != null){
            for(SysDictModel tag : businessScopeList){
                businessScopeStringList.add(StringUtils.newBuilder("").append(tag.name).toString());
            }
        }
        businessScopeView.setData(businessScopeStringList);
    }
}
