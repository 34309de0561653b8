/*
 * Lists the filter choices a search result offers. Categories and delivery types each carry a
 * count next to their name and id or code, while brands and places of origin are plain string
 * lists.
 */
package pelrino.cn.yaocaigou.more.glogo.widget.filter.model;

import com.eltetor.core.BaseModel;

import java.util.List;

public class GloGoSearchFilterModel extends BaseModel {

    public List<ClassifyList> classifyList;

    //品牌
    public List<String> brandList;

    //配送方式
    public List<DeliverTypeName> deliverTypeList;

    //产地
    public List<String> prodPlaceList;


    //品种列表
    public static class ClassifyList extends BaseModel {
        public String classifyName;
        public String classifyId;
        public int count;
    }

    //配送方式
    public static class DeliverTypeName extends BaseModel {
        public String deliverTypeName;
        public int deliverType;
        public int count;
    }
}
