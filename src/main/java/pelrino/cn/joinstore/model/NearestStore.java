package pelrino.cn.joinstore.model;

import com.eltetor.core.BaseModel;

import java.util.List;

/**
 * Carries the store chosen in the join flow; joinStoreV3 and checkManagerEnable both read it, and
 * nearestStore must not be null there.
 */
public class NearestStore extends BaseModel{
		public int storeid=0;				//门店ID
		public String provincename="";	//省
		public String districtname="";	//区
		public String address="";		//门店地址
		public String storetitle="";		//门店名称
		/**
		 * The -1 defaults are sent unchanged when no region was picked.
		 */
		public int provinceid=-1;			//省id
		public String cityname="";		//门店市
		public int districtid=-1;			//门店区id
		public int cityid=-1;				//门店市id
		public String streetname="";		//门店街道
		public int streetid=-1;			//门店街道id
		public double lon=0;				//经度
		public double lat=0;				//纬度
		public boolean isauto=false;		//定位模式 true:自动定位,false：手动选点定位
		public String url;				//门店营业执照图片
		/**
		 * When set, joinStoreV3 converts this path to base64 before sending it as licenseUrl.
		 */
		public String licenseurl;			//营业执照图片路径，提交时转为base64
		public int originType=0;    //门店证件类型
		public String licenseUrlPath;         //图片url
		public String localPath;  //图片本地路径
		
		//门店类型
		public int type = 0;
		//判断当前位置是否错误，用以报错
		public boolean isErrorLonLat;
		/**
		 * Nested stores of the same type, filled only when the reply contains them.
		 */
		public List<NearestStore> pushstores;
	}
