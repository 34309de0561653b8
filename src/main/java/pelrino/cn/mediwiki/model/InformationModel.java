/*
 * One block of information: where it comes from and a list of content strings.
 */
package pelrino.cn.mediwiki.model;

import com.eltetor.core.BaseModel;

import java.util.List;

public class InformationModel extends BaseModel{
	public String source;
	public List<String> contents;
}
