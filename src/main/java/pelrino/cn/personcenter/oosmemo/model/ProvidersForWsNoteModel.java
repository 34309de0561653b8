/*
 * One provider entry returned by getProvidersForWsNote for a search key.
 */
package pelrino.cn.personcenter.oosmemo.model;

import com.eltetor.core.BaseModel;

public class ProvidersForWsNoteModel extends BaseModel {
	public int providerId;
	public String providerName="";
	public int kind;
	public int isFavor;
}
