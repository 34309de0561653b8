package com.eltetor.common;

/**
 * 文件读写与删除；与 pelrino.cn.libs.util.FileUtil 为同一工具
 */
public class FileUtil extends pelrino.cn.libs.util.FileUtil {
}
