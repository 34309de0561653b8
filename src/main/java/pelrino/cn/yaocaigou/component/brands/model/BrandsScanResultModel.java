/*
 * Holds the brand scan response that the scan screen reads to pick its dialog.
 */
package pelrino.cn.yaocaigou.component.brands.model;

import com.eltetor.core.BaseModel;

public class BrandsScanResultModel extends BaseModel {

    public int scanStatus;
    public int taskStatus;//0-任务未完成, 1-任务已完成
    public String msg;//提示框提示内容
}
