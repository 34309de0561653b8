/*
 * Holds one pending extra payload for outgoing requests on a single shared instance, either as a
 * list of typed entries or as a raw string. Entries are made with YSBExObjectBuilder and added
 * with addExObject. getExString returns the entries as JSON once any were added, else the raw
 * string, and reset clears both. BaseWebHelper.sendPost copies the result into the ex field and
 * then resets it.
 */
package pelrino.cn.base.net;

import com.eltetor.core.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class YSBExManager {

    public static class YSBExModel extends BaseModel {

        public static class YSBExObject extends BaseModel{
            public String t;
            public String cn;
            public String ct;

            public YSBExObject(YSBExObjectBuilder builder) {
                this.t = builder._t;
                this.cn = builder._cn;
                this.ct = builder._ct;
            }
        }

        public List<YSBExObject> ex = new ArrayList<>();
    }

    public static class YSBExObjectBuilder {
        public String _t;
        public String _cn;
        public String _ct;

        public YSBExObjectBuilder setType(String type) {
            this._t = type;
            return this;
        }

        public YSBExObjectBuilder setClassName(String className) {
            this._cn = className;
            return this;
        }

        public YSBExObjectBuilder setContent(String content) {
            this._ct = content;
            return this;
        }

        public YSBExModel.YSBExObject build() {
            return new YSBExModel.YSBExObject(this);
        }
    }

    public static YSBExManager mInstance = new YSBExManager();

    /**
     * Stays null until the first entry is added; getExString uses this to choose between the two
     * forms.
     */
    public YSBExModel mEx;

    public String exStr = "";

    public static YSBExManager getInstance() {
        return mInstance;
    }

    /**
     * Replaces any earlier string rather than appending, and is ignored by getExString once an
     * entry exists.
     */
    public void addEXString(String exStr){this.exStr = exStr;}

    public void addExObject(YSBExModel.YSBExObject object) {
        if (mEx == null) {
            mEx = new YSBExModel();
        }
        mEx.ex.add(object);
    }

    public String getExString() {
        return mEx != null ? mEx.toJsonString() : exStr;
    }

    public void reset() {
        mEx = null;
        exStr = "";
    }
}
