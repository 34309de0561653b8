/*
 * Holds one user's account balances, frozen and total amounts and point counts as public fields on
 * a BaseModel subclass, with no logic of its own.
 */
package pelrino.cn.auth_v2.model;

import com.eltetor.core.BaseModel;

/**
 * 用户（药店）的资金账户信息
 */
public class UserAccountModel extends BaseModel {

    public String useraccount;
    public double userbalance;
    public double freezemoneyleft;
    public double totalmoneyleft;
    public int usersumpoint;
    public int useruseredpoint;
    public int userintegral;
    public double thisAmount;


}
