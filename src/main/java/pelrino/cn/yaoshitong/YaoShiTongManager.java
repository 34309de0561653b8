/*
 * Static entry points for the messages module: opening a chat or store page, and building the
 * contact and message objects those screens take. Every enterChat overload funnels into one of two
 * implementations. Each implementation starts ChatActivity from the current top activity and first
 * finishes any existing ChatActivity. The create methods copy fields from order, drug and product
 * models into message objects. createContact also stores the contact in the database when it is
 * not already there.
 */
package pelrino.cn.yaoshitong;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.eltetor.TITApplication;
import com.eltetor.common.logger.LogUtil;
import com.eltetor.core.BaseObject;

import java.util.Date;

import unnamed.StringUtils;

import pelrino.cn.IM.MessageHelper;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.DateUtil;
import pelrino.cn.database.DBPicker.DBPicker;
import pelrino.cn.database.DBSaver.DBSaver;
import pelrino.cn.mediwiki.component.overseasdrug.model.OverseaDrugMsgModel;
import pelrino.cn.yaocaigou.component.productdetail.model.ProductDetail;
import pelrino.cn.yaocaigou.model.OrderDetail;
import pelrino.cn.yaoshitong.activity.StoreIntroductionActivity;
import pelrino.cn.yaoshitong.model.Contact;
import pelrino.cn.yaoshitong.model.OrderMsg;
import pelrino.cn.yaoshitong.model.OverseaDrugMsg;
import pelrino.cn.yaoshitong.model.ProductConsultMsgModel;

/**
 * “我的消息”模块对外管理对象,提供API功能
 */
public class YaoShiTongManager extends BaseObject
{
	/**
	 * Values passed as the chatstyle extra; enterChat maps any other value to FROM_BASIC.
	 */
	public static final class ChatStyle
	{
		public final static int FROM_BASIC    = 1; //从基础信息进入
	    public final static int FROM_ORDER    = 2; //从订单号进入
	    public final static int FROM_PROVIDER = 3; //从供货商进入
	}
	
	/**
	 * 企业信息分类，1:从业人员，2:公共信息,3:行业信息
	 */
	public static final int CONTACT_USER_TYPE_PROFESSION    = 1;
	public static final int CONTACT_USER_TYPE_PUBLIC        = 2;
	public static final int CONTACT_USER_TYPE_INDUSTRY      = 3;
	/**
	 * 跳转到商家详情
	 * @param mContext
	 * @param providerid
	 */
	public static void enterStoreIntroduction(Context mContext, int providerid)
	{
		StringUtils.startActivityWithIntExtra(mContext, StoreIntroductionActivity.class, "providerid", providerid);
	}
	
	/**
	 * 进入聊天页面
	 * @param contact 联系人对象
	 * @param chatStyle 聊天场景
	 */
	public static void enterChat(Contact contact, int chatStyle)
	{
		// The single-argument and two-argument overloads all pass null for the message they lack
		// and delegate to the four-argument form below.
		enterChat(contact, null, null, chatStyle);
	}
	
	/**
	 * 进入聊天页面
	 * @param contact 联系人对象
	 * @param orderMsg 图文内容对象
	 * @param chatStyle 聊天场景
	 */
	public static void enterChat(Contact contact, OrderMsg orderMsg, int chatStyle)
	{
		enterChat(contact, orderMsg, null, chatStyle);
	}
	
	/**
	 * 进入聊天页面
	 * @param contact 联系人对象
	 */
	public static void enterChat(Contact contact)
	{
		enterChat(contact, null, null, ChatStyle.FROM_BASIC);
	}
	
	/**
	 * 进入聊天页面
	 * @param contact 联系人对象
	 * @param overseaMsg 海外药品图文内容对象
	 */
	public static void enterChat(Contact contact, OverseaDrugMsg overseaMsg)
	{
		enterChat(contact, null, overseaMsg, ChatStyle.FROM_BASIC);
	}
	
	/**
	 * 进入聊天页面
	 * @param contact 联系人对象
	 * @param orderMsg 图文内容对象
	 * @param overseaMsg 海外药品图文内容对象
	 * @param chatStyle 聊天场景
	 */
	public static void enterChat(Contact contact, OrderMsg orderMsg, OverseaDrugMsg overseaMsg, int chatStyle)
    {
        try
        {
            // A null contact is logged and ignored, so callers get no exception and no screen
            // opens.
            if(contact==null)
            {
            	LogUtil.LogErr(YaoShiTongManager.class, "", new Exception("跳转chat页面失败：联系人不能为空！"));
                return;
            }   
            Activity activity = TITApplication.mInstance.getTheTopActivity();
            Intent intent = new Intent(activity, ChatActivity.class);
            intent.putExtra("contact", contact);
            // An order message takes precedence. An overseas drug message is used only when
            // orderMsg is null, and it is sent to the contact immediately instead of being passed
            // to the chat screen as an extra.
            if(orderMsg!=null)
                intent.putExtra("orderMsg", orderMsg);
            else if(overseaMsg != null)
            	MessageHelper.sendOverseaDrugMessageToUser(contact.usertype, (int)contact.userid, overseaMsg);
            // Normalises the scene: for example, chatStyle 7 falls to default and is sent as
            // FROM_BASIC (1).
            switch (chatStyle)
            {
                case ChatStyle.FROM_BASIC:
                    intent.putExtra("chatstyle", ChatStyle.FROM_BASIC);
                    break;
                case ChatStyle.FROM_ORDER:
                    intent.putExtra("chatstyle", ChatStyle.FROM_ORDER);
                    break;
                case ChatStyle.FROM_PROVIDER:
                    intent.putExtra("chatstyle", ChatStyle.FROM_PROVIDER);
                    break;
                default:
                    intent.putExtra("chatstyle", ChatStyle.FROM_BASIC);
                    break;
            }
            // The existing chat screen is finished before the new one starts, so its contact and
            // extras are replaced.
            TITApplication.mInstance.FinishActivity(ChatActivity.class); // 只保留一个ChatActivity实例
            activity.startActivity(intent);
        }
        catch (Exception e)
        {
            LogUtil.LogErr(YaoShiTongManager.class, "", e);
        }
    }
	
	/**
	 * 跳转chat页面
	 * @param contact 对方对象
     * @param msg 需要发的msg
	 */
	public static void enterChat(Contact contact, ProductConsultMsgModel msg)
	{
	    try
        {
            if(contact==null)
            {
            	LogUtil.LogErr(YaoShiTongManager.class, "", new Exception("跳转chat页面失败：联系人不能为空！"));
                return;
            }
            // Marks the caller's own model object with op_type 1 before it is attached. A null msg
            // throws here and is caught and logged below.
            msg.op_type = 1;
            Activity activity = TITApplication.mInstance.getTheTopActivity();
            Intent intent = new Intent(activity, ChatActivity.class);
            intent.putExtra("contact", contact);
            intent.putExtra("productConsult", msg);
            TITApplication.mInstance.FinishActivity(ChatActivity.class); // 只保留一个ChatActivity实例
            activity.startActivity(intent);
        }
        catch (Exception e)
        {
            LogUtil.LogErr(YaoShiTongManager.class, "", e);
        }
	}
	
	/**
	 * 创建联系人对象
	 * 
	 * @param userid
	 * @param usershortname
	 * @param headurl
	 * @return createContact
	 */
	public static Contact createContact(long userid, int usertype, String username, String usershortname, String headurl)
	{
		Contact contact = new Contact();
		contact.userid = userid;
		contact.usertype = usertype;
		// Null names fall back to a default label, so later display code gets a non-null name.
		contact.username = username == null ? "陌生联系人" : username;
		contact.usershortname = usershortname == null ? "陌生联系人" : usershortname;
		contact.headurl = headurl;
		// Tags the contact with the current user's id as a string, so stored contacts are tied to
		// the account that created them.
		contact.belongUserID = StringUtils.newBuilder("").append(YSBUserManager.getUserID()).toString();
		DBPicker picker = new DBPicker();
		DBSaver  saver  = new DBSaver();
		// Inserts only when no matching row exists. The freshly built object is returned either
		// way, not one loaded from the database.
		if(!picker.isModelExists(contact))
		{
			saver.insertModel(contact);
		}
		return contact;
	}
	
	/**
	 * 创建图文内容对象
	 *
	 * @return createOrderMsg
	 */
	public static OrderMsg createOrderMsg(long orderId, String orderSn, Date placeTime, double totalCost, int totalAmount, String drugLogoUrl, int opType)
	{
		OrderMsg orderMsg = new OrderMsg();
		orderMsg.orderId = orderId;
		orderMsg.orderSn = orderSn;
		orderMsg.placeTime = placeTime;
		orderMsg.totalCost = totalCost;
		orderMsg.totalAmount = totalAmount;
		orderMsg.drugLogoUrl = drugLogoUrl;
		orderMsg.op_type = opType;
		return orderMsg;
	}
	
	/**
	 * 创建海外药品图文内容对象
	 *
	 * @return createOverseaMsg
	 */
	public static OverseaDrugMsg createOverseaMsg(int drugId, OverseaDrugMsgModel msgModel)
	{
		// Returns null rather than an empty message when there is no source model.
		if(msgModel == null)
			return null;
		OverseaDrugMsg msg = new OverseaDrugMsg();
		msg.drugId = drugId;
		msg.drugName = msgModel.drugName;
		msg.prodPlace = msgModel.prodPlace;
		msg.factoryName = msgModel.factoryName;
		if(msgModel.indications != null && msgModel.indications.size() > 0)
		{
			// Each pass puts the one-character separator before the next name, and substring(1)
			// then drops the leading one. With names A and B the value goes from empty to ",A" to
			// ",A,B" to "A,B". With no indications, disease is left unset.
			msg.disease = "";
			for(OverseaDrugMsgModel.Disease disease : msgModel.indications)
			{
				msg.disease = StringUtils.append(new StringBuilder(), msg.disease, "，");
				msg.disease += disease.diseaseName;
			}
			msg.disease = msg.disease.substring(1);
		}
		return msg;
	}
	
	public static OrderMsg createOrderMsgFromGetWholesaleOrderDetailNetModel(OrderDetail detail)
    {
        if(detail==null)
            return null;
        OrderMsg orderMsg = new OrderMsg();
        // The op_type value matches the one enterChat sets for product consult messages.
        orderMsg.op_type = 1;
        // If orderInfo access fails here, orderId, orderSn and placeTime keep their defaults and
        // building continues, as it does without payInfo.
        try {
            orderMsg.orderId = detail.orderInfo.orderId;
            orderMsg.orderSn = detail.orderInfo.orderSn;
            orderMsg.placeTime = DateUtil.String2Date(detail.orderInfo.orderAddTime,"yyyy-MM-dd HH:mm:ss");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without payInfo, totalCost stays at its default of 0.
        if(detail.payInfo != null)
            orderMsg.totalCost = detail.payInfo.total_cost;
        try {
            // A null drugInfo throws here and is caught below, leaving totalAmount and drugLogoUrl
            // at their defaults.
            orderMsg.totalAmount = detail.drugInfo.kind;
            // The logo comes from the first drug in the first delivery of the first list entry;
            // each level is checked for emptiness before get(0).
            if(CollectionUtil.isCollectionNotEmpty(detail.drugInfo.list) && CollectionUtil.isCollectionNotEmpty(detail.drugInfo.list.get(0).deliveryList) && CollectionUtil.isCollectionNotEmpty(detail.drugInfo.list.get(0).deliveryList.get(0).wholesaleDrugList))
                orderMsg.drugLogoUrl = detail.drugInfo.list.get(0).deliveryList.get(0).wholesaleDrugList.get(0).logo;
        }catch (Exception e) {
            e.printStackTrace();
        }
        return  orderMsg;
    }
	
	public static ProductConsultMsgModel createProductConsultMsg(ProductDetail model)
    {
        // There is no null check: a null model or a null imInfo throws to the caller.
        ProductConsultMsgModel result = new ProductConsultMsgModel();
        result.imgUrl = model.imInfo.drugLogo;
        result.name = model.wholesalename;
        result.price = model.unitprice;
        result.wholeSaleId = model.wholesaleid;
        return result;
    }
}
