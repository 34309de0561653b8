/*
 * Holds one advertisement entry; its String fields default to empty strings, and refId defaults to
 * -99.
 */
package pelrino.cn.advertisement.model;

import com.eltetor.core.BaseModel;

public class AdListDetailModel extends BaseModel {

        public int adId;
        public int type;
        public String title = "";
        public String content = "";
        public String imgUrl = "";
        public int redirectType;
        public String redirectTarget = "";
        public boolean loginRequired = false;
        public String localDownloadPath = "";
        public boolean isShown = false;
        /*
        * 跳转id
        * */
        public int refId = -99;

    /*
    * 按adId判断是否相同
    * */
    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        // Only adId is compared, so two entries with different titles or images but the same adId
        // count as equal.
        return (o instanceof AdListDetailModel) ? (((AdListDetailModel) o).adId) == adId
                : false;
    }
}
