package pelrino.cn.yaocaigou.more.glogo.search.model;

import pelrino.cn.yaocaigou.model.GetWholesaleListByTypeNetModel;

/**
 * @des 搜索返回的结果列表model 和悦采购公用一个
 */
public class GloGoSearchResultModel extends GetWholesaleListByTypeNetModel {

}
