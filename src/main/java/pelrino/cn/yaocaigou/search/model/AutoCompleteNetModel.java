/*
 * Holds an autocomplete response: suggested keyword strings and provider entries, each with a
 * numeric id and a display name that defaults to an empty string.
 */
package pelrino.cn.yaocaigou.search.model;

import com.eltetor.core.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class AutoCompleteNetModel extends BaseModel {
	public List<String> keys = new ArrayList<String>();
	public List<ProviderItem> providers = new ArrayList<ProviderItem>();

	public static class ProviderItem extends BaseModel {
		public int providerId;
		public String name = "";
	}
}
