/*
 * Drug detail data: id, name, care and pregnancy levels, a message, a matter reference, common
 * drugs and attributes. The two flags stay false unless something sets them.
 */
package pelrino.cn.mediwiki.model;

import com.eltetor.core.BaseModel;

import java.util.List;

public class DetailModel extends BaseModel{
	public long id;
	public String name;
	public String nursingLevel;
	public String FDAPregnancyLevel;
	public String winningMessage;
	public CommonDrugsModel drugMatter;
	public List<CommonDrugsModel> commonDrugs;
	public List<AttributesModel> attributes;
	
	public boolean hasInteraction = false;
	public boolean hasReference = false;
}
