/*
 * Certificate name-change data; a plain class, not a BaseModel.
 */
package pelrino.cn.personcenter.blanknote.model;

public class SaveNameCertModificationModel {
	public String url;
	public String operation;
	public String principal;
	public String qualityManager;
	public int picId;
}
