/*
 * Holds one chapter entry of the catalog as public fields, along with the lesson items that
 * ChapterExpandableListViewAdapter shows as its child rows.
 */
package pelrino.cn.yaoxuexi_new.component.catelog.model;

import com.eltetor.core.BaseModel;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.yaoxuexi_new.component.videoplayer.model.ChapterItem;

public class ChaptersModel extends BaseModel
{
    public int courseid;
    
    public int coursenum;
    
    public String coursetitle;
    
    public int starttime;

    @Deprecated
    public int coursetype;
    /**课程类型名称*/
    public String coursetypename = "";
    
    public int browsenum;
   
    public int collectnum;
    
    public int ordernum;
    
    public String teacher;
    
    public String summary;
    
    public String coursetypeurl;
    
    public int hotlinevalid;
    
    public boolean collectstate;
    
    public String hotline;
    public String hotlinecontent;
    
    public String online;

    public String onlinedate;
    
    public String onlinetime;
    
    public float price;
    
    public int videotime;
    
    public boolean isEnd;
    
    public String isEndDesc;
    
    public String buydesc;
    
    public String courseimgurl; // 封面
    
    /**
     * Starts as an empty list, so the adapter's null checks only matter if a null is assigned
     * later.
     */
    public List<ChapterItem> chaptersDetailsModelList = new ArrayList<ChapterItem>();
    
    /**
     * When true, the adapter shows isEndDesc instead of summary and hides the divider of the
     * expanded group.
     */
    public boolean isChildNull =  false;
}
