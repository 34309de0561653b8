/*
 * Holds one page of course search results: the course count and the courses, both empty by
 * default.
 */
package pelrino.cn.yaoxuexi_new.component.search.model;

import com.eltetor.core.BaseModel;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.yaoxuexi_new.model.VideoModel;

public class GetSearchVideoListNetModel extends BaseModel{
    public int num=0;//课程数量
    public List<VideoModel> courselist=new ArrayList<>();//课程列表
}
