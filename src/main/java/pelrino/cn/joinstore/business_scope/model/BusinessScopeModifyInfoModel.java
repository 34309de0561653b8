/*
 * Holds the edit page data for one business scope category: a main block with its certificates,
 * and the list of sub-scopes the user can select. The BSListBox list and the BSMainBlock are the
 * two values that submitBusinessScopeModifyInfo sends. The selection list view toggles the chose
 * flag of each BSListBox.
 */
package pelrino.cn.joinstore.business_scope.model;

import com.eltetor.core.BaseModel;

import java.util.List;

/**
 * 经营范围
 * 某个大类的修改页面信息的model类
 */
public class BusinessScopeModifyInfoModel extends BaseModel{

    /**banner上面的字串*/
    public String topToast;

    /**经营范围说明*/
    public String bsInfoToast;

    public BSMainBlock mainBlock;
    public List<BSListBox> bsListBox;
    public String usertoken;
    public String token;

    public static class BSMainBlock extends BaseModel{
        public String mtime;
        public String outOfDateBS;

        /**当前大类下邮寄的经营范围*/
        public String openedBS;

        /**当前大类下未邮寄的经营范围*/
        public String unOpenedBS;
        public String iconUrl;
        public String scopeType;
        public List<BSCert> allBSCerts;
        public int blockStatus;
        public int id;

        public static class BSCert extends BaseModel {

            /**
             * Named values for certStatus, matching 0, 1 and 2 in the field comment below. The
             * selection list lets an item be toggled only while the adapter's status equals
             * CERT_STATUS_VALID.
             */
            public static final int CERT_STATUS_OUT_OF_DATE = 0;
            public static final int CERT_STATUS_VALID = 1;
            public static final int CERT_STATUS_NOT_WRITE = 2;

            public String certDbUrl;
            public int certType;
            public String expireDate;
            public String certUrl;
            public String certName;

            /**证照状态 0已过期 1未过期 2未填写*/
            public int certStatus;

            /**GSP状态，2待证照，1待商家确认，0已通过*/
            public int gspStatus;
        }

    }

    public static class BSListBox extends BaseModel {
        public String name;

        /**是否已经被勾选（即该经营范围是否为选中状态）*/
        public boolean chose;

        /**该经营范围子类的id*/
        public int id;
        public int bsType;
    }
}
