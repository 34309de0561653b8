package com.brivovik.im.constants;

/**
 * 消息的多媒体类型
 * 
 *
 */
public class MediaTypeConstants {
	public static final int PICTURE = 1;
	public static final int VIDEO = 2;
	public static final int AUDIO = 3;
	public static final int TEXT = 4;
	/**
	 * 订单IM消息
	 */
	public static final int ORDER = 5;
	/**
	 * 服务提示
	 */
	public static final int HINT = 6;
	
	/**
	 * 购药指导
	 */
	public static final int OVERSEA_DRUG = 7;
	
	/**
	 * 机器人消息
	 */
	public static final int ROBOT = 8;
	
	/**
	 * 表情消息
	 */
	public static final int STICKER = 9;
	
	/**
	 * 订单售后消息
	 */
	public static final int ORDER_AFTER_SALE = 10;

	/**
	 * 聊天 商品卡片的消息 
	 */
	public static final int PRODUCT_CONSULT = 11;
	/**
	 * 
	 * @Title: isSupportType 
	 * @Description: 校验消息类型是否支持
	 * @param type 消息类型
	 * @return boolean 是否支持
	 */
	public static boolean isSupportType(int type) {
		// Relies on the supported types being contiguous from PICTURE to PRODUCT_CONSULT; a new
		// type must be the new top value and replace PRODUCT_CONSULT in this range.
		return type>=PICTURE&&type<=PRODUCT_CONSULT;
	}

	/**
	 * 本地消息-消息提示类型
	 */
	public static final int LOCAL_HINT = 0xFF01;
	/**
	 * 本地消息-机器人提示类型
	 */
	public static final int LOCAL_ROBOT = 0xFF02;
}
