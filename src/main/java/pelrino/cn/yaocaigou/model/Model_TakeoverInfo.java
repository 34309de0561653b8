/*
 * Receiver contact, address parts, invoice type, tax and bank details, and image-related fields.
 * Every string starts empty, and isEInvoice starts at 1, so a new record defaults to the paper
 * invoice option described in its note.
 */
package pelrino.cn.yaocaigou.model;

import pelrino.cn.database.model.DBModelBase;

public class Model_TakeoverInfo extends DBModelBase {
    public String phone = "", takeoverid = "", consignee = "", addressee = "";
    public String postcode = "", headurl = "";
    public String  pcd = "", detailAddress = "";    // 联动区域选择使用

    // 发票相关
    public String invoice_type = "";    // S普票 D专票O申请中(专票) N可申请专票N申请中(普票) Y可申请普票;

    public String taxNO = ""; // 纳税人识别号
    public String bankName = ""; // 开户行
    public String bankAccount = ""; // 开户行账号
    public String dbPicUrl = "";    // 存库使用地址
    public String picUrl = "",
            picPhone = "",
            picName = "",
            picAddress = ""; // 图片路径地址，电话，地址

    public int isEInvoice = 1; //是否以邮件形式接收电子发票 0=电子发票(普票) 1=纸质发票(专票) ;

}
