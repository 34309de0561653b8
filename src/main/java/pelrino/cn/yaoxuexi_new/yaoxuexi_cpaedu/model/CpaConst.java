/*
 * Integer codes for backend fields: hotline validity flags, and course states matching
 * CourseItem.status values.
 */
package pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.model;

public final class CpaConst {

    //后端返回字段
    public static final int HOTLINE_VALID = 1;
    public static final int HOTLINE_INVALID = 0;

    public static final int CPA_COURSE_STATE_NOTSTART = 0;
    public static final int CPA_COURSE_STATE_LEARNING = 1;
    public static final int CPA_COURSE_STATE_PASSED = 2;
}
