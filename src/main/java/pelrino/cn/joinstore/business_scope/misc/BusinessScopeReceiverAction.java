package pelrino.cn.joinstore.business_scope.misc;

/**
 * 经营范围
 * 供广播使用的常量配置类
 */
public class BusinessScopeReceiverAction {
    /**我的经营范围页面信息需要更新*/
    public static final String RECEIVER_ACTION_MY_BUSINESS_SCOPE_UPDATE = "action_my_business_scope_update";
}
