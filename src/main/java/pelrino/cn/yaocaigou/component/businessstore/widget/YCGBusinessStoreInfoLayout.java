/*
 * Shows a wholesale store's header: background and logo images, name, after-sale text,
 * certificates, delivery policy, rating labels, an optional chat entry and the tab strip held in
 * YCGBusinessStoreInfoTabLayout. The constructor inflates the layout into this view, binds the
 * children through ViewHolder, then wires the tab strip's callback, so the holder must exist
 * before the listener is attached. setBusinessStoreInfo fills the views from one
 * GetWholesaleListByTypeNetModel and can be called again with new data. Tab changes, whether
 * tapped or driven by setClick, update tabIndex first and then reach the single listener set
 * through setOnTabChangedListenter.
 */
package pelrino.cn.yaocaigou.component.businessstore.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelrino.ysbanalytics.YsbTrackerManager;
import cn.pelrino.ysbanalytics.impl.event.SensorEvent;

import com.welvilio.method.g;
import com.eltetor.baseview.widget.drawable.ShapeDrawable;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaocaigou.model.GetWholesaleListByTypeNetModel;
import pelrino.cn.yaocaigou.widgets.activitylable.LabelIconTextView;
import pelrino.cn.yaoshitong.YaoShiTongManager;

public class YCGBusinessStoreInfoLayout extends LinearLayout {

    /* 批发商tab改变index 首页 */
    public final static int BUSINESS_STORE_FIRST_PAGE = 0;
    /* 批发商tab改变index 全部商品 */
    public final static int BUSINESS_STORE_ALL_GOODS = 1;
    /* 批发商tab改变index 配送 */
    public final static int BUSINESS_STORE_DELIVERY = 2;
    /* 批发商tab改变index 评价 */
    public final static int BUSINESS_STORE_EVALUATION = 3;
    /* 当前选中的tab index */
    public int tabIndex = BUSINESS_STORE_FIRST_PAGE;

    /**
     * Built once in initLayout, and every other method reads its views through it, so none of them
     * may run before the constructor has finished.
     */
    public ViewHolder viewHolder;
    /**
     * Only one listener is kept: setting another replaces it, and null simply stops forwarding.
     */
    public OnTabIndexChangedListenter mOnTabIndexChangedListenter;

    /**
     * Only the XML-inflation constructor exists, and initLayout must run before initListener
     * because the listener is attached to a view that the holder looks up.
     */
    public YCGBusinessStoreInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
        initListener();
    }

    private void initLayout() {
        View rootView = StringUtils.inflate(this, R.layout.ycg_business_store_info_layout, this);
        // The holder finds every child inside whatever view the inflate call returns.
        viewHolder = new ViewHolder(rootView);
        String golbalBusinessTextColor = "#b061f3";
        // The global badge gets a rounded background built in code from this fixed colour.
        // Color.parseColor accepts the #RRGGBB form used here.
        ShapeDrawable drawable = new ShapeDrawable.ShapeDrawableBuilder().setColor(Color.parseColor(golbalBusinessTextColor)).setCornerRadius(4).build();
        viewHolder.tv_glogo.setBackgroundDrawable(drawable);
    }

    private void initListener() {
        // tab改变监听
        viewHolder.ll_tabLayout.setOnTabChangedListenter(new YCGBusinessStoreInfoTabLayout.OnTabChangedListenter() {
            @Override
            public void onTabChanged(View v, int index) {
                // Stored before forwarding, so a listener that reads tabIndex during its callback
                // already sees the new value.
                tabIndex = index;
                if (mOnTabIndexChangedListenter != null) {
                    mOnTabIndexChangedListenter.onTabChanged(v, index);
                }
            }
        });
    }

    private void showCertificates(List<String> certificates) {
        // An empty list, as CollectionUtil judges it, hides the whole certificate row instead of
        // showing a blank label.
        if (CollectionUtil.isCollectionEmpty(certificates)) {
            viewHolder.ll_certificate.setVisibility(View.GONE);
        } else {
            viewHolder.ll_certificate.setVisibility(View.VISIBLE);
            // Entries are appended one by one through StringUtils.concat, starting from an empty
            // string, and the result is trimmed before display.
            String value = "";
            for (String certificate : certificates) {
                value = StringUtils.concat(value, certificate, "");
            }
            viewHolder.tv_certificate.setText(value.trim());
        }
    }

    private void showSaleDesc(String saleDesc) {
        // Empty text hides the view. Otherwise the text is parsed as HTML, so markup in the field
        // is rendered rather than shown literally.
        if (CommonUtil.isStringEmpty(saleDesc)) {
            viewHolder.tv_saledesc.setVisibility(View.GONE);
        } else {
            viewHolder.tv_saledesc.setText(Html.fromHtml(saleDesc));
            viewHolder.tv_saledesc.setVisibility(View.VISIBLE);
        }

    }

    private void showdeliveryPolicy(String deliveryPolicy) {
        if (CommonUtil.isStringNotEmpty(deliveryPolicy)) {
            viewHolder.tv_deliveryPolicy.setVisibility(VISIBLE);
            // The policy is shown inside parentheses, so a value of abc displays as (abc).
            viewHolder.tv_deliveryPolicy.setText("(" + deliveryPolicy + ")");
        } else {
            viewHolder.tv_deliveryPolicy.setVisibility(GONE);
        }
    }

    public void setBusinessStoreInfo(final GetWholesaleListByTypeNetModel wholesaleListModel) {

        ImageLoaderHelper.displayImage(wholesaleListModel.provider_bg, viewHolder.iv_business_store_bg, R.drawable.ycg_store_bg);
        ImageLoaderHelper.displayImage(wholesaleListModel.provider_logo, viewHolder.iv_logo, R.drawable.img_default2);
        viewHolder.tv_title.setText(wholesaleListModel.provider_name);

        // Each helper below both shows and hides its own view, so a later call with different data
        // can clear rows an earlier call filled.
        showSaleDesc(wholesaleListModel.provider_inware_sold3);
        showCertificates(wholesaleListModel.prov_certificates);
        showdeliveryPolicy(wholesaleListModel.deliveryPolicy);
        // queryNum becomes the all-goods count and assess_cnt the evaluation count shown on the
        // tab strip.
        viewHolder.ll_tabLayout.setGoodsAndEvaluations(wholesaleListModel.queryNum, wholesaleListModel.assess_cnt);
        if (wholesaleListModel.isGlobal) {
            viewHolder.tv_glogo.setVisibility(View.VISIBLE);
        }
        if (wholesaleListModel.isFlagShipStore) {
            viewHolder.iv_business_store_info_title_flag_shop.setVisibility(VISIBLE);
        } else {
            viewHolder.iv_business_store_info_title_flag_shop.setVisibility(GONE);
        }

        // The overall rating text comes from a format string resource filled with unitedAssess.
        // The grade label beside it appears only when a grade string is present, and it is
        // coloured with unitedAssessGradeColor.
        viewHolder.tv_store_global_scope.setText(getContext().getString(R.string.text_global_evaluation, wholesaleListModel.unitedAssess));
        if (CommonUtil.isStringNotEmpty(wholesaleListModel.unitedAssessGrade)) {
            viewHolder.lt_store_global_scope_level.setBgColor(wholesaleListModel.unitedAssessGradeColor);
            viewHolder.lt_store_global_scope_level.setText(wholesaleListModel.unitedAssessGrade);
            viewHolder.lt_store_global_scope_level.setVisibility(View.VISIBLE);
        } else {
            viewHolder.lt_store_global_scope_level.setVisibility(View.GONE);
        }

        // The user rating follows the same pattern: the text is always set, and the grade label is
        // shown only when userAssessGrade is non-empty.
        viewHolder.tv_user_evaluation.setText(getContext().getString(R.string.text_user_evaluation, wholesaleListModel.userAssess));
        if (CommonUtil.isStringNotEmpty(wholesaleListModel.userAssessGrade)) {
            viewHolder.lt_user_evaluation_level.setBgColor(wholesaleListModel.userAssessGradeColor);
            viewHolder.lt_user_evaluation_level.setText(wholesaleListModel.userAssessGrade);
            viewHolder.lt_user_evaluation_level.setVisibility(View.VISIBLE);
        } else {
            viewHolder.lt_user_evaluation_level.setVisibility(View.GONE);
        }
        // The chat entry is shown, and its click handler attached, only when is_im is true.
        boolean isChat = wholesaleListModel.is_im;
        if (isChat) {
            viewHolder.rl_ycg_business_store_tab_customer.setVisibility(VISIBLE);
            viewHolder.rl_ycg_business_store_tab_customer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    g.a.a(v, YCGBusinessStoreInfoLayout.class);
                    // provider_id must parse as a long, because a non-numeric id makes
                    // Long.parseLong throw inside the click. The model parameter is final so this
                    // handler can still read it when the tap happens, after setBusinessStoreInfo
                    // has returned.
                    YaoShiTongManager.enterChat(YaoShiTongManager.createContact(Long.parseLong(wholesaleListModel.provider_id), 3, wholesaleListModel.provider_name, wholesaleListModel.provider_shortname, wholesaleListModel.provider_logo), null, null, 3);
                    // Every chat entry is also reported as an analytics event with category
                    // enterImChat and an empty source property.
                    YsbTrackerManager.mInstance.trackEvent(new SensorEvent.Builder()
                            .addProperties("source", "")
                            .setAction("\u8fdb\u5165IM\u804a\u5929\u9875\u9762")
                            .setCategory("enterImChat").build());
                    g.a.b(v, YCGBusinessStoreInfoLayout.class);
                }
            });
        } else {
            viewHolder.rl_ycg_business_store_tab_customer.setVisibility(GONE);
        }
    }

    /**
     * Delegates to the tab strip, which runs its normal click path, so tabIndex and the outer
     * listener update just as they do for a real tap.
     */
    public void setClick(int index) {
        viewHolder.ll_tabLayout.setClick(index);
    }

    public void setOnTabChangedListenter(OnTabIndexChangedListenter listenter) {
        mOnTabIndexChangedListenter = listenter;
    }

    public interface OnTabIndexChangedListenter {
        void onTabChanged(View view, int index);
    }

    /**
     * A non-static inner class, so unqualified calls inside it resolve to the enclosing layout.
     */
    class ViewHolder {
        public ImageView iv_logo;
        public TextView tv_title;
        public TextView tv_saledesc; // 售后
        public LinearLayout ll_certificate; // 资质
        public TextView tv_certificate;
        public TextView tv_deliveryPolicy; //运送政策

        public YCGBusinessStoreInfoTabLayout ll_tabLayout;
        public ImageView iv_business_store_bg;
        public TextView tv_glogo;
        public RelativeLayout rl_business_store_bg;
        public ImageView iv_business_store_info_title_flag_shop;

        public TextView tv_store_global_scope;
        public LabelIconTextView lt_store_global_scope_level;
        public TextView tv_user_evaluation;
        public LabelIconTextView lt_user_evaluation_level;
        public RelativeLayout rl_ycg_business_store_tab_customer;


        public ViewHolder(View view) {
            iv_logo = (ImageView) view.findViewById(R.id.iv_business_store_info_logo);
            tv_glogo = (TextView) view.findViewById(R.id.tv_glogo);
            iv_business_store_info_title_flag_shop = (ImageView) view.findViewById(R.id.iv_business_store_info_title_flag_shop);
            tv_title = (TextView) view.findViewById(R.id.tv_business_store_info_title);
            tv_saledesc = (TextView) view.findViewById(R.id.tv_business_store_info_saledesc);
            ll_certificate = (LinearLayout) view.findViewById(R.id.ll_business_store_info_certificate);
            tv_certificate = (TextView) view.findViewById(R.id.tv_business_store_info_certificate);
            // Unlike the lookups around it, this one goes through the enclosing layout's
            // findViewById rather than the passed view, so it searches this layout's own children.
            tv_deliveryPolicy = (TextView) findViewById(R.id.tv_deliveryPolicy);

            ll_tabLayout = (YCGBusinessStoreInfoTabLayout) view.findViewById(R.id.ll_ycg_business_store_tab_layout);
            rl_business_store_bg = (RelativeLayout) view.findViewById(R.id.rl_business_store_bg);
            iv_business_store_bg = (ImageView) view.findViewById(R.id.iv_business_store_bg);
            tv_store_global_scope = (TextView) view.findViewById(R.id.tv_store_global_scope);
            lt_store_global_scope_level = (LabelIconTextView) view.findViewById(R.id.lt_store_global_scope_level);
            tv_user_evaluation = (TextView) view.findViewById(R.id.tv_user_evaluation);
            lt_user_evaluation_level = (LabelIconTextView) view.findViewById(R.id.lt_user_evaluation_level);

            rl_ycg_business_store_tab_customer = (RelativeLayout) view.findViewById(R.id.rl_ycg_business_store_tab_customer);
        }
    }

}
