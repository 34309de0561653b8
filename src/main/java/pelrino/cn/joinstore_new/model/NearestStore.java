package pelrino.cn.joinstore_new.model;

import com.eltetor.core.BaseModel;

import java.util.List;

/**
 * Numeric ids default to 0, and JoinStoreWebHelper sends them as "0" when unset.
 */
public class NearestStore extends BaseModel {
	public int storeid = 0;//门店id
	public String provincename = "";//省名称
	public String districtname = "";//区县名称
	public String address = "";//详细地址
	public String storetitle = "";//门店标题
	public int provinceid = 0;//省id
	public int districtid = 0;//区县id
	public int cityid = 0;//城市id
	public String cityname = "";//城市名称
	public String streetname = "";//街道名称
	public int streetid = 0;//街道id
	public double lon = 0;//经度
	public double lat = 0;//纬度
	/**
	 * When non-null, this is a local image path that joinStore and changeDrugstore compress and
	 * upload.
	 */
	public String licenseurl;
	public List<NearestStore> pushstores;
	public boolean isauto = false;	
}
