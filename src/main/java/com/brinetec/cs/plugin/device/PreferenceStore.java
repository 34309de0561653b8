package com.brinetec.cs.plugin.device;

/**
 * 与 ResourceHelper 相同：按名称查找资源、读写插件的 SharedPreferences（静态方法继承自 ResourceHelper）
 */
public class PreferenceStore extends ResourceHelper {
}
