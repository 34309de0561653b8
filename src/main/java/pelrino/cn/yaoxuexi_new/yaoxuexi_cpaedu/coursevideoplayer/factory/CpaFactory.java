/*
 * Decides whether a course is bought from its chapter list. A list that CollectionUtil reports as
 * empty counts as not bought; otherwise only the first chapter's authoritycode matters.
 */
package pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.coursevideoplayer.factory;

import java.util.List;

import pelrino.cn.base.CollectionUtil;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.coursevideoplayer.model.CPAChapterModel;

public class CpaFactory {

    /**
     * 根据第一章的authoritycode。判断该课程是否付费
     */

    public static boolean isCourseHaveBought(List<CPAChapterModel> coursedetaildata){
        if(CollectionUtil.isCollectionEmpty(coursedetaildata)){
            return false;
        }
        else{
            // Putting the literal first means a null authoritycode gives false instead of
            // throwing.
            return "3".equals(coursedetaildata.get(0).authoritycode);
        }
    }

}
