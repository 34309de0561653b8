/*
 * Carries one headline item: the posting provider, its text and time, attached pictures, and the
 * link and jump fields that decide where a tap leads.
 */
package pelrino.cn.yaocaigou.component.dailylisting.model;

import com.eltetor.core.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 每日头条
 */
public class DailyNewsModel extends BaseModel{
    public int id;
    public int providerId;
    public String providerShort="";
    public String providerLogo="";
    public String timeStr="";
    public String content="";
    public List<NewsPicModel> pics = new ArrayList<>();
    public int linkType;
    public String jumpTarget="";
    public int jumpType;

    public long ctime;
    /**
     * Each picture keeps its url with an integer width and height, defaulting to an empty url and
     * zero size.
     */
    public static class NewsPicModel extends BaseModel{
        public String url ="";
        public int width;
        public int height;
    }

}
