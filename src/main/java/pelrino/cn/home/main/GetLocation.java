/*
 * Wraps a location client that, once started, publishes each fix to the application object as
 * latitude, longitude, province and city. It also keeps the last latitude and longitude in its own
 * fields. The constructor registers the listener and sets the options; start and stop control
 * delivery.
 */
package pelrino.cn.home.main;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.eltetor.TITApplication;

import pelrino.cn.YaoShiBangApplication;

public class GetLocation {
	public double latitude = 0;  //获取位置的纬度
	public double longitude = 0; //获取位置的经度
	public LocationClient mLocClient;
	public int mScanSpan;
	
	public GetLocation(Context context){
		mLocClient = new LocationClient(context);
		mLocClient.registerLocationListener(new BDLocationListener() {
			
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location == null) {
					return;
				}
				// Values within 1 degree of zero are stored as 0: latitude 0.6 becomes 0, while
				// 39.9 is kept. A null fix leaves everything unchanged.
				latitude = Math.abs(location.getLatitude()) < 1.0?0:location.getLatitude();
				longitude = Math.abs(location.getLongitude())< 1.0?0:location.getLongitude();
				((YaoShiBangApplication) TITApplication.mInstance).setLocation(latitude, longitude);
				((YaoShiBangApplication) TITApplication.mInstance).setProvince(location.getProvince());
				((YaoShiBangApplication) TITApplication.mInstance).setCity(location.getCity());
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll");     // 设置坐标类型
		option.setScanSpan(1000);      // 设置定位间隔（毫秒）
		option.setAddrType("all");
		mLocClient.setLocOption(option);
	}
	
	/**
	 * 开始定位
	 * */
	public void start(){
		// Calling start on a client that is already running does not restart it.
		if(mLocClient != null && !mLocClient.isStarted()){
			mLocClient.start();
		}
		
	}
	
	/**
	 * 停止定位
	 * */
	public void stop(){
		if(mLocClient != null){
			mLocClient.stop();
		}
	}
}
