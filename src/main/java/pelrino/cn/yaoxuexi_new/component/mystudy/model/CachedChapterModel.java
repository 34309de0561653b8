/*
 * Groups cached video records under one chapter with its name, course URL and course id; number
 * stays at -1 until it is set.
 */
package pelrino.cn.yaoxuexi_new.component.mystudy.model;

import com.eltetor.core.BaseModel;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.database.model.VideoCacheModel;

/****
 * 按章节组织的缓存的课程列表
 * 
 *
 */
public class CachedChapterModel extends BaseModel{
	public int number = -1;
	public String chaptername = "";
	public String courseurl = "";
	public String courseid = "";
	public List<VideoCacheModel> cachedChapters = new ArrayList<VideoCacheModel>();
}
