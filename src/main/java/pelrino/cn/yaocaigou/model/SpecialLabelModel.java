/*
 * A text label with a background color string, both non-null by default.
 */
package pelrino.cn.yaocaigou.model;

import com.eltetor.core.BaseModel;

public class SpecialLabelModel extends BaseModel {
    public String word = ""; //标签名称
    public String bgColor = "#00000000"; //背景色
}
