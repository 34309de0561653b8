/*
 * Sticker data holding a url, an image id and a name; equality depends only on imgid, and a null
 * imgid never matches anything.
 */
package pelrino.cn.yaoshitong.sticker.model;

import com.eltetor.core.BaseModel;

public class StickerModel extends BaseModel {
	public String url = null;
	public String imgid = null;
	public String name = null;

	@Override
	public boolean equals(Object o) {
		if (null != o && o instanceof StickerModel) {
			StickerModel model = (StickerModel) o;
			if (null != imgid && null != model.imgid) {
				return imgid.equals(model.imgid);
			}
		}
		return false;
	}
}
