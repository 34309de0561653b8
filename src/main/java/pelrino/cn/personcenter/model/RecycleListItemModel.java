package pelrino.cn.personcenter.model;

import com.eltetor.core.BaseModel;

/**
 *回收详情条目元素
 * @className RecycleListItemModel
 *
 */
public class RecycleListItemModel extends BaseModel{
	/** 工厂名称 */
	 public String factoryName;
	/** 药品全称 */
     public String fullName;
    /** 数量 */
     public int num;
    /** 单子详情ID */
     public int wsNoteDetailId;
     /** 表明这条详情是否删除 */
	 public String deleteInfo;		

}
