/*
 * Holds a list of interact items, each with a type, name, order, tag id and tag text. The list
 * starts empty rather than null.
 */
package pelrino.cn.yaoshitong.model;

import com.eltetor.core.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class InteractListModel extends BaseModel {
    public List<InteractItem> interactItems = new ArrayList<>();

    public static class InteractItem extends BaseModel {
        public int type;
        public String name;
        public int listorder;
        public int tagId;
        public String tagDesc;
    }
}
