package pelrino.cn.joinstore.business_scope.model.bean;

/**
 * 经营范围
 * 经营范围修改界面的初始数据的bean类
 */
public class BusinessScopeSelectInitBean {

    /**是否被选中*/
    public boolean chose = false;
}
