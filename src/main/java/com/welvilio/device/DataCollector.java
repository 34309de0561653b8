/*
 * Gathers device, network and runtime-state data into DeviceInfoBean, NetStateInfoBean and
 * DeviceStateInfoBean objects, using three probe objects created once in the no-argument
 * constructor, which every other constructor reaches through this(). The bean builders refresh
 * their probe before reading it: the network probe through refresh() and the state probe through
 * updateState(). The single-value getters read the stored probes directly, so they return whatever
 * the last refresh left. start() and stop() are synchronized and register or unregister the state
 * probe's receivers; the shared instance comes from DeviceInfoHolder.INSTANCE.
 */
package com.welvilio.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.welvilio.agent.android.business.entity.DeviceInfoBean;
import com.welvilio.agent.android.business.entity.DeviceStateInfoBean;
import com.welvilio.agent.android.business.entity.NetStateInfoBean;
import com.welvilio.common.util.AppContext;
import com.welvilio.config2.AgentContext;
import com.welvilio.config2.AgentContextHolder;
import com.welvilio.service.BaseService;
import com.welvilio.usercustom.UserCustomService;

public final class DataCollector extends BaseService {
	/**
	 * Set only by start() and cleared by stop(), so repeated start() calls register the state
	 * probe's receivers once until the next stop().
	 */
	public boolean started;
	public DeviceInfoProvider deviceProvider;
	public NetworkTypeInfo networkProbe;
	public DeviceStateInfo stateProbe;

	public DataCollector() {
		super(null);
		deviceProvider = new DeviceInfoProvider();
		networkProbe = new NetworkTypeInfo();
		stateProbe = new DeviceStateInfo();
	}

	public DataCollector(byte unused) {
		// The byte argument is ignored; construction is identical to the no-argument form.
		this();
	}

	private DeviceInfoProvider getDeviceProvider() {
		return deviceProvider;
	}

	/**
	 * Refreshing here means createNetStateInfo always reads current values, while getNetworkType
	 * and the other plain getters do not refresh.
	 */
	private NetworkTypeInfo getNetworkProbe() {
		networkProbe.refresh();
		return networkProbe;
	}

	private DeviceStateInfo getStateProbe() {
		stateProbe.updateState();
		return stateProbe;
	}

	public static DataCollector getInstance() {
		return DeviceInfoHolder.INSTANCE;
	}

	@Override
	public final synchronized boolean start() {
		// Calling start() again while already started does nothing and still returns true.
		if (!started) {
			started = true;
			stateProbe.registerReceivers();
		}
		return true;
	}
    
	@Override
	public final synchronized boolean stop() {
		// stop() clears the flag and calls unregisterReceivers on every call, whether or not
		// start() ran first.
		started = false;
		stateProbe.unregisterReceivers();
		return true;
	}

	/**
	 * 网络类型信息(NetStateInfoBean)
	 */
	public final NetStateInfoBean createNetStateInfo() {
		NetworkTypeInfo probe = getNetworkProbe();
		NetStateInfoBean bean = new NetStateInfoBean();
		bean.mSignal = probe.getTraffic();
		bean.mNetworkStandard = probe.getSubtypeName();
		return bean;
	}

	public final String getDeviceId() {
		return getDeviceProvider().getDeviceId();
	}

	private boolean isNetworkConnected() {
		// Returns true at the first network whose state is CONNECTED; it returns false if the
		// service is missing or the array is null or empty.
		ConnectivityManager cm = (ConnectivityManager) AppContext.getContext().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] networks = cm.getAllNetworkInfo();
			if (networks != null && networks.length > 0) {
				for (int i = 0; i < networks.length; ++i) {
					if (networks[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * These getters read the network probe without refreshing it, so their values date from the
	 * last createNetStateInfo call or earlier.
	 */
	public final int getNetworkType() {
		return networkProbe.getSubtype();
	}

	public final String getNetworkStandard() {
		return networkProbe.getSubtypeName();
	}

	public final long getSignal() {
		return networkProbe.getTraffic();
	}

	public final String getNetworkOperator() {
		return networkProbe.getNetworkType();
	}

	public final int getNetworkStatus() {
		return networkProbe.updateSubtype();
	}

	/**
	 * 设备信息(DeviceInfoBean)
	 */
	public final DeviceInfoBean createDeviceInfo() {
		DeviceInfoProvider probe = getDeviceProvider();
		DeviceInfoBean bean = new DeviceInfoBean();
		bean.mOsVersion = probe.getOsVersion();
		bean.mAppVersion = probe.getAppVersion();
		bean.mChannelId = probe.getChannelId();
		bean.mBrandName = probe.getBrandName();
		bean.mDeviceId = probe.getDeviceId();
		bean.mModel = probe.getModel();
		bean.mCpuModel = probe.getCpuModel();
		bean.mCpuInstructionSet = probe.getCpuInstructionSet();
		bean.mCpuHardware = probe.getCpuHardware();
		bean.mIsRoot = probe.isRoot();
		bean.mDisplaySize = probe.getDisplaySize();
		bean.mLanguage = probe.getLanguage();
		bean.mTotalMemory = probe.getTotalMemory();
		// The app name is the package name of the AgentContextHolder context rather than a value
		// from the device provider.
		bean.mAppName = AgentContextHolder.INSTANCE.getContext().getPackageName();
		bean.mDeviceIdArray = probe.getDeviceIdArray();
		bean.mCustomizedOsVersion = probe.getCustomizedOsVersion();
		return bean;
	}
	
	public final String getDeviceIdArray() {
		return getDeviceProvider().getDeviceId();
	}

	/**
	 * 设备运行时状态(DeviceStateInfoBean)
	 */
	public final DeviceStateInfoBean createDeviceState() {
		// updateState runs inside getStateProbe before any field below is read, so all values in
		// this bean come from one update.
		DeviceStateInfo probe = getStateProbe();
		DeviceStateInfoBean bean = new DeviceStateInfoBean();
		bean.mLatitude = probe.getLatitude();
		bean.mLongitude = probe.getLongitude();
		bean.mOrientation = probe.getOrientation();
		bean.mGpsIsOpen = probe.isGpsEnabled();
		bean.mBluetoothOpen = probe.isBluetoothEnabled();
		// The member id and the key-value JSON come from UserCustomService, not from the state
		// probe.
		bean.mMemberId = UserCustomService.getUserId();
		bean.mOrientationLockOpen = probe.isRotationLocked();
		bean.mUsableStorage = probe.getFreeDiskMb();
		bean.mSystemUsableMemory = probe.getAvailMemoryMb();
		bean.mBattery = probe.getBatteryLevel();
		bean.mAppUsedMemory = probe.getAppMemoryMb();
		bean.mAppUsedCpu = probe.getCpuUsage();
		bean.mSystemUsedCpu = probe.getSystemCpuUsage();
		bean.mKeyValue = UserCustomService.getExtraJson();
		return bean;
	}

	public final float getAppCpuUsage() {
		return stateProbe.getCpuUsage();
	}

	public final float getAppMemoryUsage() {
		return stateProbe.getAppMemoryMb();
	}

	public DataCollector(AgentContext agentContext) {
		// The agentContext argument is not used; this simply runs the no-argument constructor.
		this();
	}

	public final boolean isRoaming() {
		return networkProbe.updateNetworkType();
	}

}
