/*
 * Holds one browse-history record for a special course section; each new instance defaults to an
 * empty owner id, valid state and its creation time in milliseconds.
 */
package pelrino.cn.yaoxuexi_new.component.history.model;

import pelrino.cn.database.model.DBModelBase;

public class SpecialBrowseHistoryModel extends DBModelBase {

    public int courseId;
    public String specialName;
    public String imageUrl;
    public String state;
    public String typeUrl;
    public String belongUserId = "";
    public boolean isValid = true;
    public long modifyDateLongMillis = System.currentTimeMillis();



}
