/*
 * Holds one receiving address together with its store, invoice, tax and certificate details. Most
 * string fields start as "", so a model built without data shows empty text instead of null. It
 * can be built empty or from a LoadPreferenceBSV3NetModel.TakeOverInfo, which fills only part of
 * the fields. The invoice constants give the values that invoice_type may hold.
 */
package pelrino.cn.yaocaigou.component.addressmanager.model;

import com.eltetor.core.BaseModel;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.yaocaigou.component.confirmorder.model.LoadPreferenceBSV3NetModel;

public class TakeOverAddressModel extends BaseModel
{
    public String selectwholesaleposition="";

    public int gsp_certification = 0;

    /**
     * Stores one store entry kept in storeinfos.
     */
    public static class StoreInfo extends BaseModel
    {
        public String storetitle = "";
        public String address = "";
        public int storeid;
    }

    public String addressee = "";
    public String consignee = "";
    public String phone = "";
    public String isdefault = "";
    public String storeid = "";
    public String areaid = "";
    public String storetitle = "";
    public String takeoverid = "";

    public String tips = "";

    public String olddrugstoreid = "";
    public String username = "";

    //开票类型
    public static final int INVOICE_UNSET = 0;
    public static final int INVOICE_NORMAL = 1;
    public static final int INVOICE_PRO = 2;
    public static final int INVOICE_NO_NEED = 3;

    public int invoice_type = 0;
    /**
     * Starts as an empty list, so callers can iterate without a null check.
     */
    public List<StoreInfo> storeinfos = new ArrayList<>();
    public boolean joinStore;

    public String taxNo = "";
    public String bankName = "";
    public String bankCardNum = "";
    public String picUrl = "";
    public String picPhone = "";
    public String picName = "";
    public String picAddress = "";
    /**
     * Both isEInvoice and taxFlag start at 1, unlike the other int fields, which start at 0.
     */
    public int isEInvoice = 1;
    public int taxFlag = 1;
    public int certCount;

    public boolean inBsControl = false;
    public String bsString = "";
    public boolean hasCertLack;
    public String storeCertLackMsg = "";

    public String drugstoreTaxNoTips = "";
    public String dbPicUrl = "";

    public int is_allow;//是否可选中

    public String address = "";
    public String city = "";
    public String area = "";
    public String areaname = "";
    public String cityname = "";

    public TakeOverAddressModel()
	{
    }

    /**
     * Copies eleven fields from the order-side record; every other field, including city, area,
     * address and all invoice and tax fields, keeps its default.
     */
    public TakeOverAddressModel(LoadPreferenceBSV3NetModel.TakeOverInfo takeOverInfo)
    {
        phone = takeOverInfo.phone;
        takeoverid = takeOverInfo.takeoverid;
        addressee = takeOverInfo.addressee;
        consignee = takeOverInfo.consignee;
        storeid = takeOverInfo.storeid;
        areaname = takeOverInfo.areaname;
        storetitle = takeOverInfo.storetitle;
        areaid = takeOverInfo.areaid;
        cityname = takeOverInfo.cityname;
        is_allow = takeOverInfo.is_allow;
        gsp_certification = takeOverInfo.gsp_certification;
    }
}
