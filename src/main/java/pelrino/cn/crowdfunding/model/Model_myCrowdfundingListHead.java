/*
 * Holds the summary header of the user's crowdfunding screen: two money totals with titles, and
 * order counts per status.
 */
package pelrino.cn.crowdfunding.model;

import com.eltetor.core.BaseModel;

public class Model_myCrowdfundingListHead extends BaseModel {
    public String operationtype;
    public float wait2get;
    public String wait2get_title;
    public float alreadyget;
    public String alreadyget_title;
    public int settlement;  //结算中
    public int being;   //进行中
    public int completed;   //已完成
    public int reserving;   //预定中
    public int buysuccess;   //购买成功
}
