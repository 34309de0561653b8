/*
 * Adds a note and its detail text to LabelIconModel.
 */
package pelrino.cn.yaocaigou.model;

public class ProviderDisInfo extends LabelIconModel{
    public String disNote;//备注
    public String disNoteDetail;//备注详情
}
