/*
 * Holds the fields that JSNativeCallJS fills from a JavaScript return value.
 */
package pelrino.cn.mywealth.mybank.basewebview.model;

import com.eltetor.core.BaseModel;

public class BaseJScallbackModel extends BaseModel {
    public String url;
    public int t;
}
