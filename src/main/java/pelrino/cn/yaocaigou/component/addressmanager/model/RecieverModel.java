/*
 * Holds a receiver's name, phone and address parts as plain strings.
 */
package pelrino.cn.yaocaigou.component.addressmanager.model;

import com.eltetor.core.BaseModel;

public class RecieverModel extends BaseModel
{
    public String name;
    public String phone;
    public String pcd;//省市区
    public String detailAddress;//详细地址
    public String addr;//全部地址
}
