/*
 * Certificate names and stored picture address, with four flags for which fields already exist;
 * each flag starts false.
 */
package pelrino.cn.personcenter.blanknote.model;

import com.eltetor.core.BaseModel;

public class ShowExistNameOnCertificationModel extends BaseModel{
	public String url;
	public String operation;
	public String principal;
	public String qualityManager;
	public String dburl;
	public boolean isExistUrl = false;
	public boolean isExistOperation = false;
	public boolean isExistQualityManager = false;
	public boolean isExistPrincipal = false;
	public int picId;
}
