/*
 * Label icon: text, a background color defaulting to white, and a hollow flag of 0.
 */
package pelrino.cn.yaocaigou.model;

import com.eltetor.core.BaseModel;

public class LabelIconModel extends BaseModel{
    public String word = "";
    public String bgColor = "#ffffff";
    public int hollow = 0;
}
