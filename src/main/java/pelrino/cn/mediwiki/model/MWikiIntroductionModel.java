/*
 * Adds two text fields to the system config model. Both are initialised so they are never null
 * before any value is loaded.
 */
package pelrino.cn.mediwiki.model;

import pelrino.cn.getsystemconfig.BaseSysConfigModel;

public class MWikiIntroductionModel extends BaseSysConfigModel
{
    public String YAO_ZHISHI_RENSHEN = "";
    public String YAO_ZHISHI_BURU = "";

}
