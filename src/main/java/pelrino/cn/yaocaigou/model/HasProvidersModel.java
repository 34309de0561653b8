/*
 * Flags for providers, brands and dealers, each 1 unless overwritten, plus a provider id and a
 * status code string.
 */
package pelrino.cn.yaocaigou.model;

import com.eltetor.core.BaseModel;

public class HasProvidersModel extends BaseModel{

    public int have_providers = 1;
    /**
     *返回是否有主推品牌标签
     */
    public int have_brands = 1;
    public int have_dealers = 1;
    public String providerid = "";
    /*200 / 3001*/
    public String code = "";
}
