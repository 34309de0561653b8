/*
 * Static helpers for the video player: one decides whether a chapter model may be watched by
 * combining isCourseFree and isCourseHaveBought, and one turns a millisecond duration into clock
 * text.
 */
package pelrino.cn.yaoxuexi_new.component.videoplayer.factory;

import java.util.List;
import java.util.Locale;

import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.yaoxuexi_new.component.videoplayer.model.ChapterItem;
import pelrino.cn.yaoxuexi_new.component.videoplayer.model.ChapterNetModel;

public class YXXCourseFactory {

    public static boolean havePermissionToRead(ChapterNetModel chapterNetModel){

        // A null model never grants access.
        if (chapterNetModel == null) {
            return false;
        }

        //视频免费/视频已购买 有权限观看
        return isCourseFree(chapterNetModel.price) || isCourseHaveBought(chapterNetModel.chapters);

    }

    public static String getVideoTimeText(int ms){
        // Each step keeps the quotient and the remainder. For example, 3725000 ms gives 3725 s,
        // which is 62 min and 5 s, and 62 min is 1 h and 2 min, so the text is "01:02:05".
        int s = ms / 1000;
        int min = s / 60;
        s = s % 60;
        int hour = min / 60;
        min = min % 60;
        return String.format(Locale.US,"%02d:%02d:%02d",hour,min,s);
    }

    /**
     * @Description 根据服务器返回的价格信息，进行判断课程是否是免费的课程
     * @param price 服务器api返回的(chapter).(price)
     * @return 免费课程(true),收费课程(false)
     */
    public static boolean isCourseFree(double price){
        return DecimalUtil.isEltZero(price);
    }

    /**
     * @Description 根据服务器返回的章节列表，进行判断课程是否是已经购买的课程
     * @param chapterList 服务器api返回的所有章节列表
     * @return 已购买(true),未购买(false)
     */
    public static boolean isCourseHaveBought(List<ChapterItem> chapterList){

        // A null or empty list counts as not bought.
        if(CollectionUtil.isCollectionEmpty(chapterList)){
            return false;
        }

        // Only the first chapter's authoritycode is checked, and it must equal the string "3".
        return "3".equals(chapterList.get(0).authoritycode);

    }
}
