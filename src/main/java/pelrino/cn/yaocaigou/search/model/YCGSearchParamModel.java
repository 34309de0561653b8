/*
 * Carries the query state for a purchase search: paging kept as strings, keyword, category, store,
 * filter fields and analytics properties in saProps. clearDrugFilterParams resets specs and the
 * sale and stock flags. isHadFiltered reports whether any of factory names, specs, excellent tags
 * or the two flags is set. resetSaProps returns the analytics properties to their defaults.
 */
package pelrino.cn.yaocaigou.search.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import pelrino.cn.base.filter.model.FilterOptionItemModel;
import pelrino.cn.base.search.core.BaseSearchParamModel;

public class YCGSearchParamModel extends BaseSearchParamModel {

    public static final int PROMOTION_FALSE = 0;
    public static final int PROMOTION_TRUE = 1;
    public static final int SUFFICIENT_FALSE = 0;
    public static final int SUFFICIENT_TRUE = 1;

    /**
     * Kept as text; YCGSearch parses page with Integer.valueOf and compares it with "1", so it
     * must hold a plain number.
     */
    public String page = "0";
    public String pagesize = "10";
    public String searchkey="";
    public String sort;
    public String provider_filter;
    public String classify_id = "";
    public String classifyFilter;
    public int provider_id = 0;//0:来自所有门店的数据
    public String operationtype = "1";
    public int elevatedId;//推荐活动id
    public String tagId = "";
    public String factoryNames = "";
    public String specs = "";
    public String excellentTags;
    public int mustStockAvailable = 0;
    public int onSale = 0;
    public int wsNoteDetailId;
    public List<FilterOptionItemModel> filterList = new ArrayList<>();
    public String classifyName = "";
    public int drugId = -1;//药品id
    public YCGLabelParamModel mLabel;
    public String commonName="";
    public SaProps saProps = new SaProps();//神策埋点用的基本属性

    public static class SaProps implements Serializable {

        public String input = "";//点击的搜索词
        public boolean isHistoryWord = false;//是否为历史搜索
        public boolean isAssociateWord = false;//是否为联想词
        public boolean isScanSearch = false;//是否为扫一扫搜索
        /**
         * -99 marks no position; YCGSearch leaves associateWordNum out of its event while it holds
         * this value.
         */
        public int associateWordNum = -99;//联想词位置
        public int queryNum;//查询的条数
    }

    /**
     * 清除搜索过滤条件
     */
    public void clearDrugFilterParams() {
        // factoryNames and excellentTags are left as they are, so isHadFiltered can still return
        // true after this call.
        specs = "";
        onSale = 0;
        mustStockAvailable = 0;
    }

    //当前搜索列表是否经过过滤
    public boolean isHadFiltered() {
        // For example, empty factoryNames, specs and excellentTags with onSale 1 give true.
        return !TextUtils.isEmpty(factoryNames) || !TextUtils.isEmpty(specs) || !TextUtils.isEmpty(excellentTags) || onSale == 1 || mustStockAvailable == 1;
    }

    public void resetSaProps() {
        saProps.input = "";
        saProps.isHistoryWord = false;
        saProps.isAssociateWord = false;
        saProps.isScanSearch = false;
        saProps.associateWordNum = -99;
        saProps.queryNum = 0;
    }
}
