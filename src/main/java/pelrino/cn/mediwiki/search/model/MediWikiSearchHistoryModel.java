/*
 * Holds the text of one search-history entry in the public content field and extends DBModelBase.
 */
package pelrino.cn.mediwiki.search.model;

import pelrino.cn.database.model.DBModelBase;

public class MediWikiSearchHistoryModel extends DBModelBase {

    public String content;

    public MediWikiSearchHistoryModel(){

    }
}
