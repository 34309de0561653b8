/*
 * Renders a recommendation feed where elementType decides whether each HomeRecommendListModel is a
 * sale item, a recommended drug, an ad image or a three-provider block. getItemViewType maps that,
 * plus the base class's activity checks for sale items, onto seven view types. getView inflates or
 * reuses the matching layout and binds the model's sale, drug, ad or providers field. New
 * preference and limit holders are added to the timer, while group holders get the timer in their
 * constructor. Its data methods do not touch leaveTimeData.
 */
package pelrino.cn.yaocaigou.adapter.caigoulist;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.libs.timer.BaseTimer;
import pelrino.cn.yaocaigou.model.HomeRecommendListModel;
import pelrino.cn.yaocaigou.model.WholesalesModel;
import pelrino.cn.yaocaigou.widgets.yaocaigouhome.NormalPriceView;
import pelrino.cn.yaocaigou.widgets.yaocaigouhome.ViewHolderSelfThree;
import pelrino.cn.yaocaigou.widgets.yaocaigouhome.WholesaleViewHolderGroup;
import pelrino.cn.yaocaigou.widgets.yaocaigouhome.WholesaleViewHolderLimit;
import pelrino.cn.yaocaigou.widgets.yaocaigouhome.WholesaleViewHolderNormal;
import pelrino.cn.yaocaigou.widgets.yaocaigouhome.WholesaleViewHolderPreference;

public class RecommendWholesaleListAdapter extends BaseWholesaleAdapter {

    public static final int VALUE_PREFERENCE = 0;
    public static final int VALUE_NORMAL = 1;
    public static final int VALUE_RECOMMEND = 2;
    public static final int VALUE_RECOMMEND_AD = 3;
    public static final int VALUE_LIMIT = 4;
    public static final int VALUE_GROUP = 5;
    public static final int VALUE_RECOMMEND_THREE = 6;
    /**
     * Counts the seven values 0 to 6 above; every type getItemViewType returns must stay below
     * this number.
     */
    public static final int TYPE_VALUE = 7;
    public final Object mLock = new Object();
    public List<HomeRecommendListModel> homeRecommendListModels;

    public RecommendWholesaleListAdapter(@NonNull Context context,
                                         @NonNull List<HomeRecommendListModel> homeRecommendList,
                                         BaseTimer timer) {
        super(context, timer);
        this.homeRecommendListModels = homeRecommendList;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_VALUE;
    }

    @Override
    public int getItemViewType(int position) {
        HomeRecommendListModel homeRecommendListModel = homeRecommendListModels.get(position);
        WholesalesModel wholesalesModel = null;
        int type;
        // A sale is used only when elementType is 0 and sale is present. A type-0 row with a null
        // sale falls through to the last else and becomes VALUE_NORMAL.
        if (homeRecommendListModel.elementType == 0 && homeRecommendListModel.sale != null) {
            wholesalesModel = homeRecommendListModel.sale;
        }
        if (wholesalesModel != null) {
            // Preference wins over limit, and limit wins over group. For example, activitytype 1
            // with leavetime 30 gives VALUE_LIMIT (4). Activitytype 1 with leavetime -1 passes
            // neither isLimit nor isGroup and gives VALUE_NORMAL (1).
            if (isPreference(wholesalesModel)) {
                type = VALUE_PREFERENCE;
            } else {
                if (isLimit(homeRecommendListModel.sale)) {
                    type = VALUE_LIMIT;
                } else if (isGroup(homeRecommendListModel.sale)) {
                    type = VALUE_GROUP;
                } else {
                    type = VALUE_NORMAL;
                }
            }
        } else {
            // Rows without a sale map elementType 1, 2 and 3 to the recommend, ad and
            // three-provider layouts; any other value is shown as a normal row.
            if (homeRecommendListModel.elementType == 1) {
                type = VALUE_RECOMMEND;
            } else if (homeRecommendListModel.elementType == 2) {
                type = VALUE_RECOMMEND_AD;
            } else if (homeRecommendListModel.elementType == 3) {
                type = VALUE_RECOMMEND_THREE;
            } else {
                type = VALUE_NORMAL;
            }
        }
        return type;
    }

    @Override
    public int getCount() {
        return homeRecommendListModels != null ? homeRecommendListModels.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return homeRecommendListModels != null ? homeRecommendListModels.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HomeRecommendListModel model = homeRecommendListModels.get(position);
        WholesaleViewHolderPreference wholesaleViewHolderPreference = null;
        WholesaleViewHolderNormal wholesaleViewHolderNormal = null;
        ViewHolderRecommend viewHolderRecommend = null;
        ViewHolderRecommendAd viewHolderRecommendAd = null;
        WholesaleViewHolderLimit wholesaleViewHolderLimit = null;
        WholesaleViewHolderGroup wholesaleViewHolderGroup = null;
        ViewHolderSelfThree viewHolderSelfThree = null;
        int type = getItemViewType(position);
        // Each case casts convertView's tag to its own holder. This works because ListView reuses
        // a view only for a row of the same view type.
        switch (type) {
            case VALUE_PREFERENCE: {
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.ycg_wholesale_list_preference, null);
                    wholesaleViewHolderPreference = new WholesaleViewHolderPreference(convertView);
                    // Registered once when the holder is created; a reused holder keeps its
                    // registration and only gets new data.
                    if (timer != null) {
                        timer.addTicker(wholesaleViewHolderPreference);
                    }
                    convertView.setTag(wholesaleViewHolderPreference);
                } else {
                    wholesaleViewHolderPreference = (WholesaleViewHolderPreference) convertView.getTag();
                }

                // For preference, limit and group rows, getItemViewType has already found
                // model.sale non-null.
                wholesaleViewHolderPreference.setPreferenceData(model.sale);
            }
            break;
            case VALUE_NORMAL: {
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.ycg_wholesale_list_normal, null);
                    wholesaleViewHolderNormal = new WholesaleViewHolderNormal(convertView);
                    convertView.setTag(wholesaleViewHolderNormal);
                } else {
                    wholesaleViewHolderNormal = (WholesaleViewHolderNormal) convertView.getTag();
                }

                wholesaleViewHolderNormal.setNormalData(model.sale, onClickListener, mContext);
            }
            break;
            case VALUE_RECOMMEND: {
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.ycg_home_self_recommend_wholesale_list_layout, null);
                    viewHolderRecommend = new ViewHolderRecommend(convertView);
                    convertView.setTag(viewHolderRecommend);
                } else {
                    viewHolderRecommend = (ViewHolderRecommend) convertView.getTag();
                }

                // Recommend rows bind model.drug through setRecommendData below.
                setRecommendData(model.drug, viewHolderRecommend);
            }
            break;
            case VALUE_RECOMMEND_AD: {
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.ycg_home_self_recommend_ad_wholesale_list_layout, null);
                    viewHolderRecommendAd = new ViewHolderRecommendAd(convertView);
                    convertView.setTag(viewHolderRecommendAd);
                } else {
                    viewHolderRecommendAd = (ViewHolderRecommendAd) convertView.getTag();
                }
                // The ad row binds only model.ad's imgUrl, passing a default drawable to the
                // loader.
                ImageLoaderHelper.displayImage(model.ad.imgUrl, viewHolderRecommendAd.iv_recommend_ad_list, R.drawable.default_ad_drug_750_286);
            }
            break;
            case VALUE_LIMIT: {
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.ycg_wholesale_list_limit, null);
                    wholesaleViewHolderLimit = new WholesaleViewHolderLimit(convertView);
                    if (timer != null) {
                        timer.addTicker(wholesaleViewHolderLimit);
                    }
                    convertView.setTag(wholesaleViewHolderLimit);
                } else {
                    wholesaleViewHolderLimit = (WholesaleViewHolderLimit) convertView.getTag();
                }

                wholesaleViewHolderLimit.setNormalData(model.sale, onClickListener, mContext);
            }
            break;
            case VALUE_GROUP: {
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.ycg_wholesale_list_group, null);
                    // The group holder takes the timer directly, so no addTicker call is made
                    // here.
                    wholesaleViewHolderGroup = new WholesaleViewHolderGroup(convertView, timer);
                    convertView.setTag(wholesaleViewHolderGroup);
                } else {
                    wholesaleViewHolderGroup = (WholesaleViewHolderGroup) convertView.getTag();
                }
                wholesaleViewHolderGroup.groupLayout.set(model.sale);
                // Group rows hide their top divider and show the bottom one.
                wholesaleViewHolderGroup.groupLayout.setTopAndBottomDividerVisible(View.GONE, View.VISIBLE);
            }
            break;
            case VALUE_RECOMMEND_THREE: {
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.ycg_home_self_recommmend_list_three_layout, null);
                    viewHolderSelfThree = new ViewHolderSelfThree(convertView);
                    convertView.setTag(viewHolderSelfThree);
                } else {
                    viewHolderSelfThree = (ViewHolderSelfThree) convertView.getTag();
                }

                // The holder also gets the position. Only the row at position 0 hides its top
                // divider, and every other row shows it again after recycling.
                viewHolderSelfThree.setData(model.providers, position);
                if (position == 0) {
                    viewHolderSelfThree.divider_top.setVisibility(View.GONE);
                } else {
                    viewHolderSelfThree.divider_top.setVisibility(View.VISIBLE);
                }
            }
            break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * The drug image view's tag remembers the logo URL last loaded into it, so a recycled row
     * showing the same logo skips a new load. An empty tag or a different URL triggers
     * displayImage, and the tag is then updated.
     */
    private void setRecommendData(HomeRecommendListModel.RecommendDrugModel model, ViewHolderRecommend viewHolderRecommend) {
        if (viewHolderRecommend.iv_recommend_drug_image.getTag() == null
                || !viewHolderRecommend.iv_recommend_drug_image.getTag().toString().equals(model.logo)) {
            ImageLoaderHelper.displayImage(model.logo, viewHolderRecommend.iv_recommend_drug_image, R.drawable.default_drug_image);
            viewHolderRecommend.iv_recommend_drug_image.setTag(model.logo);
        }
        viewHolderRecommend.tv_recommend_drug_name.setText(model.drugName);
        viewHolderRecommend.tv_recommend_factory.setText(model.factory);
        // The price view receives both the highest and the lowest price.
        viewHolderRecommend.normal_recommend_price.setPrice(model.maxprice, model.minprice);
        StringUtils.appendAndSetText(new StringBuilder(), model.wholesaleNum, "", viewHolderRecommend.tv_recommend_store_num);
        // A total of 0 hides the accumulation line. Otherwise the line is filled from total
        // followed by unit and made visible, which also undoes a GONE left by an earlier row in a
        // recycled view.
        if (model.total != 0) {
            StringUtils.appendAndSetText(StringUtils.newBuilder("").append(model.total), model.unit, viewHolderRecommend.tv_recommend_accumulation);
            viewHolderRecommend.tv_recommend_accumulation.setVisibility(View.VISIBLE);
        } else {
            viewHolderRecommend.tv_recommend_accumulation.setVisibility(View.GONE);
        }
    }

    /**
     * A null list is ignored; the items are appended to the kept list, which is the same object
     * given to the constructor.
     */
    public void addData(@Nullable List<HomeRecommendListModel> homeRecommendListModels) {
        synchronized (mLock) {
            if (homeRecommendListModels != null) {
                this.homeRecommendListModels.addAll(homeRecommendListModels);
            }
        }
    }

    /**
     * Clears the kept list in place, so the caller's list object is emptied too.
     */
    public void clearData() {
        synchronized (mLock) {
            homeRecommendListModels.clear();
        }
    }

    public List<HomeRecommendListModel> getData() {
        return homeRecommendListModels;
    }

    /**
     * Looks up the drug row's child views once per inflated view, so rebinding skips findViewById.
     */
    class ViewHolderRecommend {
        public ImageView iv_recommend_drug_image;
        public TextView tv_recommend_drug_name;
        public TextView tv_recommend_factory;
        public NormalPriceView normal_recommend_price;
        public TextView tv_recommend_store_num;
        public TextView tv_recommend_accumulation;

        public ViewHolderRecommend(View convertView) {
            iv_recommend_drug_image = convertView.findViewById(R.id.iv_recommend_drug_image);
            tv_recommend_drug_name = convertView.findViewById(R.id.tv_recommend_drug_name);
            tv_recommend_factory = convertView.findViewById(R.id.tv_recommend_factory);
            normal_recommend_price = convertView.findViewById(R.id.normal_recommend_price);
            tv_recommend_store_num = convertView.findViewById(R.id.tv_recommend_store_num);
            tv_recommend_accumulation = convertView.findViewById(R.id.tv_recommend_accumulation);
        }
    }

    /**
     * Holds the single image view of an ad row.
     */
    class ViewHolderRecommendAd {
        public ImageView iv_recommend_ad_list;

        public ViewHolderRecommendAd(View convertView) {
            iv_recommend_ad_list = convertView.findViewById(R.id.iv_recommend_ad_list);
        }
    }
}
