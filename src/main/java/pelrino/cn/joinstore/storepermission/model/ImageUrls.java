/*
 * Response of both uploadImage overloads; both addresses start as empty strings rather than null.
 */
package pelrino.cn.joinstore.storepermission.model;

import com.eltetor.core.BaseModel;

/**
 * 上传图片获得url model
 */
public class ImageUrls extends BaseModel {
    public String imageUrl = "";//上传到市场服务器返回的地址
    public String dbUrl = ""; //上传到DB返回的地址
}
