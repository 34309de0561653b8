// Stand-in for the Umeng share SDK, which the registry does not serve: the log texts the in-tree
// com.umeng.socialize.cache writes.
package com.umeng.socialize.utils;

public class UmengText {
    public static class CACHE {
        public static final String SD_NOT_FOUNT = "没有找到SD卡";
    }

    public static class IMAGE {
        public static final String READ_IMAGE_ERROR = "读取图片文件失败";
        public static final String CLOSE = "关闭图片文件流失败";
    }
}
