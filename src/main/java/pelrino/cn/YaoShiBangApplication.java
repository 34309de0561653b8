/*
 * Application subclass holding process-wide state: the last known location, a shared data map, and
 * a static map of client notifications that onCreate clears. initApp sets up preferences,
 * AppConfig, the map SDK, the image loader, speech and analytics. Other code reads and writes the
 * location through setters, and a latitude or longitude of -1 means unset.
 */
package pelrino.cn;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.support.multidex.MultiDex;

import cn.jalrivia.xfyun.util.XfSpeechHelp;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.L;
import com.eltetor.TITApplication;
import com.eltetor.cache.SharedPreferencesHelper;
import com.umeng.commonsdk.UMConfigure;
import com.brivovik.ysbnativelibrary.AppInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pelrino.cn.config.AppConfig;
import pelrino.cn.main.notification.ClientNotification;

public class YaoShiBangApplication extends TITApplication {
	public static final String TAG = "YaoShiBangApplication";

    //定位用数据
    public String city = "";
    /**
     * -1 is the unset marker that getCoordinate and getLocation turn into 0.
     */
    public double latitude = -1;
    public double longitude = -1;
    public String province = "";
    public HashMap<String, Object> dataMap;
    //首页本地消息通知
	public static Map<Integer, ClientNotification> notificationsMap = new HashMap<Integer, ClientNotification>();
	
	/**
	 * Runs the SDK and helper setup in a fixed order; SharedPreferencesHelper is initialised
	 * before AppConfig.init.
	 */
	@Override
	public void initApp() {
        SharedPreferencesHelper.init(this, getPackageName());
        AppConfig.init();
		SDKInitializer.initialize(this);

        setDataMap(new HashMap<String, Object>());
        //初始化图片加载类
        initImageLoader(getApplicationContext());
        XfSpeechHelp.iniTSpeechUtility(this,AppInfo.getInfo(8));

		UMConfigure.init(this, AppInfo.getInfo(5), "ysb_pro", UMConfigure.DEVICE_TYPE_PHONE, "");
	}

    public String getCity()
    {
        return this.city != null ? this.city : "";
    }

    public LatLng getCoordinate()
    {
        // Each coordinate is checked on its own, so latitude 30 with longitude -1 gives (30, 0).
        return new LatLng(this.latitude == -1 ? 0 : this.latitude, this.longitude == -1 ? 0 : this.longitude);
    }

    public HashMap<String, Object> getDataMap() {
        return dataMap;
    }

    @Deprecated
    public double[] getLocation()
    {
        // Zeroes are returned only when both values are -1. Latitude 30 with longitude -1 returns
        // {30, -1}.
        if(latitude == -1 && longitude == -1)
        {
            return new double[]{0, 0};
        }

        return new double[]{latitude, longitude};
    }

    public String getProvince()
    {
        return this.province != null ? this.province : "";
    }

    private void initImageLoader(Context context)
    {
        // The memory cache gets one sixth of the maximum heap; for example, a 192 MB heap gives 32
        // MB.
        int memoryCacheSize = (int) Runtime.getRuntime().maxMemory() / 6;
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .memoryCache(new UsingFreqLimitedMemoryCache(memoryCacheSize))
                .diskCacheSize(64 * 1024 * 1024)
                .threadPoolSize(3);

        ImageLoader.getInstance().init(config.build());
        L.writeLogs(false);
    }

	@Override
	public boolean isDebug() {
		return false;
	}

	/**
     * 判断app是否在后台
     */
    @Override
    public boolean isApplicationBroughtToBackground() {
        // The app counts as backgrounded when the top activity of the most recent task belongs to
        // another package. An empty task list gives false.
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

        List<RunningTaskInfo> tasks = activityManager.getRunningTasks(1);

        if (!tasks.isEmpty())
        {
            ComponentName topActivity = tasks.get(0).topActivity;

            if (!topActivity.getPackageName().equals(this.getPackageName()))
            {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // The static map outlives individual activities, so it is emptied when the process starts.
        notificationsMap.clear();
    }

    public void setDataMap(HashMap<String, Object> dataMap) {
        this.dataMap = dataMap;
    }

    public void setLocation(double latitude, double longitude)
    {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public void setCity(String city) { this.city = city; }

    public void setProvince(String province) { this.province = province; }

	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex.install runs after the base context is attached, as it needs that context.
		MultiDex.install(this);
	}
}
