package com.eltetor.common;

/**
 * MD5；与 pelrino.cn.base.MD5Util 为同一工具
 */
public class MD5Util extends pelrino.cn.base.MD5Util {
}
