/*
 * Holds the autocomplete response: an optional toast text and the suggested keywords.
 */
package pelrino.cn.yaoxuexi_new.component.search.model;

import com.eltetor.core.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class AutoCompleteByKeyWordNetModel extends BaseModel{
    public String toast="";
    public List<String> keys=new ArrayList<>();
}
