/*
 * Wraps one ProductDetail and derives the detail screen's display state from it: stock, sold-out,
 * controlled-sale and flash-sale flags, texts from app resources, and View visibility constants.
 * Most checks branch on activitytype. Types 2 and 8 share the seckill path, 1 and 4 use
 * bottomprice, and 0 uses cashback. Many getters parse activitytype or read lists without null
 * checks, so a mapped detail should be set with setProductDetail first. getCashBackVisibility,
 * isPackageSale, getSaleRecord and updateAdd2CartStatus also write back into the model.
 */
package pelrino.cn.yaocaigou.component.productdetail.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.eltetor.TITApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pelrino.cn.R;
import pelrino.cn.advertisement.model.AdListDetailModel;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.webview.WebViewManager;
import pelrino.cn.yaocaigou.component.productdetail.model.ProductDetail;
import pelrino.cn.yaocaigou.component.productdetail.widget.ProductDetailHorizontalScrollView;
import pelrino.cn.yaocaigou.model.PackageModel;
import pelrino.cn.yaocaigou.model.WholesalesModel;

/**
 * 项目名 yaocaigou App
 * 类描述 处理商品详情数据的帮助类
 */

public class YCGProductDetailHelper {
    /**
     * setProductDetail replaces this reference, and every getter reads the current instance.
     */
    public ProductDetail productDetail = new ProductDetail();

    /**
     * 断货的状态就是normal_state==1
     */
    public boolean isLack() {
        return productDetail.normal_state == 1;
    }

    public boolean isUnLack() {
        return productDetail.normal_state == 0;
    }

    public boolean isSaleSoon() {
        // Uses string equality, so activitytype must be non-null. For example, "0" with
        // normal_state 2 gives true, while "2" with normal_state 2 gives false.
        return !productDetail.activitytype.equals(String.valueOf(2)) && !productDetail.activitytype.equals(String.valueOf(8)) && productDetail.normal_state == 2;
    }

    public void setProductDetail(ProductDetail productDetail) {
        this.productDetail = productDetail;
    }

    public ProductDetail getProductDetail() {
        return productDetail;
    }

    public int getLimitSaleVisibility() {
        // Integer.parseInt throws NumberFormatException for a null or non-numeric activitytype,
        // and it is not caught here.
        int activitytype = Integer.parseInt(productDetail.activitytype);
        return activitytype == 2 || activitytype == 8 ? View.VISIBLE : View.GONE;
    }

    /**
     * Gives the buy-now text when isLimitNotSale is false. Otherwise it maps state "1", "2" and
     * "3" to the beginning, over and nothing-left texts, a null state to buy-now, and any other
     * state, including "0", to an empty string.
     */
    public String getLimitSaleString() {
        if (isLimitNotSale()) {
            String state = productDetail.state;
            if (state == null) {
                return TITApplication.mInstance.getString(R.string.buy_now);
            }
            switch (state) {
                case "1":
                    return TITApplication.mInstance.getString(R.string.beginning);
                case "2":
                    return TITApplication.mInstance.getString(R.string.over);
                case "3":
                    return TITApplication.mInstance.getString(R.string.nothing_left);
                default:
                    return "";
            }
        }
        return TITApplication.mInstance.getString(R.string.buy_now);
    }

    /**
     * 极速抢和新人专享才有的状态，0-未开始 1-已开始 2-已结束 3-已抢完
     */
    public boolean isLimitNotSale() {
        // Returns false for any type other than 2 or 8. For those two types it returns true when
        // leavetime is 0 or unparsable, or when state is not "0". For example, leavetime "3600"
        // with state "0" gives false, so getLimitSaleString shows buy-now.
        int activitytype = Integer.parseInt(productDetail.activitytype);
        if (activitytype != 2 && activitytype != 8) {
            return false;
        }

        long leavetime = 0;
        // A null seckill or a non-numeric leavetime throws inside the try, which leaves leavetime
        // at 0.
        try {
            leavetime = Long.parseLong(productDetail.seckill.leavetime);
        } catch (Exception e) {
            e.getStackTrace();
        }

        // Short-circuits, so state is read only when leavetime is non-zero.
        return leavetime == 0 || !productDetail.state.equals("0");
    }

    public boolean isAddedToCart() {
        try {
            // Any exception while reading joinCarMap also yields false.
            return productDetail.joinCarMap != null && productDetail.joinCarMap.joinedAmount != 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public int getMedicineInfoVisibility() {
        return productDetail.sale_type != 2 ? View.VISIBLE : View.GONE;
    }

    public int getPackageVisibility() {
        // packageinfo must be non-null when sale_type is 2, because size() is called on it.
        return productDetail.sale_type == 2 && productDetail.packageinfo.size() > 0 ? View.VISIBLE : View.GONE;
    }

    /**
     * Converts each raw map in packageinfo into a PackageModel in list order. packageinfo must be
     * non-null, and every element must be a Map for the cast to succeed.
     */
    public ArrayList<PackageModel> getPackageList() {
        ArrayList<PackageModel> items = new ArrayList<>();
        if (productDetail.packageinfo.size() > 0)
            for (Object obj : productDetail.packageinfo) {
                PackageModel item = new PackageModel();
                item.setModelByMap((Map) obj);
                items.add(item);
            }
        return items;
    }

    public List<String> getImageUrlList() {
        return productDetail.imagelist;
    }

    /**
     * Wraps each image address in an AdListDetailModel in list order. imagelist must be non-null.
     */
    public List<AdListDetailModel> getImageList() {
        List<AdListDetailModel> list = new ArrayList<>();
        if (productDetail.imagelist.size() > 0)
            for (int i = 0; i < productDetail.imagelist.size(); i++) {
                AdListDetailModel item = new AdListDetailModel();
                item.imgUrl = productDetail.imagelist.get(i);
                list.add(item);
            }
        return list;
    }

    /**
     * For activitytype 0 it parses the raw cashback map into a CashBack and overwrites
     * productDetail.wholesaleprices with its tiers before returning VISIBLE. Every other type
     * returns GONE and leaves the model unchanged.
     */
    public int getCashBackVisibility() {
        if (Integer.parseInt(productDetail.activitytype) == 0) {
            ProductDetail.CashBack cashBack = new ProductDetail.CashBack();
            cashBack.setModelByMap(productDetail.cashback);
            productDetail.wholesaleprices = cashBack.wholesaleprices;
            // Type 0 shows the cashback section.
            return View.VISIBLE;
        } else {
            return View.GONE;
        }
    }

    public String getSaleOutAndLackString() {
        // Only the sold-out case gets a resource text. Every other state returns the literal
        // "...".
        if (isSoldOut()) {
            return TITApplication.mInstance.getString(R.string.item_reomved);
        }

        return "...";
    }

    public String getSaleSoonString() {
        return TITApplication.mInstance.getString(R.string.label_state_putAway_soon_);
    }

    public String getInsufficientRepertoryString() {
        if (isLack()) {
            return TITApplication.mInstance.getString(R.string.repertory_lack);
        }

        return "";
    }

    public int getPromoteCounterVisibility() {
        int activitytype = Integer.parseInt(productDetail.activitytype);
        return activitytype == 2 || activitytype == 8 ? View.VISIBLE : View.GONE;
    }

    public ProductDetail.SaleInfo getSaleRecord() {
        productDetail.saleRecord.unit = productDetail.unit;
        return productDetail.saleRecord;
    }

    public boolean hasRecord() {
        return productDetail.saleRecord != null && productDetail.saleRecord.records != null && productDetail.saleRecord.records.size() != 0;
    }

    public String getUnitPrice() {
        // A controlled sale shows the controlled-sale text in place of any price. Otherwise
        // DecimalUtil.formatMoney formats priceWithoutTax.
        if (isControlSale()) {
            return TITApplication.mInstance.getString(R.string.sell_controll);
        } else {
            return DecimalUtil.formatMoney(productDetail.priceWithoutTax);
        }
    }

    public int getUnitVisibility() {
        // INVISIBLE keeps the unit's layout space while it is hidden, unlike GONE.
        return isControlSale() ? View.INVISIBLE : View.VISIBLE;
    }

    public int getNormalSubmitVisibility() {
        int activitytype = Integer.parseInt(productDetail.activitytype);
        // Hidden for types 2 and 8, and hidden whenever isSoldOut is true.
        return activitytype == 2 || activitytype == 8 || isSoldOut() ? View.GONE : View.VISIBLE;
    }

    /**
     * state 状态：0:已上架；1:已下架；2:该品规不存在；3商品已售罄【对非极速抢和新人专享有效】
     * 不等于0或者3就表示下架
     */
    public boolean isSoldOut() {
        // For example, state "1" with type "0" gives true, state "3" gives false, and a null state
        // with type "0" gives true. activitytype must be non-null.
        return !"0".equals(productDetail.state) && !productDetail.activitytype.equals(String.valueOf(2))
                && !productDetail.activitytype.equals(String.valueOf(8)) && !"3".equals(productDetail.state);
    }

    public int getOlePriceVisibility() {
        // Values of 0 or less hide the old price.
        return productDetail.old_price > 0 ? View.VISIBLE : View.GONE;
    }

    public int getProviderArrowVisibility() {
        return productDetail.providertype == 0 ? View.GONE : View.VISIBLE;
    }

    /**
     * 客服入口：商家开通了IM才显示
     */
    public int getCustomerServiceVisibility() {
        return (productDetail.imInfo != null && productDetail.imInfo.is_im) ? View.VISIBLE : View.GONE;
    }

    public int getPromotionTipsVisibility() {
        int activiytype = Integer.parseInt(productDetail.activitytype);
        // Shows the tips only when the activity's own object exists with a non-empty note:
        // bottomprice for types 1 and 4, seckill for 2 and 8. getPromotionTips picks the note text
        // the same way.
        if ((activiytype == 1) || (activiytype == 4)) {
            if (productDetail.bottomprice == null || productDetail.bottomprice.note == null || TextUtils.isEmpty(productDetail.bottomprice.note)) {
                return View.GONE;
            } else {
                return View.VISIBLE;
            }
        } else if ((activiytype == 2) || (activiytype == 8)) {
            if (productDetail.seckill == null) {
                return View.GONE;
            }

            if (productDetail.seckill.note == null || TextUtils.isEmpty(productDetail.seckill.note)) {
                return View.GONE;
            } else {
                return View.VISIBLE;
            }
        }

        return View.GONE;
    }

    public int getLineAbovePromotionTipsVisibility() {
        // Calls both visibility getters, so their preconditions on activitytype and packageinfo
        // apply here too.
        if (getPromotionTipsVisibility() == View.VISIBLE && getPackageVisibility() == View.VISIBLE) {
            return View.VISIBLE;
        }

        return View.GONE;
    }

    public boolean isPackageSale() {
        // Besides the check, for sale_type 2 it replaces druginfo with an empty DrugInfo, dropping
        // any parsed drug data, before returning true.
        if (productDetail.sale_type == 2) {
            productDetail.druginfo = new ProductDetail.DrugInfo();
            return true;
        }

        return false;
    }

    public int getSaleOutVisibility() {
        return isSoldOut() ? View.VISIBLE : View.GONE;
    }

    /**
     * 极速抢/新人专享才会显示这个倒计时
     */
    public int getCountDownTimerVisibilty() {
        // Depends only on leaveBeginTime being above 0, not on activitytype.
        if (productDetail.seckill != null && productDetail.seckill.leaveBeginTime > 0) {
            return View.VISIBLE;
        } else {
            return View.GONE;
        }
    }

    public int getDeliveryPolicyVisibility() {
        return CommonUtil.isStringEmpty(productDetail.delivery_policy) ? View.GONE : View.VISIBLE;
    }

    public int getDeliveryProviderLineVisibility() {
        // The line stays visible if either the provider name or the delivery policy is non-empty.
        return CommonUtil.isStringEmpty(productDetail.deliveryProviderName) && CommonUtil.isStringEmpty(productDetail.delivery_policy) ? View.GONE : View.VISIBLE;
    }

    public int getDeliveryProviderNameVisibility() {
        return CommonUtil.isStringEmpty(productDetail.deliveryProviderName) ? View.GONE : View.VISIBLE;
    }

    /**
     * 未下架且控销时隐藏底部提交区域
     */
    public int getSubmitContentVisibility() {
        // For example, is_control 1 with state "0" and type "0" hides it, while is_control 1 with
        // state "1" shows it.
        if (!isSoldOut() && isControlSale()) {
            return View.GONE;
        } else {
            return View.VISIBLE;
        }
    }

    public int isScanInfoDisplay() {
        if (TextUtils.isEmpty(productDetail.hasSaomaEvent)) {
            return View.GONE;
        }

        return View.VISIBLE;
    }

    public boolean isControlSale() {
        // Also returns false when productDetail itself is null.
        return productDetail != null && productDetail.is_control == 1;
    }

    public void updateAdd2CartStatus(int status) {
        // Writes into the shared model, so later reads of bottomprice.joinstatus see the new
        // status. bottomprice must be non-null.
        productDetail.bottomprice.joinstatus = status;
    }

    public boolean hasPushAdUrl() {
        // push_ad_url must be non-null. Any non-empty value, even whitespace, counts as present.
        return !productDetail.push_ad_url.equals("");
    }

    public void jump2Ad(Context context) {
        if (hasPushAdUrl()) {
            WebViewManager.enterWebView(context, productDetail.push_ad_jump);
        }
    }

    public String getPromotionTips() {
        // Returns bottomprice.note for types 1 and 4 and seckill.note for types 2 and 8 when that
        // note is non-empty, else an empty string. For example, type 4 with note "X" gives "X",
        // and type 0 gives "".
        int activiytype = Integer.parseInt(productDetail.activitytype);
        String strTips = "";
        if ((activiytype == 1) || (activiytype == 4)) {
            if (productDetail.bottomprice == null) {
                return strTips;
            } else if (CommonUtil.isStringNotEmpty((productDetail.bottomprice.note))) {
                strTips = productDetail.bottomprice.note;
            }
        }
        if ((activiytype == 2) || (activiytype == 8)) {
            if (productDetail.seckill != null && CommonUtil.isStringNotEmpty((productDetail.seckill.note))) {
                strTips = productDetail.seckill.note;
            }
        }
        return strTips;
    }

    /**
     * 添加水平滚动广告
     *
     * @param mContext
     * @return
     */
    public View addHorizontalAd(Context mContext, List<WholesalesModel> wholesales) {
        // Returns null rather than an empty view when there are no wholesales, so callers must
        // check before adding it to a layout.
        if (wholesales == null || wholesales.size() == 0) return null;
        ProductDetailHorizontalScrollView view = new ProductDetailHorizontalScrollView(mContext);
        view.setData(wholesales);
        return view;
    }
}
