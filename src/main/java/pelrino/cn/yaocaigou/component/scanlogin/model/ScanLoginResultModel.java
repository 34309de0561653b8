/*
 * Holds the single state value that a scan-login reply is translated into.
 */
package pelrino.cn.yaocaigou.component.scanlogin.model;

import com.eltetor.core.BaseModel;

public class ScanLoginResultModel extends BaseModel{

    public String state;
}
