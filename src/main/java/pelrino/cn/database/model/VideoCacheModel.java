/*
 * Holds one video's course details plus its local download state, with preset defaults for the
 * title and type name.
 */
package pelrino.cn.database.model;

/**
 * 每次只能缓存一个视频的时候用
 */
public class VideoCacheModel extends DBModelBase {
	public String courseid = "";
	/**
	 * Default display text kept until a course title is assigned.
	 */
	public String coursetitle = "2016执业药师微课堂";
	public String coursetypeurl = "";
	public String summary = "";
	public String courseimgurl = "";
	public String coursetypename = "公开课";
	public String teacher_name = "";
	public String chapterid = "";
	public String title = "";
	public String videourl = "";
	public String videologo = "";
	public int videotime;// 视频时间
	public int video_second_length = 0;
	
	/**
	 * Download state fields; status and progress start at zero.
	 */
	public String missionLocalDir = "";
	public int status = 0;
	public double progress=0;
	public long second_play = 0;
	public String cachfilename;
	/**
	 * Starts as false until set.
	 */
	public boolean isEncrypted=false;
	public int missFileLength;//未下载的文件长度
}
