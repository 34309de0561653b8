/*
 * Model filled by PersonWebHelper.getMyProxy. status should match one of the MY_PROXY_STATE
 * constants, whose numbers do not follow their listing order: reject is 3 and pass is 2.
 */
package pelrino.cn.personcenter.model;

import com.eltetor.core.BaseModel;

/**
 * 我的申请接口列表Model
 * @className MyProxyModel
 *
 */
public class MyProxyModel extends BaseModel
{

    /********************* 宣传员状态定义 ***********************/
    /** 审核中 */
    public final static int MY_PROXY_STATE_CHECKING     = 1;
    /** 审核未通过 */
    public final static int MY_PROXY_STATE_REJECT       = 3;
    /** 审核通过 */
    public final static int MY_PROXY_STATE_PASS         = 2;

    public String factory;

    /**
     * 图片地址
     */
    public String imageUrl;

    /**
     * 活动名称
     */
    public String name;

    /**
     * 状态
     */
    public int status;

    /**
     * 活动ID
     */
    public int wsId;


}
