/*
 * Holds the configuration for the quick pass screens: the endpoint URLs, the user token and a
 * loading dialog manager. Values are set through the nested Builder's chained setters. config()
 * then copies every builder field into a new instance, which exposes them only through getters.
 * Any field never set on the builder stays null in the result. Each config() call creates a
 * separate instance, so later builder changes do not alter configurations already produced.
 */
package com.brivovik.payment.more.ysb_quickpass.common;

import com.eltetor.common.LoadingDialogManager;

public class YSBQuickPassConfigs {

    /**
     * These URL fields are private and have no setters on the outer class. After config() returns,
     * they change only through the builder's copy step.
     */
    private String URL_addBankcard;
    private String URL_deleteBankcard;
    private String URL_verifyCode;
    private String URL_supportedBankList;
    private String URL_bankList_bound;
    private String URL_setDefaultPaymentBankCard;
    private String URL_fastpay;
    private String URL_bindCard_detail;
    private String URL_queryBankCard;



    private String URL_bankTransferLimitInfoList;

    /**
     * These four share the URL_BUY_ prefix, and two carry the _noDomain suffix. They are copied
     * and returned like the other URLs, with no special handling here.
     */
    private String URL_BUY_getPaySwitchConfig_noDomain;
    private String URL_BUY_getPaymentId_noDomain;
    private String URL_BUY_getPaymentInfo;
    private String URL_BUY_getPaymentState;
    private String URL_bankCardQuickPayAgreementLink;
    /**
     * The user token is stored as given, without any check for null or empty.
     */
    private String usertoken;

    /**
     * This is a reference to the caller's manager, not a copy. Every holder of this configuration
     * shares the same dialog manager.
     */
    private LoadingDialogManager loadingDialogManager;

    /**
     * Collects values before building. Each setter stores its argument and returns this, so calls
     * can be chained in any order, and repeating a setter keeps the last value.
     */
    public static class Builder {
        private String URL_addBankcard;
        private String URL_deleteBankcard;
        private String URL_verifyCode;
        private String URL_supportedBankList;
        private String URL_bankList_bound;
        private String URL_setDefaultPaymentBankCard;
        private String URL_fastpay;
        private String URL_bindCard_detail;
        private String URL_queryBankCard;
        private String URL_BUY_getPaySwitchConfig_noDomain;
        private String URL_BUY_getPaymentId_noDomain;
        private String URL_BUY_getPaymentInfo;
        private String URL_BUY_getPaymentState;
        private String URL_bankTransferLimitInfoList;
        private String URL_bankCardQuickPayAgreementLink;
        private String usertoken;
        private LoadingDialogManager loadingDialogManager;

        /**
         * This setter, like the others, accepts null or empty strings without validation. They
         * pass straight through to the built configuration.
         */
        public Builder setURL_addBankcard(String URL_addBankcard) {
            this.URL_addBankcard = URL_addBankcard;
            return this;
        }

        public Builder setURL_deleteBankcard(String URL_deleteBankcard) {
            this.URL_deleteBankcard = URL_deleteBankcard;
            return this;
        }

        public Builder setURL_verifyCode(String URL_verifyCode) {
            this.URL_verifyCode = URL_verifyCode;
            return this;
        }

        public Builder setURL_supportedBankList(String URL_supportedBankList) {
            this.URL_supportedBankList = URL_supportedBankList;
            return this;
        }

        public Builder setURL_bankList_bound(String URL_bankList_bound) {
            this.URL_bankList_bound = URL_bankList_bound;
            return this;
        }

        public Builder setURL_setDefaultPaymentBankCard(String URL_setDefaultPaymentBankCard) {
            this.URL_setDefaultPaymentBankCard = URL_setDefaultPaymentBankCard;
            return this;
        }

        public Builder setURL_fastpay(String URL_fastpay) {
            this.URL_fastpay = URL_fastpay;
            return this;
        }

        public Builder setURL_bindCard_detail(String URL_bindCard_detail) {
            this.URL_bindCard_detail = URL_bindCard_detail;
            return this;
        }


        public Builder setURL_queryBankCard(String URL_queryBankCard) {
            this.URL_queryBankCard = URL_queryBankCard;
            return this;
        }


        public Builder setURL_BUY_getPaySwitchConfig_noDomain(String URL_BUY_getPaySwitchConfig_noDomain) {
            this.URL_BUY_getPaySwitchConfig_noDomain = URL_BUY_getPaySwitchConfig_noDomain;
            return this;
        }

        public Builder setURL_BUY_getPaymentId_noDomain(String URL_BUY_getPaymentId_noDomain) {
            this.URL_BUY_getPaymentId_noDomain = URL_BUY_getPaymentId_noDomain;
            return this;
        }

        public Builder setURL_BUY_getPaymentInfo(String URL_BUY_getPaymentInfo) {
            this.URL_BUY_getPaymentInfo = URL_BUY_getPaymentInfo;
            return this;
        }

        public Builder setURL_BUY_getPaymentState(String URL_BUY_getPaymentState) {
            this.URL_BUY_getPaymentState = URL_BUY_getPaymentState;
            return this;
        }


        public Builder setURL_bankTransferLimitInfoList(String URL_bankTransferLimitInfoList) {
            this.URL_bankTransferLimitInfoList = URL_bankTransferLimitInfoList;
            return this;
        }

        public Builder setURL_bankCardQuickPayAgreementLink(String URL_bankCardQuickPayAgreementLink) {
            this.URL_bankCardQuickPayAgreementLink = URL_bankCardQuickPayAgreementLink;
            return this;
        }

        public Builder setUsertoken(String usertoken) {
            this.usertoken = usertoken;
            return this;
        }

        public Builder setLoadingDialogManager(LoadingDialogManager loadingDialogManager) {
            this.loadingDialogManager = loadingDialogManager;
            return this;
        }

        /**
         * This writes the same field as setURL_verifyCode, so whichever of the two is called last
         * decides the verify code URL.
         */
        public Builder setVerifyCodeURL(String verifyCodeURL) {
            this.URL_verifyCode = verifyCodeURL;
            return this;
        }

        /**
         * Fills a new instance field by field from the builder's current state. The builder stays
         * usable afterwards and can produce further configurations. A field added to both classes
         * must also be copied here, or it would stay null in every built configuration.
         */
        public YSBQuickPassConfigs config() {
            YSBQuickPassConfigs configs = new YSBQuickPassConfigs();
            configs.usertoken = usertoken;
            configs.URL_verifyCode = URL_verifyCode;
            configs.URL_addBankcard = URL_addBankcard;
            configs.URL_deleteBankcard = URL_deleteBankcard;
            configs.URL_supportedBankList = URL_supportedBankList;
            configs.URL_bankList_bound = URL_bankList_bound;
            configs.URL_setDefaultPaymentBankCard = URL_setDefaultPaymentBankCard;
            configs.URL_bindCard_detail = URL_bindCard_detail;
            configs.URL_fastpay = URL_fastpay;
            configs.URL_queryBankCard = URL_queryBankCard;
            configs.URL_bankTransferLimitInfoList = URL_bankTransferLimitInfoList;

            configs.URL_BUY_getPaySwitchConfig_noDomain = URL_BUY_getPaySwitchConfig_noDomain;
            configs.URL_BUY_getPaymentId_noDomain = URL_BUY_getPaymentId_noDomain;
            configs.URL_BUY_getPaymentInfo = URL_BUY_getPaymentInfo;
            configs.URL_BUY_getPaymentState = URL_BUY_getPaymentState;
            configs.URL_bankCardQuickPayAgreementLink = URL_bankCardQuickPayAgreementLink;
            configs.loadingDialogManager = loadingDialogManager;
            return configs;
        }

    }
    /**
     * Returns the shared manager passed to the builder, or null if none was set.
     */
    public LoadingDialogManager getLoadingDialogManager() {
        return loadingDialogManager;
    }

    /**
     * All getters below return the stored value unchanged. Any of them returns null when the
     * builder's matching setter was never called.
     */
    public String getURL_BUY_getPaySwitchConfig_noDomain() {
        return URL_BUY_getPaySwitchConfig_noDomain;
    }

    public String getURL_BUY_getPaymentId_noDomain() {
        return URL_BUY_getPaymentId_noDomain;
    }

    public String getURL_BUY_getPaymentInfo() {
        return URL_BUY_getPaymentInfo;
    }

    public String getURL_BUY_getPaymentState() {
        return URL_BUY_getPaymentState;
    }

    public String getURL_addBankcard() {
        return URL_addBankcard;
    }

    public String getURL_bankCardQuickPayAgreementLink() {
        return URL_bankCardQuickPayAgreementLink;
    }

    public String getURL_bankList_bound() {
        return URL_bankList_bound;
    }

    public String getURL_bankTransferLimitInfoList() {
        return URL_bankTransferLimitInfoList;
    }

    public String getURL_bindCard_detail() {
        return URL_bindCard_detail;
    }

    public String getURL_deleteBankcard() {
        return URL_deleteBankcard;
    }

    public String getURL_fastpay() {
        return URL_fastpay;
    }

    public String getURL_queryBankCard() {
        return URL_queryBankCard;
    }

    public String getURL_setDefaultPaymentBankCard() {
        return URL_setDefaultPaymentBankCard;
    }

    public String getURL_supportedBankList() {
        return URL_supportedBankList;
    }

    /**
     * Returns whatever setURL_verifyCode or setVerifyCodeURL stored last.
     */
    public String getURL_verifyCode() {
        return URL_verifyCode;
    }

    /**
     * Returns the token exactly as given to the builder.
     */
    public String getUsertoken() {
        return usertoken;
    }
}
