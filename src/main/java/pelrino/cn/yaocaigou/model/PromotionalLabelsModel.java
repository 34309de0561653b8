/*
 * Adds a promotion tag's title, description, image URLs and id to LabelIconModel, defaulting to
 * empty or 0.
 */
package pelrino.cn.yaocaigou.model;

/**
 * Description:优惠活动标签集合基类
 */

public class PromotionalLabelsModel extends LabelIconModel {
	public String discountTypeUrl = "";
	public String tagTitle = "";
	public String tagDesc = "";
	public String disLogoURL = "";//有时候用这个钗，有时用logoURL
	public int tagId = 0;

}
