package pelrino.cn.libs.download.model;

import com.eltetor.core.BaseModel;

/**
 * Title: BaseMission
 * <p/>
 * Description: 下载任务基类
 */

public class BaseMission extends BaseModel {
}
