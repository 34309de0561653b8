/*
 * Shows a provider's store card: logo, name, sales text, a flagship mark, two ratings with grade
 * labels, up to three recommended products, and buttons to open the store or start a chat. The
 * layout is inflated at construction and stays hidden until setProviderId fetches the provider's
 * assessment data. On success the card is made visible and its child views are filled. On failure
 * it is hidden again and the remembered id is reset. mProviderId is shared by the request and its
 * callbacks, so a late answer for an older id cannot overwrite newer data.
 */
package pelrino.cn.yaocaigou.component.groupon.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetor.utils.FastClickDetectUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaocaigou.component.businessstore.BusinessStoreManager;
import pelrino.cn.yaocaigou.component.groupon.model.GetProviderAssessInfoModel;
import pelrino.cn.yaocaigou.component.groupon.net.GrouponWebHelper;
import pelrino.cn.yaocaigou.component.productdetail.YCGProductDetailManager;
import pelrino.cn.yaocaigou.widgets.activitylable.LabelIconTextView;
import pelrino.cn.yaoshitong.YaoShiTongManager;

public class GroupStoreEnterLayout extends LinearLayout {

    /**
     * Child view references are looked up once in init and are public, so outside code can read or
     * change these views directly.
     */
    public ConstraintLayout cl_recommend_medicines;
    public ImageView iv_logo;
    public ImageView iv_recommend_medicines_left;
    public ImageView iv_recommend_medicines_middle;
    public ImageView iv_recommend_medicines_right;
    public ImageView iv_title_flag_shop;
    public LinearLayout ll_contact_customer_server;
    public LinearLayout ll_into_the_shop;
    public LinearLayout ll_recommend_medicines_left;
    public LinearLayout ll_recommend_medicines_middle;
    public LinearLayout ll_recommend_medicines_right;
    public LinearLayout ll_top_info;
    public LabelIconTextView lt_global_scope_level;
    public LabelIconTextView lt_user_evaluation_level;
    public TextView tv_global_scope;
    public TextView tv_recommend_medicines_left;
    public TextView tv_recommend_medicines_middle;
    public TextView tv_recommend_medicines_right;
    public TextView tv_sale_desc;
    public TextView tv_title;
    public TextView tv_user_evaluation;

    /**
     * All three constructors run init after the superclass constructor, so the children exist
     * whether the view is built in code or inflated from XML.
     */
    public GroupStoreEnterLayout(Context context) {
        super(context);
        init();
    }

    public GroupStoreEnterLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GroupStoreEnterLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Passing this as the root attaches the inflated children to this LinearLayout. The
        // returned view is this layout itself, so the lookups below search the new children.
        View rootView = View.inflate(getContext(), R.layout.yaocaigou_group_store_enter_layout, this);
        ll_top_info = (LinearLayout) rootView.findViewById(R.id.ll_ycg_group_store_enter_top_info);
        iv_logo = (ImageView) rootView.findViewById(R.id.iv_ycg_group_store_enter_logo);
        iv_title_flag_shop = (ImageView) rootView.findViewById(R.id.iv_ycg_group_store_enter_title_flag_shop);
        tv_title = (TextView) rootView.findViewById(R.id.tv_ycg_group_store_enter_title);
        tv_sale_desc = (TextView) rootView.findViewById(R.id.tv_ycg_group_store_enter_sale_desc);
        tv_global_scope = (TextView) rootView.findViewById(R.id.tv_ycg_group_store_enter_global_scope);
        lt_global_scope_level = (LabelIconTextView) rootView.findViewById(R.id.lt_ycg_group_store_enter_global_scope_level);
        tv_user_evaluation = (TextView) rootView.findViewById(R.id.tv_ycg_group_store_enter_user_evaluation);
        lt_user_evaluation_level = (LabelIconTextView) rootView.findViewById(R.id.lt_ycg_group_store_enter_user_evaluation_level);
        cl_recommend_medicines = (ConstraintLayout) rootView.findViewById(R.id.cl_ycg_group_store_enter_recommend_medicines);
        ll_recommend_medicines_left = (LinearLayout) rootView.findViewById(R.id.ll_ycg_group_store_enter_recommend_medicines_left);
        iv_recommend_medicines_left = (ImageView) rootView.findViewById(R.id.iv_ycg_group_store_enter_recommend_medicines_left);
        tv_recommend_medicines_left = (TextView) rootView.findViewById(R.id.tv_ycg_group_store_enter_recommend_medicines_left);
        ll_recommend_medicines_middle = (LinearLayout) rootView.findViewById(R.id.ll_ycg_group_store_enter_recommend_medicines_middle);
        iv_recommend_medicines_middle = (ImageView) rootView.findViewById(R.id.iv_ycg_group_store_enter_recommend_medicines_middle);
        tv_recommend_medicines_middle = (TextView) rootView.findViewById(R.id.tv_ycg_group_store_enter_recommend_medicines_middle);
        ll_recommend_medicines_right = (LinearLayout) rootView.findViewById(R.id.ll_ycg_group_store_enter_recommend_medicines_right);
        iv_recommend_medicines_right = (ImageView) rootView.findViewById(R.id.iv_ycg_group_store_enter_recommend_medicines_right);
        tv_recommend_medicines_right = (TextView) rootView.findViewById(R.id.tv_ycg_group_store_enter_recommend_medicines_right);
        ll_contact_customer_server = (LinearLayout) rootView.findViewById(R.id.ll_ycg_group_store_enter_contact_customer_server);
        ll_into_the_shop = (LinearLayout) rootView.findViewById(R.id.ll_ycg_group_store_enter_contact_into_the_shop);
        // The card starts hidden and is only shown by a successful response in setProviderId.
        setVisibility(GONE);
    }

    /**
     * Holds the id of the most recent request, with 0 meaning none is current. Because 0 is the
     * idle value, calling setProviderId(0) on a fresh view returns early and sends nothing.
     */
    public int mProviderId = 0;

    public void setProviderId(int providerId) {
        // Asking again for the same provider id sends no new request. mProviderId is set before
        // the response arrives and cleared when that request fails, so a failed id can be retried.
        if (mProviderId == providerId) {
            return;
        }
        mProviderId = providerId;
        // The callbacks capture this call's providerId and compare it with the field. For example,
        // setProviderId(5) then setProviderId(7) leaves mProviderId at 7. When the answer for 5
        // arrives it is dropped, and a failure for 5 changes nothing.
        GrouponWebHelper.getProviderAssessInfo(providerId, new IModelResultListener<GetProviderAssessInfoModel>() {
            @Override
            public void onSuccess(String serverMsg, GetProviderAssessInfoModel model, List<GetProviderAssessInfoModel> ModelList, String serverTime, String listCount) {
                // Shown before the fields are filled. A response for an id that is no longer
                // current is ignored.
                if (providerId != mProviderId) {
                    return;
                }
                setVisibility(VISIBLE);
                setGetProviderAssessInfoModel(model);
            }

            @Override
            public void onFail(String serverMsg, String serverCode, String rawData) {
                // Both the fail and error paths share one reset, so either kind of failure hides
                // the card the same way.
                onRequestFailed(providerId);
            }

            @Override
            public void onError(String e) {
                onRequestFailed(providerId);
            }

            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                return true;
            }

        });
    }

    /**
     * A failure for an id that has already been replaced does nothing. This stops a stale failure
     * from hiding a card that now shows a newer provider.
     */
    private void onRequestFailed(int providerId) {
        if (providerId == mProviderId) {
            mProviderId = 0;
            setVisibility(GONE);
        }
    }

    /**
     * The model must be non-null, since its fields are read at once. Every call overwrites the
     * texts, images, visibilities, tags and click listeners from this model, so the card reflects
     * only the latest response.
     */
    private void setGetProviderAssessInfoModel(final GetProviderAssessInfoModel getProviderAssessInfoModel) {
        ImageLoaderHelper.displayImage(getProviderAssessInfoModel.providerLogo, iv_logo, R.drawable.default_image);
        tv_title.setText(getProviderAssessInfoModel.providerName);
        // The sales text is parsed as HTML, so any markup in it styles the text instead of being
        // shown literally.
        tv_sale_desc.setText(Html.fromHtml(getProviderAssessInfoModel.provider_inware_sold));
        GetProviderAssessInfoModel.ProviderAssessModel providerAssessDTO = getProviderAssessInfoModel.providerAssessDTO;
        // With no assessment object, the flagship mark and both grade labels are hidden and both
        // rating texts are cleared.
        if (providerAssessDTO != null) {
            if (providerAssessDTO.flagShipStore) {
                iv_title_flag_shop.setVisibility(VISIBLE);
            } else {
                iv_title_flag_shop.setVisibility(GONE);
            }
            // The overall rating is inserted into a format string resource, and the user rating
            // below works the same way.
            tv_global_scope.setText(getContext().getString(R.string.text_global_evaluation, providerAssessDTO.unitedAssess));
            if (CommonUtil.isStringNotEmpty(providerAssessDTO.unitedAssessGrade)) {
                lt_global_scope_level.setBgColor(providerAssessDTO.unitedAssessGradeColor);
                lt_global_scope_level.setText(providerAssessDTO.unitedAssessGrade);
                lt_global_scope_level.setVisibility(VISIBLE);
            } else {
                // INVISIBLE keeps the empty grade label's space in the row. The user grade label
                // further down uses GONE and gives its space up.
                lt_global_scope_level.setVisibility(INVISIBLE);
            }
            tv_user_evaluation.setText(getContext().getString(R.string.text_user_evaluation, providerAssessDTO.userAssess));
            if (CommonUtil.isStringNotEmpty(providerAssessDTO.userAssessGrade)) {
                lt_user_evaluation_level.setBgColor(providerAssessDTO.userAssessGradeColor);
                lt_user_evaluation_level.setText(providerAssessDTO.userAssessGrade);
                lt_user_evaluation_level.setVisibility(VISIBLE);
            } else {
                lt_user_evaluation_level.setVisibility(GONE);
            }
        } else {
            iv_title_flag_shop.setVisibility(GONE);
            tv_global_scope.setText("");
            lt_global_scope_level.setVisibility(INVISIBLE);
            tv_user_evaluation.setText("");
            lt_user_evaluation_level.setVisibility(GONE);
        }
        final List<GetProviderAssessInfoModel.WholesalesModel> wholesales = getProviderAssessInfoModel.wholesales;
        if (CollectionUtil.isCollectionNotEmpty(wholesales)) {
            cl_recommend_medicines.setVisibility(VISIBLE);
            // Sizes one to three fill the slots from left to right. Any other size matches no
            // case, so the three slots keep whatever they showed before while the row is still
            // made visible.
            switch (wholesales.size()) {
                case 3:
                    ImageLoaderHelper.displayImage(wholesales.get(0).imageurl, iv_recommend_medicines_left, R.drawable.default_drug_image);
                    tv_recommend_medicines_left.setText(getContext().getString(R.string.symbol_of_RMB) + DecimalUtil.formatMoney(wholesales.get(0).price));
                    // The wholesale id is stored as the slot's tag. The click handler below reads
                    // it back with toString and passes it on to open that product's details.
                    ll_recommend_medicines_left.setTag(wholesales.get(0).wholesale_id);
                    ImageLoaderHelper.displayImage(wholesales.get(1).imageurl, iv_recommend_medicines_middle, R.drawable.default_drug_image);
                    tv_recommend_medicines_middle.setText(getContext().getString(R.string.symbol_of_RMB) + DecimalUtil.formatMoney(wholesales.get(1).price));
                    ll_recommend_medicines_middle.setTag(wholesales.get(1).wholesale_id);
                    ImageLoaderHelper.displayImage(wholesales.get(2).imageurl, iv_recommend_medicines_right, R.drawable.default_drug_image);
                    tv_recommend_medicines_right.setText(getContext().getString(R.string.symbol_of_RMB) + DecimalUtil.formatMoney(wholesales.get(2).price));
                    ll_recommend_medicines_right.setTag(wholesales.get(2).wholesale_id);
                    // Slots hidden for a shorter list are shown again.
                    ll_recommend_medicines_middle.setVisibility(VISIBLE);
                    ll_recommend_medicines_right.setVisibility(VISIBLE);
                    break;
                case 2:
                    ImageLoaderHelper.displayImage(wholesales.get(0).imageurl, iv_recommend_medicines_left, R.drawable.default_drug_image);
                    tv_recommend_medicines_left.setText(getContext().getString(R.string.symbol_of_RMB) + DecimalUtil.formatMoney(wholesales.get(0).price));
                    ll_recommend_medicines_left.setTag(wholesales.get(0).wholesale_id);
                    ImageLoaderHelper.displayImage(wholesales.get(1).imageurl, iv_recommend_medicines_middle, R.drawable.default_drug_image);
                    tv_recommend_medicines_middle.setText(getContext().getString(R.string.symbol_of_RMB) + DecimalUtil.formatMoney(wholesales.get(1).price));
                    ll_recommend_medicines_middle.setTag(wholesales.get(1).wholesale_id);
                    ll_recommend_medicines_middle.setVisibility(VISIBLE);
                    // INVISIBLE rather than GONE keeps the empty slot's space. The right slot's
                    // tag from an earlier fill stays, but an invisible view takes no taps.
                    ll_recommend_medicines_right.setVisibility(INVISIBLE);
                    break;
                case 1:
                    ImageLoaderHelper.displayImage(wholesales.get(0).imageurl, iv_recommend_medicines_left, R.drawable.default_drug_image);
                    tv_recommend_medicines_left.setText(getContext().getString(R.string.symbol_of_RMB) + DecimalUtil.formatMoney(wholesales.get(0).price));
                    ll_recommend_medicines_left.setTag(wholesales.get(0).wholesale_id);
                    // With one product only the left slot is filled. The middle and right slots
                    // keep old tags but are hidden, so they can't open a stale product.
                    ll_recommend_medicines_middle.setVisibility(INVISIBLE);
                    ll_recommend_medicines_right.setVisibility(INVISIBLE);
                    break;
            }
            // Each slot's listener drops the tap when isFastClick reports true. It opens details
            // only if a tag was set. The view's context is cast to BaseActivity, so this card must
            // be hosted in one.
            ll_recommend_medicines_left.setOnClickListener(v -> {
                if (FastClickDetectUtil.isFastClick()) {
                    return;
                }
                if (v.getTag() != null) {
                    YCGProductDetailManager.enterProductDetails((BaseActivity) v.getContext(), v.getTag().toString(), -1);
                }
            });
            ll_recommend_medicines_middle.setOnClickListener(v -> {
                if (FastClickDetectUtil.isFastClick()) {
                    return;
                }
                if (v.getTag() != null) {
                    YCGProductDetailManager.enterProductDetails((BaseActivity) v.getContext(), v.getTag().toString(), -1);
                }
            });
            ll_recommend_medicines_right.setOnClickListener(v -> {
                if (FastClickDetectUtil.isFastClick()) {
                    return;
                }
                if (v.getTag() != null) {
                    YCGProductDetailManager.enterProductDetails((BaseActivity) v.getContext(), v.getTag().toString(), -1);
                }
            });
        } else {
            // When the helper reports no products, the whole recommendation row is hidden and the
            // slot listeners set by earlier calls stay attached to hidden views.
            cl_recommend_medicines.setVisibility(GONE);
        }
        // The listeners are replaced on every fill and capture this call's model, so a tap always
        // uses the provider whose data is on screen.
        ll_top_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickDetectUtil.isFastClick()) {
                    return;
                }
                // Tapping the header opens the provider's store, the same as the enter-shop button
                // further down.
                BusinessStoreManager.startBusinessStore(v.getContext(), getProviderAssessInfoModel.providerId);
            }
        });
        ll_contact_customer_server.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // providerId is turned into a long through its string form. This works for any
                // integer type, but parseLong throws if that text is not a whole number.
                long sellerID = Long.parseLong(String.valueOf(getProviderAssessInfoModel.providerId));
                // The chat contact is built from the provider's id, names and logo taken from the
                // captured model. The numeric arguments are passed exactly as written.
                YaoShiTongManager.enterChat(YaoShiTongManager.createContact(sellerID, 3,
                        getProviderAssessInfoModel.providerName, getProviderAssessInfoModel.providerShortName, getProviderAssessInfoModel.providerLogo), null, null, 3);
            }
        });
        // This enter-shop button repeats the header's behaviour with the same fast-click guard, so
        // both paths open the same store for the captured providerId.
        ll_into_the_shop.setOnClickListener(v -> {
            if (FastClickDetectUtil.isFastClick()) {
                return;
            }
            BusinessStoreManager.startBusinessStore(v.getContext(), getProviderAssessInfoModel.providerId);
        });
    }

}
