/*
 * Integer constants for the medical-wiki code. DISEASE_ITEM and ACT_HOME share 1, and TYPE_COUNT,
 * TRADE_DRUGS_ITEM and ACT_SEARCH share 2, so values only make sense within their own group.
 */
package pelrino.cn.mediwiki.util;

public class MediwikiConst {

    public static final int TYPE_SEARCH  = 0;
    public static final int TYPE_COUNT  = 2;
    public static final int DISEASE_ITEM      = 1;
    public static final int TRADE_DRUGS_ITEM      = 2;
    public static final int ACT_HOME      = 1;
    public static final int ACT_SEARCH      = 2;

    public static final int SEARCH_DRUG_INTERACTION_REQUEST_CODE = 3344;
}
