package com.eltetor.common;

/**
 * dp/px 换算；与 pelrino.cn.base.DensityUtil 为同一工具
 */
public class DensityUtil extends pelrino.cn.base.DensityUtil {
}
