package pelrino.cn.yaoxuexi_new.model;

import pelrino.cn.database.model.DBModelBase;

/**
 * 课程分类
 */
public class CourseCategoryModel extends DBModelBase{
    /**
     * 分类Id
     */
    public int categoryId = -1;

    /**
     * 分类名
     */
    public String categoryName = "";

    /**
     *  分类LogoUrl
     */
    public String categoryLogo = "";

    /**
     * 分类包含视频总数
     */
    public int videoNum = -1;

    /**
     * 分类备注
     */
    public String note = "";

    /**
     * 频道更新信息
     */
    public String videoUpdate = "";

    /**
     * 是否已完结
     */
    public boolean isEndUpdate = false;
}
