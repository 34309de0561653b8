/*
 * Wraps one ProductDetail and turns its raw fields into display decisions for a product-detail
 * screen: View visibility constants, strings from the application's resources, and lists adapted
 * for image banners and package rows. Callers set the detail with setProductDetail, and every
 * query reads the current object, so replacing it changes later answers. Several checks build on
 * others: submit, normal-submit and limit-sale text rely on isSoldOut, isControlSale and
 * isLimitNotSale, and the divider above promotion tips relies on both tips and package visibility.
 * activitytype is a numeric string that many methods parse, with 2 routing to the seckill fields.
 * A few queries also write back into the detail.
 */
package pelrino.cn.yaocaigou.component.productdetail.workshop;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pelrino.cn.R;
import pelrino.cn.YaoShiBangApplication;
import pelrino.cn.advertisement.model.AdListDetailModel;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.webview.WebViewManager;
import pelrino.cn.yaocaigou.component.productdetail.model.ProductDetail;
import pelrino.cn.yaocaigou.component.productdetail.widget.ProductDetailHorizontalScrollView;
import pelrino.cn.yaocaigou.model.PackageModel;

public class YCGProductDetailWorkshop {

    /**
     * Starts as an empty detail rather than null.
     */
    private ProductDetail productDetail = new ProductDetail();

    public ProductDetail getProductDetail() {
        return productDetail;
    }

    public void setProductDetail(ProductDetail productDetail) {
        this.productDetail = productDetail;
    }

    /**
     * Returns null when discovery is null or empty, so callers must check before adding the view;
     * otherwise a new scroller is built on each call.
     */
    public View addHorizontalAd(Context context) {
        View view = null;
        if (productDetail.discovery!=null && productDetail.discovery.size() != 0) {
            ProductDetailHorizontalScrollView mProductDetailHorizontalScrollView = new ProductDetailHorizontalScrollView(context);
            mProductDetailHorizontalScrollView.setData(productDetail.discovery);
            view = mProductDetailHorizontalScrollView;
        }
        return view;
    }

    /**
     * True only when state is not "0" and activitytype is not "2": state "1" with activitytype "0"
     * counts as sold out, while state "1" with activitytype "2" does not. activitytype must be
     * non-null because equals is called on it.
     */
    public boolean isSoldOut() { //是否商品已下架
        return !"0".equals(productDetail.state) && !productDetail.activitytype.equals("2");
    }

    public String getSaleOutAndLackString() {
        // The text for an item that is not sold out is a literal ellipsis, not a resource.
        return this.isSoldOut() ? YaoShiBangApplication.getInstance().getString(R.string.item_reomved) : "...";
    }

    public int getSaleOutVisibility() {

        return this.isSoldOut() ? View.VISIBLE : View.GONE;
    }

    public boolean isLack() {

        return productDetail.normal_state == 1;
    }

    public String getInsufficientRepertoryString() {
        String str = "";
        if (this.isLack())
            str = YaoShiBangApplication.getInstance().getString(R.string.repertory_lack);
        return str;
    }

    public int getInsufficientRepertoryVisibility() {
        return this.isLack() ? View.VISIBLE : View.GONE;
    }

    /**
     * isUnLack, isLack and isSaleSoon test normal_state against 0, 1 and 2, so at most one of them
     * is true for a given value.
     */
    public boolean isUnLack() {

        return productDetail.normal_state == 0;
    }


    public boolean isSaleSoon() {
        return !productDetail.activitytype.equals("2") && productDetail.normal_state == 2;
    }

    public String getSaleSoonString() {
        return YaoShiBangApplication.getInstance().getString(R.string.label_state_putAway_soon_);
    }

    /**
     * Also returns false when no detail is set.
     */
    public boolean isControlSale() {

        return productDetail != null && productDetail.is_control == 1;
    }

    /**
     * A controlled item shows a fixed label in place of the price; otherwise priceWithoutTax is
     * formatted through DecimalUtil.formatMoney.
     */
    public String getUnitPrice() {
        String str = "";
        if (this.isControlSale()) {
            str = YaoShiBangApplication.getInstance().getString(R.string.sell_controll);
        } else {
            str = DecimalUtil.formatMoney(productDetail.priceWithoutTax);
        }
        return str;
    }

    /**
     * INVISIBLE rather than GONE keeps the unit view's space when the label replaces the price.
     */
    public int getUnitVisibility(){
        return this.isControlSale() ? View.INVISIBLE : View.VISIBLE;
    }


    /**
     * False if saleRecord or its records list is null or the list is empty; check this before
     * getSaleRecord, which dereferences saleRecord.
     */
    public boolean hasRecord() {

        return !(productDetail.saleRecord == null ||
                productDetail.saleRecord.records == null ||
                productDetail.saleRecord.records.size() == 0);
    }

    /**
     * Copies the product's unit into the sale record on every call, then returns that same record
     * object rather than a copy.
     */
    public ProductDetail.SaleInfo getSaleRecord() {
        productDetail.saleRecord.unit = productDetail.unit;
        return productDetail.saleRecord;
    }

    /**
     * Hidden only for a controlled item that is not sold out; a sold-out controlled item still
     * shows the submit content.
     */
    public int getSubmitContentVisibility() {
        if (!this.isSoldOut() && this.isControlSale())
            return View.GONE;
        else
            return View.VISIBLE;
    }


    /**
     * Integer.parseInt throws NumberFormatException when activitytype is not numeric, and the same
     * holds for every method here that parses it.
     */
    public int getPromoteCounterVisibility() {
        return Integer.parseInt(productDetail.activitytype) == 2 ? View.VISIBLE : View.GONE;
    }

    /**
     * For activitytype 2, a leavetime that fails to parse counts as 0; because the catch takes any
     * Exception, a null seckill lands there too. The item is then flagged not on sale when
     * leavetime is 0 or state is anything but "0", so leavetime "3600" with state "0" returns
     * false and getLimitSaleString gives buy_now.
     */
    public boolean isLimitNotSale() {

        boolean isLimitNotSale = false;

        if (Integer.parseInt(productDetail.activitytype) == 2) {//如果是抢购
            long leavetime; //抢购开始时间
            try {
                leavetime = Long.parseLong(productDetail.seckill.leavetime);
            } catch (Exception e) {
                leavetime = 0;
                e.getStackTrace();
            }

            if (leavetime == 0 || !productDetail.state.equals("0"))//=0抢购开始   不为0距离抢购开始还有一段时间   !0还要多久结束
                isLimitNotSale = true;
        }
        return isLimitNotSale;
    }

    public int getLimitSaleVisibility() {
        return Integer.parseInt(productDetail.activitytype) == 2 ? View.VISIBLE : View.GONE;
    }

    /**
     * When the item is not on sale, states "1", "2" and "3" pick their strings; any other state,
     * such as "0" reached because leavetime is 0, returns an empty string.
     */
    public String getLimitSaleString() {
        String str = "";
        if (isLimitNotSale()) {
            switch (productDetail.state) {
                case "1":
                    str = YaoShiBangApplication.getInstance().getString(R.string.beginning);
                    break;

                case "2":
                    str = YaoShiBangApplication.getInstance().getString(R.string.over);
                    break;

                case "3":
                    str = YaoShiBangApplication.getInstance().getString(R.string.nothing_left);
                    break;
            }

        } else {
            str = YaoShiBangApplication.getInstance().getString(R.string.buy_now);
        }
        return str;
    }

    /**
     * Types 1 and 4 read bottomprice.note and type 2 reads seckill.note; the tips show only when
     * that object and its note are present and the note is not empty. Every other type, including
     * 0, hides them.
     */
    public int getPromotionTipsVisibility() {
        int promotionTipsVisibility;
        int activityType = Integer.parseInt(productDetail.activitytype);
        switch (activityType) {
            case 1:
                if (productDetail.bottomprice != null) {
                    if (productDetail.bottomprice.note != null) {
                        if (TextUtils.isEmpty(productDetail.bottomprice.note)) {
                            promotionTipsVisibility = View.GONE;
                        } else {
                            promotionTipsVisibility = View.VISIBLE;
                        }
                    } else {
                        promotionTipsVisibility = View.GONE;
                    }
                } else {
                    promotionTipsVisibility = View.GONE;
                }
                break;
            case 2:
                if (productDetail.seckill != null) {
                    if (productDetail.seckill.note != null) {
                        if (TextUtils.isEmpty(productDetail.seckill.note)) {
                            promotionTipsVisibility = View.GONE;
                        } else {
                            promotionTipsVisibility = View.VISIBLE;
                        }
                    } else {
                        promotionTipsVisibility = View.GONE;
                    }
                } else {
                    promotionTipsVisibility = View.GONE;
                }
                break;
            case 4:
                if (productDetail.bottomprice != null) {
                    if (productDetail.bottomprice.note != null) {
                        if (TextUtils.isEmpty(productDetail.bottomprice.note)) {
                            promotionTipsVisibility = View.GONE;
                        } else {
                            promotionTipsVisibility = View.VISIBLE;
                        }
                    } else {
                        promotionTipsVisibility = View.GONE;
                    }
                } else {
                    promotionTipsVisibility = View.GONE;
                }
                break;
            case 0:
            default:
                promotionTipsVisibility = View.GONE;
                break;
        }
        return promotionTipsVisibility;
    }

    /**
     * Follows the same type split as getPromotionTipsVisibility: types 1 and 4 take
     * bottomprice.note, type 2 takes seckill.note, and any other type yields an empty string.
     */
    public String getPromotionTips() {
        int activityType = Integer.parseInt(productDetail.activitytype);
        String activity = "";
        switch (activityType) {
            case 1:
            case 4:
                if (productDetail.bottomprice == null)
                    return "";
                if (CommonUtil.isStringNotEmpty(productDetail.bottomprice.note))
                    activity = productDetail.bottomprice.note;
                break;
            default:
                break;

        }
        // Like the visibility check, a missing seckill leaves the tips empty.
        if (activityType == 2 && productDetail.seckill != null && CommonUtil.isStringNotEmpty(productDetail.seckill.note))
            activity = productDetail.seckill.note;


        return activity;
    }


    /**
     * Visible only for items that are not seckill items and are not sold out; seckill items get
     * the limit-sale controls, which getLimitSaleVisibility shows for type 2.
     */
    public int getNormalSubmitVisibility() {
        return Integer.parseInt(productDetail.activitytype) != 2 && !this.isSoldOut()
                ? View.VISIBLE : View.GONE;
    }

    /**
     * push_ad_url decides whether to jump, but push_ad_jump is the address opened in the web view.
     */
    public void jump2Ad(Context context) {
        if (this.hasPushAdUrl()) {
            WebViewManager.enterWebView(context, productDetail.push_ad_jump, false);
        }
    }


    /**
     * push_ad_url must be non-null because equals is called on it.
     */
    public boolean hasPushAdUrl() {
        return !(productDetail.push_ad_url.equals(""));
    }


    /**
     * Visible only while seckill.leaveBeginTime is positive; zero or a negative value hides the
     * countdown.
     */
    public int getCountDownTimerVisibilty() {
        int visibility = View.VISIBLE;
        if (productDetail.seckill.leaveBeginTime > 0) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }
        return visibility;
    }

    public int isScanInfoDisplay() {
        return TextUtils.isEmpty(productDetail.hasSaomaEvent) ? View.GONE : View.VISIBLE;
    }

    /**
     * The divider shows only when both the promotion tips and the package section show, so either
     * one alone hides it.
     */
    public int getLineAbovePromotionTipsVisibility() {
        return (getPromotionTipsVisibility() == View.VISIBLE && getPackageVisibility() == View.VISIBLE) ? View.VISIBLE : View.GONE;
    }

    public int getDeliveryPolicyVisibility() {
        return CommonUtil.isStringEmpty(productDetail.delivery_policy) ? View.GONE : View.VISIBLE;
    }

    public int getMedicineInfoVisibility() {
        return productDetail.sale_type != 2 ? View.VISIBLE : View.GONE;
    }

    public int getDeliveryProviderNameVisibility() {
        return CommonUtil.isStringEmpty(productDetail.deliveryProviderName) ? View.GONE : View.VISIBLE;
    }

    /**
     * Hidden only when both the provider name and the delivery policy are empty; either one keeps
     * the line.
     */
    public int getDeliveryProviderLineVisibility() {
        return (CommonUtil.isStringEmpty(productDetail.deliveryProviderName) && CommonUtil.isStringEmpty(productDetail.delivery_policy)) ? View.GONE : View.VISIBLE;
    }

    public int getProviderArrowVisibility() {
        return productDetail.providertype == 0 ? View.GONE : View.VISIBLE;
    }

    /**
     * Any old_price above 0, read as a double, shows the old price.
     */
    public int getOlePriceVisibility() {
        return productDetail.old_price.doubleValue() > 0 ? View.VISIBLE : View.GONE;
    }

    /**
     * Wraps each image URL, in order, in a new AdListDetailModel that has only imgUrl set; an
     * empty list gives an empty result, while getImageUrlList returns the detail's own list.
     */
    public List<AdListDetailModel> getImageList() {
        List<AdListDetailModel> dataModles = new ArrayList<AdListDetailModel>();
        if (productDetail.imagelist.size() > 0) {
            for (int i = 0; i < productDetail.imagelist.size(); i++) {
                AdListDetailModel row = new AdListDetailModel();
                row.imgUrl = productDetail.imagelist.get(i);
                dataModles.add(row);
            }
        }
        return dataModles;
    }

    public List<String> getImageUrlList() {
        return productDetail.imagelist;
    }

    public int getDiscoveryVisibility() {
        return productDetail.discovery.size() == 0 ? View.GONE : View.VISIBLE;
    }

    /**
     * Any joinedAmount other than 0 counts as added; an exception is caught and printed, and the
     * result stays false.
     */
    public boolean isAddedToCart() {

        boolean isAddedInCart = false;
        try {
            if (productDetail.joinCarMap != null && productDetail.joinCarMap.joinedAmount != 0) {
                isAddedInCart = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isAddedInCart;
    }

    /**
     * Writes bottomprice.joinstatus, not joinCarMap, so this call does not change what
     * isAddedToCart reports.
     */
    public void updateAdd2CartStatus(int status) {
        productDetail.bottomprice.joinstatus = status;
    }

    /**
     * Has a side effect: for sale_type 2 each call replaces druginfo with a fresh DrugInfo,
     * dropping the previous one.
     */
    public boolean isPackageSale() {
        boolean isPackageSaleItem = false;
        if (productDetail.sale_type == 2) {

            isPackageSaleItem = true;
            productDetail.druginfo = new ProductDetail.DrugInfo();

        }
        return isPackageSaleItem;
    }

    public int getPackageVisibility() {
        return productDetail.sale_type == 2 && productDetail.packageinfo.size() > 0 ? View.VISIBLE : View.GONE;
    }

    /**
     * Each packageinfo entry is cast to Map and converted by PackageModel.setModelByMap, so an
     * entry that is not a Map throws ClassCastException.
     */
    public ArrayList<PackageModel> getPackageList() {
        ArrayList<PackageModel> dataModles = new ArrayList<PackageModel>();
        if (productDetail.packageinfo.size() > 0) {
            for (Object s : productDetail.packageinfo) {
                Map info = (Map) s;
                PackageModel row = new PackageModel();
                row.setModelByMap(info);
                dataModles.add(row);
            }
        }
        return dataModles;
    }

    /**
     * Only activitytype 0 does any work: it returns INVISIBLE and copies the wholesaleprices
     * parsed from the cashback map into productDetail. Every other type returns GONE with no
     * write, so call this before reading wholesaleprices.
     */
    public int getCashBackVisibility() {
        int visibility = View.GONE;
        int activityType = Integer.parseInt(productDetail.activitytype);
        switch (activityType) {
            case 0:
                visibility = View.INVISIBLE;
                ProductDetail.CashBack wholesale = new ProductDetail.CashBack();
                wholesale.setModelByMap(productDetail.cashback);
                productDetail.wholesaleprices = wholesale.wholesaleprices;
                break;
        }
        return visibility;
    }
}
