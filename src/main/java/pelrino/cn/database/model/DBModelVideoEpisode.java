package pelrino.cn.database.model;

/**
 * The string fields default to "" so that unset values show as empty text rather than null.
 */
public class DBModelVideoEpisode extends DBModelBase{
	public String episodeId="";       //集ID
	public String title="";          //标题
	public String videourl="";       //视频地址
	public int videoSize;          //文件大小
	public String viewcount="";      //播放次数
	public String logo="";           //分集封面的图片URL
	public String adurl="";          //广告地址
	public String teacher_id="";     //老师ID
	public String teacher_desc="";   //老师简介
	public String teacher_name="";   //老师名字
	public String teacher_logo="";	 //老师头像
	public boolean ifDownloading=false;
	
}
