/*
 * Holds one overseas drug's display data: full and short names, a logo address, maker, place of
 * production, provider id, generic name and the diseases it is indicated for, each given as an id
 * and a name.
 */
package pelrino.cn.mediwiki.component.overseasdrug.model;

import com.eltetor.core.BaseModel;

import java.util.List;

public class OverseaDrugMsgModel extends BaseModel{
	public String fullName;
	public String name;
	public String logoUrl;
	public String factoryName;//工厂名字
	public String  prodPlace;//产地
	public int    providerId;//数据提供商ID
	public String  drugName;//通用名
	public List<Disease> indications;
	
	public static class Disease extends BaseModel {
		public int    diseaseId;
		public String diseaseName;
	}
}
