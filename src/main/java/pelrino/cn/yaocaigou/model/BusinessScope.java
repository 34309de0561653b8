/*
 * Model pairing an integer code value with its display name.
 */
package pelrino.cn.yaocaigou.model;

import com.eltetor.core.BaseModel;

public class BusinessScope extends BaseModel {
	/**
	 * 取值代码名称
	 */
    public String codeName;
    
    /**
	 * 取值代码
	 */
    public int codeValue;
}
