/*
 * Holds a single flag that stays false unless it is set.
 */
package pelrino.cn.yaocaigou.component.myorder.model;

import com.eltetor.core.BaseModel;

/**
 * 再次购买结果
 */
public class PurchaseAgainModel extends BaseModel {
    public boolean isJoined = false;
}
