/*
 * Describes one cart line for the server reply and the cart screen: product, price, amount,
 * provider and promotion data, plus local display flags such as isExpand and canSwipe. It is
 * Parcelable, but only wholesaleId and drugAmount cross a Parcel. Every other field on a rebuilt
 * object falls back to its initializer, so a model passed through a Parcel is only good for
 * identifying an item and its amount.
 */
package pelrino.cn.yaocaigou.component.shoppingcart.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.eltetor.core.BaseModel;

import java.util.List;

import pelrino.cn.yaocaigou.model.PromotionalLabelsModel;

/**
 * 
 * 说明：购物车信息 实体
 */
public class CartInfoModel extends BaseModel implements Parcelable {
	/**
	 * 购物车中药品Id(不是商品id)<br>
	 */
	public String cartId = "";
	/**
	 * 商品id
	 */
	public String wholesaleId = "-99";
	public String logo = "";
	/**
	 * 药品名称
	 */
	public String drugName = "";
	/** 是否可以购买 */
	public boolean canConfirm = true;
	/**
	 * 规格
	 */
	public String drugSpec = "";
	/**
	 * 生产厂家
	 */
	public String drugFactoryName = "";
	/** 供应商名称 */
	public String providerName = "";
	/**
	 * 批发价格
	 */
	public double unitPrice = 0.0;
	/**
	 * 药品包装单位
	 */
	public String unit = "";
	/**
	 * 选取数量
	 */
	public int drugAmount = 0;
	/**
	 * 最小购买起订数
	 */
	public int drugMinAmount = 0;
	/**
	 * 购买数量是否大于库存
	 */
	public boolean isAmountOverflow = false;
	public String providerLogo = "";
	public String validDate;
	/**
	 * 供货商名字
	 */
	public String provider = "";
	public int providerSize = 0;
	/**
	 * 是否选中
	 */
	public int isChosen = 0;
	/**
	 * 排序序号
	 */
	public int listorder;
	/**
	 * 配送费门槛 显示用的字符串 如:满99免运费
	 */
	public String deliveryFloorStr = "";
	public boolean isValid;
	/** 是否自营 */
	public boolean isSelfSupport;
	/** 编辑状态下是否选中 */
	public boolean isEditSelected;
	/** 分销商id列表 */
	public List<Integer> distributorProviderIds;
	/** 非法提示信息 */
	public String message = "";
	/** 无效的商品 本地临时 只有首个标志TRUE */
	public boolean isFirstInValid = false;
	/** 是否顶部有批发信息 */
	public boolean isFirstNProvider = false;
	/** 是否底部部有批发信息 */
	public boolean isLastNProvider = false;

	/** 配送费门槛 */
	public double deliveryFloor;
	/** 优惠券类型组ID */
	public int couponTypeGroupId = -1;
	public String deliveryFloorPrefix = "";
	public String deliveryFloorSuffix = "";
	/** 平台劵的可用类型组 */
	public List<Integer> plateformCouponTypeGroupIds;
	public int wholesaleType;
	/** 店铺id */
	public long providerId;
	public int partnerType;
	public int status;
	public int step;
	/** 阶梯价格 */
	public List<Double> stepPrice;
	/** 阶梯数量 */
	public List<Integer> stepCnt;
	/** 最大购买数量 */
	public int maxAmount;
	public long cartinfoId;
	/** 销售类型 */
	public int saleType;
	public boolean isGlobal;
	/** 优惠类型 */
	public int disType;
	/** 原始数量 */
	public int orignalAmount;
	/** 当前药品所属的供应商在购物车中的供应商index */
	public int providerIndex;
	/** 优惠标签 */
	public List<PromotionalLabelsModel> discountTags;
	/** 优惠标签Id */
	public int subPayTagId;
	public String invalidReason;
	/** 供应商类型 */
	public int providerType;
	/** 批发优惠标签 */
	public WholesaleTagModel wholesaleTagModel;
	/** 配送供应商id */
	public int deliveryProviderId;
	public int jumpProviderId;
	public int jumpingProviderId;
	/** 是否选中 */
	public boolean isSelected;
	/** 优惠标签ID */
	public int couponTagId;
	/** 是否展开 */
	public boolean isExpand = true;
	/** 是否能滑动*/
	public boolean canSwipe = false;
	public boolean isLastSubPay = false;
	/** 返现信息 */
	public WholesaleCashBack wholesaleCashBack;
	
	
	/**
	 * Rebuilds a model from the two values that writeToParcel writes and nothing else.
	 */
	public static final Creator<CartInfoModel> CREATOR = new Creator<CartInfoModel>() {
		@Override
		public CartInfoModel createFromParcel(Parcel source) {
			// Fields that are not read keep their defaults, for example isExpand true,
			// couponTypeGroupId -1 and canConfirm true, whatever the sent object held.
			CartInfoModel model = new CartInfoModel();
			// The read order must match writeToParcel exactly, string first and then int; swapping
			// either side misreads the Parcel.
			model.wholesaleId = source.readString();
			model.drugAmount = source.readInt();
			return model;
		}

		@Override
		public CartInfoModel[] newArray(int size) {
			return new CartInfoModel[size];
		}
	};

	@Override
	public int describeContents() {
		// No file descriptors are written, so there are no special content flags.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only these two fields are written; a field added here must also be read in
		// createFromParcel at the same position.
		dest.writeString(this.wholesaleId);
		dest.writeInt(this.drugAmount);
	}
}
