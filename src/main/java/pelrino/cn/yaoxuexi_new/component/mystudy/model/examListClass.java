/*
 * One exam record row: ids and title, total and answered question counts, accuracy, time used,
 * state fields defaulting to examstatus 2 and saveState 4, and an isSelect flag marking selection.
 */
package pelrino.cn.yaoxuexi_new.component.mystudy.model;

import pelrino.cn.database.model.DBModelBase;

public class examListClass extends DBModelBase {
    public String examrecordid = "0";
    public String examid = "0";
    public String examtitle = "";
    public String examtype = "";
    public String usetime = "";
    public int examstatus = 2;
    public int totalnum = 0;
    public int answernum = 0;

    public double accuracy = 0; // 正确率
    public int lastposter = 0;
    public String usedtimes = "";// 答题用时

    public String userId = "";

    public int saveState = 4;

    public boolean isSelect = false;// 表示是否选中
}
