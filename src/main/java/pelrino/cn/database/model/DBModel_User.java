package pelrino.cn.database.model;

public class DBModel_User extends DBModelBase{
	public String userid = "";//"userid": "120511", 用户ID
    public String name = "";//"name": "名字", 名字
    public String signature = "";//"signature": "个性签名", 个性签名
    /**
     * sex and qq are held as strings, although the sample values beside them are numbers.
     */
    public String sex = "";//"sex": 0, 性别（0为男，1为女）
    public String qq = "";//"qq": 1234567891, qq号
    public String company = "";//"company": "公司", 公司
    public String position = "";//"position": "职位", 职位
    public String profession = "";//"profession": "行业", 行业
    public String favorite = "";//"favorite": "爱好" 爱好
}
