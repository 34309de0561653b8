/*
 * Renders a store's signboard: avatar, name with an optional flagship badge, delivery policy,
 * on-sale summary, two rating scores with colored grade chips, up to three tag chips, and tappable
 * delivery, evaluation and chat entries. Every constructor runs init, which inflates the layout
 * and looks up each child view, so setData only fills views that already exist. setData copies a
 * ShopSignboardInfoModel into those views and installs the click listeners. setUrls stores the two
 * page addresses that the delivery and evaluation listeners read at tap time, so the two calls may
 * come in either order.
 */
package pelrino.cn.yaocaigou.component.businessstore.cms.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelrino.ysbanalytics.YsbTrackerManager;
import cn.pelrino.ysbanalytics.impl.event.SensorEvent;
import cn.pelrino.ysbanalytics.base.BaseYsbEvent;

import com.eltetor.common.DrawableCreator;
import com.eltetor.common.ViewBackgroundCreator;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.RoundedImageView;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.webview.WebViewManager;
import pelrino.cn.yaocaigou.component.businessstore.cms.model.ShopSignboardInfoModel;
import pelrino.cn.yaoshitong.YaoShiTongManager;

/**
 * 店铺店招视图
 */
public class BusinessStoreHeaderView extends FrameLayout {

    /**
     * Cached in init from getContext(), and used to inflate the layout, to build label views, and
     * to open pages and chat from the click handlers.
     */
    public Context mContext;

    public RoundedImageView iv_avatar;
    public TextView tv_storeName;
    public TextView tv_postage;
    public TextView tv_onSale;

    public TextView tv_comprehensiveEvaluationScore;
    public TextView tv_comprehensiveEvaluation;

    public TextView tv_evaluationScore;
    public TextView tv_evaluation;

    public LinearLayout ll_labels;

    public LinearLayout ll_delivery;
    public LinearLayout ll_evaluation;
    public LinearLayout ll_chat;

    /**
     * Read only when the delivery or evaluation entry is tapped, so a null value turns that tap
     * into a no-op.
     */
    public String mDeliveryUrl;
    public String mEvaluationUrl;

    public BusinessStoreHeaderView(@NonNull Context context) {
        super(context);
        init();
    }

    public BusinessStoreHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BusinessStoreHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BusinessStoreHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    /**
     * Inflating with attachToRoot true makes the layout's views children of this FrameLayout,
     * which is why the findViewById calls that follow can resolve them; setData and addLabels rely
     * on these fields being set.
     */
    private void init() {
        this.mContext = getContext();

        LayoutInflater.from(mContext)
                .inflate(R.layout.yaocaigou_business_store_header_view_v2, this, true);

        iv_avatar = findViewById(R.id.yaocaigou_business_store_header_view_v2_iv_avatar);

        tv_storeName = findViewById(R.id.yaocaigou_business_store_header_view_v2_tv_store_name);
        tv_postage = findViewById(R.id.yaocaigou_business_store_header_view_v2_tv_postage);
        tv_onSale = findViewById(R.id.yaocaigou_business_store_header_view_v2_tv_onsale);

        tv_comprehensiveEvaluationScore = findViewById(R.id.yaocaigou_business_store_header_view_v2_tv_comprehensive_evaluation_score);
        tv_comprehensiveEvaluation = findViewById(R.id.yaocaigou_business_store_header_view_v2_tv_comprehensive_evaluation);

        tv_evaluationScore = findViewById(R.id.yaocaigou_business_store_header_view_v2_tv_evaluation_score);

        tv_evaluation = findViewById(R.id.yaocaigou_business_store_header_view_v2_tv_evaluation);

        ll_labels = findViewById(R.id.yaocaigou_business_store_header_view_v2_ll_labels);

        ll_delivery = findViewById(R.id.yaocaigou_business_store_header_view_v2_ll_delivery);

        ll_evaluation = findViewById(R.id.yaocaigou_business_store_header_view_v2_ll_evaluation);

        ll_chat = findViewById(R.id.yaocaigou_business_store_header_view_v2_ll_chat);
    }

    /**
     * Rebuilds the tag row from the given strings, at most three chips, each with white 12sp text
     * on a rounded orange left-to-right gradient.
     */
    private void addLabels(List<String> labels) {
        // A null list returns before clearing, so chips from the previous setData stay on screen;
        // an empty list does clear the row.
        if (labels == null) {
            return;
        }

        // Clearing first keeps repeated setData calls from stacking chips on top of those from
        // earlier models.
        ll_labels.removeAllViews();

        int i = 0;

        for (String label : labels) {
            // Caps the row at three: with five labels, i reaches 3 after the third chip is added
            // and the loop breaks, so the last two are not shown.
            if (i == 3) {
                break;
            }

            TextView tv = new TextView(mContext);
            tv.setText(label);
            tv.setTextColor(Color.WHITE);
            tv.setTextSize(12);
            tv.setPadding(5, 0, 5, 0);
            tv.setGravity(Gravity.CENTER);
            tv.setBackground(
                    new DrawableCreator.Shape()
                            .corner(10)
                            .solid(
                                    DrawableCreator.Shape.Orientation.LEFT_RIGHT,
                                    0xFFFC5E05,
                                    0xFFFC950F)
                            .build());

            // Each chip takes its own width and the row's full height; the 10 pixel left margin
            // spaces the chips apart, and also applies before the first one.
            LinearLayout.LayoutParams layoutParams
                    = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.leftMargin = 10;
            tv.setLayoutParams(layoutParams);

            ll_labels.addView(tv);

            i++;
        }
    }

    /**
     * Only stores the addresses; the listeners installed by setData look them up when tapped.
     */
    public void setUrls(String delivery, String evaluation) {
        this.mDeliveryUrl = delivery;
        this.mEvaluationUrl = evaluation;
    }

    /**
     * Both branches set all four compound drawables, so a reused header drops a flagship badge
     * left over from an earlier store.
     */
    private void showShipStore(boolean isShipStore) {
        if (isShipStore) {
            tv_storeName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.yaocaigou_flagfish_shop, 0, 0, 0);
        } else {
            tv_storeName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * Fills every view from the model and replaces the click listeners on each call; the model
     * must be non-null because its fields are read directly.
     */
    public void setData(ShopSignboardInfoModel model) {
        //头像
        ImageLoaderHelper.displayImage(model.providerLogo, iv_avatar, R.drawable.default_store_bang);

        showShipStore(model.isFlagShipStore);

        //商家名
        tv_storeName.setText(model.providerName);
        // Text colors and the postage background follow the model's color code; setTextColor holds
        // the two schemes.
        setTextColor(model.wordColorCode);

        tv_postage.setText(model.deliveryPolicy);

        // The sold-count text is parsed as HTML, so markup in it is rendered as styling rather
        // than shown literally.
        tv_onSale.setText(Html.fromHtml(model.providerInwareSold));


        // An empty overall score falls back to the placeholder text "暂无" instead of leaving the
        // field blank.
        tv_comprehensiveEvaluationScore.setText(CommonUtil.isStringEmpty(model.unitedAssess) ?
                "暂无" : model.unitedAssess);
        // The grade chip shows only when a grade string is present; otherwise both its text and
        // its background are cleared so an earlier store's chip does not linger.
        if (CommonUtil.isStringNotEmpty(model.unitedAssessGrade)) {
            tv_comprehensiveEvaluation.setText(model.unitedAssessGrade);
            // Color.parseColor throws on a null or malformed color string; the catch keeps the
            // grade text but drops the background.
            try {
                Drawable drawable = ViewBackgroundCreator.getCornerBackground(
                        Color.parseColor(model.unitedAssessGradeColor), 50);
                tv_comprehensiveEvaluation.setBackground(drawable);
            } catch (Exception ignore) {
                tv_comprehensiveEvaluation.setBackground(null);
            }
        } else {
            tv_comprehensiveEvaluation.setText("");
            tv_comprehensiveEvaluation.setBackground(null);
        }

        // The same placeholder rule as the overall score, applied here to the user score.
        tv_evaluationScore.setText(CommonUtil.isStringEmpty(model.userAccess) ?
                "暂无" : model.userAccess);

        // Mirrors the overall grade handling above for the user grade and its color.
        if (CommonUtil.isStringNotEmpty(model.userAssessGrade)) {
            tv_evaluation.setText(model.userAssessGrade);
            try {
                Drawable drawable = ViewBackgroundCreator.getCornerBackground(
                        Color.parseColor(model.userAssessGradeColor), 50);
                tv_evaluation.setBackground(drawable);
            } catch (Exception ignore) {
                tv_evaluation.setBackground(null);
            }
        } else {
            tv_evaluation.setText("");
            tv_evaluation.setBackground(null);
        }

        // Labels are rebuilt last; addLabels holds the null and three-item rules.
        addLabels(model.excellentTags);

        // The lambda reads the field rather than a copy, so a URL passed to setUrls after setData
        // still takes effect.
        ll_delivery.setOnClickListener(l -> {
            if (mDeliveryUrl != null) {
                WebViewManager.enterWebView(mContext, mDeliveryUrl);
            }
        });

        ll_evaluation.setOnClickListener(l -> {
            if (mEvaluationUrl != null) {
                WebViewManager.enterWebView(mContext, mEvaluationUrl);
            }
        });

        // The listener captures this model, so chat opens for the store bound by the latest
        // setData call; after opening chat it logs an analytics event.
        ll_chat.setOnClickListener(v -> {
            YaoShiTongManager.enterChat(
                    YaoShiTongManager.createContact(model.providerId,
                            3,
                            model.providerName,
                            model.providerShortName,
                            model.providerLogo),
                    null,
                    null,
                    3);

            // Uses the shared tracker instance directly; the event records the store page as its
            // source.
            YsbTrackerManager trackerManager = YsbTrackerManager.mInstance;
            BaseYsbEvent sensorEvent = new SensorEvent.Builder()
                    .addProperties("source", "店铺页")
                    .setAction("进入IM聊天页面")
                    .setCategory("enterImChat")
                    .build();
            trackerManager.trackEvent(sensorEvent);
        });
    }

    /**
     * Color code 0 picks white text and a white-toned postage background; any other value picks
     * dark grey text and a grey postage background. In both schemes the secondary text uses the
     * title's hue with alpha 0xCC, so it reads slightly fainter than the store name.
     */
    private void setTextColor(int colorCode) {
        int titleColor;
        int otherColor;
        Drawable postageBack;
        if (colorCode == 0) {
            //白字、背景
            titleColor = 0xFFFFFFFF;
            otherColor = 0xCCFFFFFF;
            postageBack = ViewBackgroundCreator.getBackground(0, 0xCCFFFFFF, 1, 50);
        } else {
            //深色字
            titleColor = 0xFF333333;
            otherColor = 0xCC333333;
            postageBack = ViewBackgroundCreator.getBackground(0, 0xCC666666, 1, 50);
        }
        tv_storeName.setTextColor(titleColor);

        tv_postage.setBackground(postageBack);
        tv_postage.setTextColor(otherColor);

        tv_onSale.setTextColor(otherColor);
    }
}
