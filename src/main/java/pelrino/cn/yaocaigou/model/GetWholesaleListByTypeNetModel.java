package pelrino.cn.yaocaigou.model;

import com.eltetor.core.BaseModel;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.advertisement.model.AdListDetailModel;
import pelrino.cn.database.model.DBModelBase;
import pelrino.cn.yaocaigou.component.businessstore.model.GetUnclaimedCouponsNetModel;

/**
 * Response shared by the home market and shop pages; provider id 0 means home, where page,
 * takepart, inwares and ad are filled, and any other id means a shop page with the provider_*
 * fields.
 */
public class GetWholesaleListByTypeNetModel extends DBModelBase {

    public static class ProviderItem extends BaseModel {
        public int id  = -1;
        public int num = 0;
        public String name = "";
    }


    /**
     * Total number of results; it stays the same while the query parameters stay the same.
     */
    public int queryNum;        // 总数，相同参数下不变
    public int totalPage;       // 商家id == 0即首页卖场专用，总页数
    public int takepart;        // 商家id == 0即首页卖场专用，累计参与商家
    public int inwares;         // 商家id == 0即首页卖场专用，累计在售商品

    public String assess_cnt = "";   //评论数量

    public String provider_inware_sold2 = ""; // 这个selltotal 是累计销量超过200 的数量
    public String provider_inware_sold3 = ""; // 这个selltotal 是算出月订单
    public String provider_inware_sold = ""; // 这个sku 数量
    public String unitedAssess; //销量
    public String unitedAssessGrade; //销量评价
    public String unitedAssessGradeColor; //销量评价颜色

    public String userAssess; //商家整体评分
    public String userAssessGrade; //商家评分评价
    public String userAssessGradeColor; //商家评分评价颜色

    public String deliveryPolicy; //配送政策倒计时
    public AdListDetailModel ad;     // 商家id == 0即首页卖场专用，广告
    public GetUnclaimedCouponsNetModel providerCouponInfo; // 商家优惠券信息（显示在bannner下）


    public String provider_id = ""; // 商家id != 0即分类卖场专用
    public String city_id = ""; // 商家id != 0即分类卖场专用，商家所在城市
    public List<ProviderDisInfo> providerDisInfo = new ArrayList<>(); // 商家促销活动
    public String provider_note = ""; // 商家id != 0即分类卖场专用
    public String provider_logo = ""; // 商家id != 0即分类卖场专用
    public String provider_name = ""; // 商家id != 0即分类卖场专用
    /**
     * Prescription flag, where 1 means prescription.
     */
    public int     is_rx     = 0;     // 商家id != 0即分类卖场专用，"1"为处方
    public String top_image_url      = ""; // 商家id != 0即分类卖场专用，店铺导航入口图
    public String top_image_jump     = ""; // 商家id != 0即分类卖场专用，店铺导航跳转地址
    public String top_image_title    = ""; // 商家id != 0即分类卖场专用，店铺导航标题


    public boolean isGlobal; //服务条款全局开关
    /**
     * 1、isFlagShipStore       ： 是不是云仓 (滴滴旗舰店:true/false)
     * 2、isIM                  :判断是不是IM订阅号
     * 3、provider_shortname    ：商家简称,可作为进入商家主页title使用
     * 4、favor                 ：1已收藏，0未收藏
       5、sales                 ：销售， 和商品字段完全相同
       6、dis_note                 ：老文本   坪效显示需要的文本
       7.disNoteDetail   ：坪效详情
       8. couponTitles;    //收益优惠券
       9. provider_bg;         //商家背景色，16进制颜色值，如" #FE11FA"
         */

    public boolean isFlagShipStore;
    public boolean is_im = false;
    public String provider_shortname = "";
    /**
     * 1 when the shop is saved as a favourite and 0 when it is not.
     */
    public int favor = 0;
    public List<String> sales = new ArrayList<>();
    public String dis_note = "";
    public String disNoteDetail = "";
    public List<String> couponTitles = new ArrayList<>();
    public int couponTypeGroupId = 0;
    public String provider_bg = "";

    //缺省为0，同gson解析；后台传入不确定。
    //current:推荐
    public int recommendId = 0;

    public List<WholesalesModel> wholesales = new ArrayList<>();

    public List<ProviderItem> providers = new ArrayList<>();

    public List<Label> labels = new ArrayList<>();

    /**
     *1000 : 已审核资质
     */
    public List<String> prov_certificates = new ArrayList<>();

}
