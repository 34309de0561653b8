/*
 * Response of the autocomplete request: plain keys plus ProviderItem entries, where a positive
 * providerId marks a store.
 */
package pelrino.cn.yaocaigou.component.search.model;

import com.eltetor.core.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class AutoCompleteNetModel extends BaseModel {
	public List<String> keys = new ArrayList<>();

	public List<ProviderItem> providers = new ArrayList<>();
	public static class ProviderItem extends BaseModel {
		public String name = "";
		public int providerId;

	}
}
