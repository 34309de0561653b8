/*
 * Holds one area's district and city names and ids, each starting as an empty string.
 */
package pelrino.cn.yaocaigou.component.addressmanager.model;

import com.eltetor.core.BaseModel;

/***
* 类描述：地区模型
*/
public class AreaListClass extends BaseModel{
    public String districtname="";
    public String districtid="";
    public String cityname="";
    public String cityid="";
}
