/*
 * Request parameters for the project list: page and page size as strings, plus coordinates and
 * region names.
 */
package pelrino.cn.crowdfunding.model;

import pelrino.cn.database.model.DBModelBase;

/**
 * 获取众筹项目列表请求
 */
public class GetCrowdfundingListNetReqModel extends DBModelBase {
    public String page = "0";
    public String pagesize = "0";
    public double lon = 0;
    public double lat = 0;
    public String city = "";
    public String province = "";
}
