/*
 * Serializable record for one college list entry; every field defaults to an empty string rather
 * than null.
 */
package pelrino.cn.home.mylesson.college;

import java.io.Serializable;

public class collegeListClass implements Serializable {    //商学院列表项的数据类
    public String collegeid = "";
    public String collegeimgurl = "";
    public String collegename = "";
    public String summary= "";
    public String detail = "";

}
