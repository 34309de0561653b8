/*
 * Constants for the learning module: sort ids for each audience, the save status of a user's exam
 * record, whether an exam is finished, and question type codes.
 */
package pelrino.cn.yaoxuexi_new.model;

/**
 * 药学习模块常量
 */
public class YXXConst {

	//药师ID码 
	public static final int YXX_SORT_ID_Pharmacist = 0;
	//营养师ID码
	public static final int YXX_SORT_ID_Healt = 2;
	//市场部ID码
	public static final int YXX_SORT_ID_Market = 3;
	//品牌合作ID码
	public static final int YXX_SORT_ID_cooperation = 4;
	//专业学员校
	public static final int YXX_SORT_ID_CPA_Education = 5;
	//药师茶社
	public static final int YXX_SORT_ID_CPA_Country_Doctor = 6;

	/**
	 * Of the save statuses 1 to 4, only 1 means the server already holds the record; 2, 3 and 4
	 * all need uploading.
	 */
	public static final int MYEXAM_SAVE_STATUS_UPLOADED = 1;//服务器已保存
	public static final int MYEXAM_SAVE_STATUS_NOTUPLOAD_SECOND = 2;// 本地有保存，本地可读，但答题策略不明，需上传
	public static final int MYEXAM_SAVE_STATUS_NOTUPLOAD_FIRST = 3;// 本地有保存，但不可读，需上传
	public static final int MYEXAM_SAVE_STATUS_NOTUPLOAD = 4;// 本地未保存，需上传

	public static final int MYEXAM_STATUS_FINISH = 1;//完成答题
	public static final int MYEXAM_STATUS_NOT_FINISH = 2;// 未完成答题
	// 试题类型1：单选；2：单选转换题；3：适配题；4：多选；5：多选转换题；6：填空
	public static final String EXAM_QUESTION_TYPE_SINGLE = "1";// 单选题
	public static final String EXAM_QUESTION_TYPE_COMPATIBILITY = "3";// 适配题
}
