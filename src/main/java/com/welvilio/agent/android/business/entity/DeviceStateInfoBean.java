package com.welvilio.agent.android.business.entity;

/**
 * 设备运行时状态；存储和内存单位 MB，CPU 为百分比
 */
public class DeviceStateInfoBean {
    public double mLatitude;
    public double mLongitude;
    public byte mOrientation;
    public boolean mGpsIsOpen;
    public boolean mBluetoothOpen;
    public boolean mOrientationLockOpen;
    public String mMemberId;
    public float mUsableStorage;
    public float mSystemUsableMemory;
    public int mBattery;
    public float mAppUsedMemory;
    public float mAppUsedCpu;
    public float mSystemUsedCpu;
    public String mKeyValue;
}
