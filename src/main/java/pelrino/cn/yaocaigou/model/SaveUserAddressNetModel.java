/*
 * Carries the save result code. It starts at -1, so an unset reply reads as not saved.
 */
package pelrino.cn.yaocaigou.model;

import com.eltetor.core.BaseModel;

public class SaveUserAddressNetModel extends BaseModel {

    /*
    1：服务器保存成功；
    非1：未保存*/
    public int success = -1;
}
