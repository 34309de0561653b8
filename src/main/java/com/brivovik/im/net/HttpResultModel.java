/*
 * HTTP response holder with a string code and a data map.
 */
package com.brivovik.im.net;

import com.eltetor.core.BaseModel;

import java.util.Map;

/**
 * 网页返回基础类型实体
 * 
 *
 */
public class HttpResultModel extends BaseModel {

	public String code;
	public Map data;
}
