package com.welvilio.agent.android.business.entity;

import java.util.List;

/**
 * 以客户唯一标识归并的自定义业务内容
 */
public class DefinedInfoBean {
    public String mCustomerUniqueFlag;
    public List<DefinedContentBean> mDefinedContentBeans;
}
