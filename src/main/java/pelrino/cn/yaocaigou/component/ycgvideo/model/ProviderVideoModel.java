package pelrino.cn.yaocaigou.component.ycgvideo.model;

import com.eltetor.core.BaseModel;

import java.util.List;

import pelrino.cn.libs.custom_video_player.util.MyExoPlayer;
import pelrino.cn.yaocaigou.component.coupon.model.CouponTypeInfoModel;

/**
 * 类描述：供应商视频 （基类）
 */

public class ProviderVideoModel extends BaseModel {
    /**
     * Coupon shown with a video. The String fields default to an empty string so they can be
     * displayed without null checks.
     */
    public static class VideoCoupon extends CouponTypeInfoModel {
        /**现金券信息*/
        public String couponMsg = "";

        /**现金券金额：e.g. 2.0元现金券*/
        public String couponName = "";

        /**1--第一次启动显示+倒计时; 2:第二次播放时显示 */
        public int showTime;

        /**券简介：满50减5元等 eg.1*/
        public String couponTypeStr  = "";

        /**description*/
        public String note  = "";

        /**是否需要关闭*/
        public boolean isClosed = false;

        /**是否点击领取*/
        public boolean gotIt = false;

        /**
         * Coupon type id. It is not documented, so use it exactly as the server returns it.
         */
        public int coupontypeId;

        /**券批次：1优惠券及可领取 2优惠券不可领取  3醫周报 4500券 5积分优惠券*/
        public int type;

        /**供应商id*/
        public int providerId;

        /**供应商id列表*/
        public List<String> providerIdList;

        /**选填*/
        public int tagId;

        /**选填*/
        public String tagName;

        /**partnerType:合作方类型 0：无 1：商户关注送券 2：视频日常送券*/
        public int partnerType;
    }

    /**发送数据：跳转的唯一标识*/
    public String refId;

    /**发送数据：正文页面的标题*/
    public String refNote;

    /**发送数据：开始播放时间*/
    public int startTime;

    /**发送数据：用户上次离开事件*/
    public String leaveEvent;

    /**发送数据: 播放时长*/
    public int playTime;

    /**是否显示播放bar*/
    public boolean showBar;

    /**发送数据：用户离开时间*/
    public int leaveTime;

    /**发送数据：打开时间*/
    public int openTime;

    /**播放次数，发送数据*/
    public int playCnt;

    /**供应商id*/
    public int providerId;

    /**供应商名*/
    public String providerName = "";

    /**代理状态*/
    public int proxyStatus;

    /**视频播放的在线唯一ID, 服务器唯一 */
    public int videoOnlineId;

    /**视频id*/
    public int videoId;

    /**封面图*/
    public String coverUrl = "";

    /**图标*/
    public String icon;

    /**视频url*/
    public String vurl = "";

    /**截取时间，由于该时间，视频以推荐方式播放*/
    public int timeLong;

    /**是否允许推广合作商品*/
    public int proxy;

    /**合作链接*/
    public String wsUrl = "";

    /**合作商品id*/
    public int wsId;

    /**合作商品名*/
    public String wholesaleName = "";

    /**价格*/
    public double unitPrice;

    /**封面图宽*/
    public int coverWidth;

    /**封面图高*/
    public int coverHeight;

    /**
     * Player bound to this video item. It is held on the model, so whoever reuses or discards the
     * model also owns the player's lifetime.
     */
    public MyExoPlayer player;

    /**视频标题*/
    public String title= "";

    /**播放数量*/
    public int viewCount;

    /**播放数量*/
    public String viewCountStr = "";

    /**跳转类型，见YCGVideoJumper*/
    public int jumpType;

    /**标签名*/
    public String tagName;

    /**当前播放的index，处理自己内部视频列表。等从推荐列表中点击时，开始设置好。*/
    public int currentIndex = 0;

    /**标志需要播放(视频预加载完了)*/
    public boolean canPlay = false;

    /**标志用户点击了非WIFI状态下可以播放*/
    public boolean allowNotWIFIPlay = false;

    /**是否重新播放*/
    public boolean isRepeat = false;

    /**用户是否受限 0：否，1：是*/
    public int isUserRestrict;

    /**服务器强制受限 0：否，1：是 （优先级 > 用户自己受限）*/
    public int isRestrict;

    /**供应商类型*/
    public int providerType;

    /**视频券*/
    public VideoCoupon videoCoupon;

    /**视频券列表*/
    public List<VideoCoupon> videoCouponDTOList;
}
