/*
 * A dictionary reply model holding a list of code name and integer value pairs.
 */
package pelrino.cn.base.model;

import com.eltetor.core.BaseModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SystemDictionaryModel extends BaseModel {

    public List<NameValue> requestNameValue;

    @Override
    public void setModelByMap(Map data) {
        if (data == null) {
            return;
        }
        // Only the first value of data is used, and only when it is a List; it is put under
        // requestNameValue before the base mapping. An empty map or any other value leaves the
        // model unchanged.
        if (data.values().size()>0 && data.values().toArray()[0] instanceof List) {
            Map dataMap = new HashMap();
            dataMap.put("requestNameValue", data.values().toArray()[0]);
            super.setModelByMap(dataMap);
        }
    }

    public static class NameValue extends BaseModel {
        public String codeName;
        public int codeValue;
    }
}
