/*
 * Reply for both getInteractions and getMatters: the drug's id and name, related subjects, and
 * information blocks with their sources.
 */
package pelrino.cn.mediwiki.model;

import com.eltetor.core.BaseModel;

import java.util.List;

public class InteractionModel extends BaseModel{
	public long id;
	public String name;
	public List<AboutSubjectModel> aboutSubject;
	public List<InformationModel> informations;
}
