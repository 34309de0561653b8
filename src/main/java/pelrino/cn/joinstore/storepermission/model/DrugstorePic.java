/*
 * One certificate image slot for a store: its type id and name, local path and server URL, and
 * upload state using the STATE_* values, starting at STATE_NORMAL. It also carries flags for
 * required, editable and the upload-other section. savePicTypes sends lists of it, and
 * CertificateInfo holds them.
 */
package pelrino.cn.joinstore.storepermission.model;

import com.eltetor.core.BaseModel;

public class DrugstorePic extends BaseModel {
	public String type = "";// typeId
	public String typeName = "";
	public String url = ""; //上传到服务器的地址
	public String path = ""; //本地路径
	public int state = STATE_NORMAL;
	public static final int STATE_NORMAL = 0;
	public static final int STATE_FAILED = 1;
	public static final int STATE_UPLOADING = 2;
	public static final int STATE_SUCCESS = 3;
	
	public boolean necessary = false;
	public String typeImgUrl = "";//对应typeId的照片URL
	public String dbImgUrl = ""; //数据库保存的路径
	public int isEdit = 1;
	public String certHint;
	public int editOrReplace = 0;//0 or 1为编辑(修改)，2为上传(新增)
	public boolean isFixed_uploadother = false; //标记是否为"上传其他 部分"
}
