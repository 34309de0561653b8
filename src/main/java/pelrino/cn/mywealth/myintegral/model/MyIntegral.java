/*
 * One points record read by MyIntegralAdapter: time, description, point text and status.
 */
package pelrino.cn.mywealth.myintegral.model;

import com.eltetor.core.BaseModel;

public class MyIntegral extends BaseModel {
    public int id;
    public int integralnum;
    public int gaintegral;
    public int payintegral;
    public String status="";//状态
    public Long updatetime;//获得时间
    public String point="";//积分
    public String pointdescription="";//积分描述
}
