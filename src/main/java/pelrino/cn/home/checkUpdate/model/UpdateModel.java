/*
 * Carries one update-check result; strings default to empty and numbers to zero, so an unfilled
 * model still shows blank text.
 */
package pelrino.cn.home.checkUpdate.model;

import com.eltetor.core.BaseModel;

import java.util.List;
import java.util.Map;

public class UpdateModel extends BaseModel
{
	/**
	 * 最新版本号
	 */
	public String appVersion = "";
	
	/**
	 * 最新版本类型
	 */
	public int appType = 0;
	
	/**
	 * 更新时间
	 */
	public String updateTime = "";
	
	/**
	 * When true, UpdateDialog hides its reject link and uses the force-update button image and
	 * padding.
	 */
	public boolean forceUpdate = false;
	/**
	 * 下载地址
	 */
	public String url = "";
	/**
	 * 安装包地址
	 */
	public String packageUrl = "";
	/**
	 * 更新内容
	 */
	public String updateDec = "";
	
	/**
	 * 提示信息
	 */
	public String message = "";

	public int isLatestVersion = 0;

	public List<Map<String, String>> updatePic;
}
