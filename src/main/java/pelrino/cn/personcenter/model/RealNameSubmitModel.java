package pelrino.cn.personcenter.model;

import com.eltetor.core.BaseModel;

/**
 * Model：实名验证提交接口返回结果
 * @className RealNameSubmitModel
 *
 */

public class RealNameSubmitModel extends BaseModel{
}
