package pelrino.cn.yaocaigou.model;

import com.eltetor.core.BaseModel;

/**
 * Shop entry rights; access is 0 when the shop cannot be viewed, 1 when it can be viewed and
 * bought from, and 2 when it can be viewed only.
 */
public class CanAccessProvider extends BaseModel{

    /**
     可以进店字段
     0: 查看不了
     1: 能看，并且能采购返回0：查看不了 1：能查看，并且能采购 2：能查看不能采购
     */
    public int access;
}
