/*
 * Envelope for an incoming package: a comtype code plus a data map, bound by Jackson through the
 * annotated names or built by fromMap from a map that is already parsed.
 */
package pelrino.cn.IM.model;

import java.util.Map;

import org.codehaus.jackson.annotate.JsonProperty;

public class InputCommunicationPackage {
    @JsonProperty("comtype")
    public int comtype;
    @JsonProperty("data")
    public Map<String,Object> data;

    /**
     * The casts are unchecked: a missing "comtype" unboxes null and throws NullPointerException,
     * and a non-Integer throws ClassCastException.
     */
    public static InputCommunicationPackage fromMap(Map<String,Object> map)
    {
        InputCommunicationPackage icp = new InputCommunicationPackage();
        icp.setComtype((Integer)(map.get("comtype")));
        icp.setData((Map<String,Object>)(map.get("data")));
        return icp;
    }

    public int getComtype() {
        return comtype;
    }

    public void setComtype(int comtype) {
        this.comtype = comtype;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }
}
