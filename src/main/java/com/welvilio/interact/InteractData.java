/*
 * Holds one timed method call: where it ran (thread id and name, main-thread flag), what ran
 * (class, method, optional URL), when it started and ended in milliseconds, and a method type
 * code. The first constructor copies the fields of an InteractDataBuilder. InteractManager puts
 * the record into a Bundle, reads it back on its worker thread, sets the end time once the
 * matching end message arrives, and turns it into report beans. Parcel support writes and reads
 * the nine fields in one fixed order.
 */
package com.welvilio.interact;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.StringUtils;

public final class InteractData implements Parcelable {
	public int threadId;
	public String threadName;
	public String className;
	public String methodName;
	public String url;
	public long startMethodTimeMs;
	public long endMethodTimeMs;
	/**
	 * A value of 0 marks the main thread: isMainThread and the threshold check in
	 * InteractManager.handleMethodEnd both test for 0.
	 */
	public int isMain;

	public int methodType = 0;
    
	/**
	 * These constants form two code sets that share values, since 0 and 1 appear in both the
	 * TYPE_UNKNOWN to TYPE_THROW group and the TYPE_NONE/TYPE_DEFAULT group, so a bare int cannot
	 * tell which set it came from.
	 */
	public static int TYPE_UNKNOWN = 0;
	public static int TYPE_START = 1;
	public static int TYPE_END = 2;
	public static int TYPE_CALL = 3;
	public static int TYPE_RETURN = 4;
	public static int TYPE_THROW = 5;
	
	public static int TYPE_NONE = 0;
	public static int TYPE_DEFAULT = 1;

	public static Parcelable.Creator<InteractData> CREATOR;
	
	/**
	 * Copies every builder field as it is, without checks, so strings stay null and numbers stay 0
	 * when the builder never set them.
	 */
	public InteractData(InteractDataBuilder builder) {
		this.className = builder.className;
		this.methodName = builder.methodName;
		this.threadName = builder.threadName;
		this.url = builder.url;
		this.threadId = builder.threadId;
		this.startMethodTimeMs = builder.startMethodTimeMs;
		this.endMethodTimeMs = builder.endMethodTimeMs;
		this.methodType = builder.methodType;
		this.isMain = builder.isMain;
	}


	private void setMethodType(int type) {
		this.methodType = type;
	}

	private int getMethodType() {
		return this.methodType;
	}

	private void setThreadId(int threadId) {
		this.threadId = threadId;
	}

	public final int getThreadId() {
		return threadId;
	}

	private void setThreadName(String threadName) {
		this.threadName = threadName;
	}

	public final String getThreadName() {
		return threadName;
	}

	private void setClassName(String className) {
		this.className = className;
	}

	public final String getClassName() {
		return className;
	}

	private void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public final String getMethodName() {
		return methodName;
	}

	private void setUrl(String url) {
		this.url = url;
	}

	public final String getUrl() {
		return url;
	}

	private void setStartMethodTimeMs(long startMethodTimeMs) {
		this.startMethodTimeMs = startMethodTimeMs;
	}

	public final long getStartMethodTimeMs() {
		return startMethodTimeMs;
	}

	/**
	 * This is the only public setter; InteractManager.handleMethodEnd uses it to complete a record
	 * once the end message is paired with its start.
	 */
	public final void setEndMethodTimeMs(long endMethodTimeMs) {
		this.endMethodTimeMs = endMethodTimeMs;
	}

	public final long getEndMethodTimeMs() {
		return endMethodTimeMs;
	}

	private void setMain(int main) {
		this.isMain = main;
	}

	private boolean isMainThread() {
		return isMain == 0;
	}

	public final int getMain() {
		return isMain;
	}


	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(this.className);
		parcel.writeString(this.methodName);
		parcel.writeString(this.threadName);
		parcel.writeString(this.url);
		parcel.writeInt(this.threadId);
		parcel.writeLong(this.startMethodTimeMs);
		parcel.writeLong(this.endMethodTimeMs);
		parcel.writeInt(this.methodType);
		parcel.writeInt(this.isMain);
	}

	@Override
	public final String toString() {
        final StringBuilder sb = new StringBuilder("InteractData{");
        sb.append("className='");
		StringUtils.appendField(sb, this.className, '\'', ", methodName='");
		StringUtils.appendField(sb, this.methodName, '\'', ", threadName='");
		StringUtils.appendField(sb, this.threadName, '\'', ", url='");
		StringUtils.appendField(sb, this.url, '\'', ", threadId=");
        sb.append(this.threadId).append(", startMethodTimeMs=").append(this.startMethodTimeMs)
                .append(", endMethodTimesMs=").append(this.endMethodTimeMs)
                .append(", methodType=").append(this.methodType)
                .append(", isMain=").append(this.isMain)
                .append('}');

        return sb.toString();
    }

	/**
	 * Reads in the order writeToParcel writes, so any Parcel with a different layout is misread
	 * without an error.
	 */
	public InteractData(Parcel parcel) {
		this.className = parcel.readString();
		this.methodName = parcel.readString();
		this.threadName = parcel.readString();
		this.url = parcel.readString();
		this.threadId = parcel.readInt();
		this.startMethodTimeMs = parcel.readLong();
		this.endMethodTimeMs = parcel.readLong();
		this.methodType = parcel.readInt();
		this.isMain = parcel.readInt();
	}

	/**
	 * The byte argument is ignored, here and in the builder overload below.
	 */
	public InteractData(Parcel parcel, byte unused) {
		this(parcel);
	}

	public InteractData(InteractDataBuilder builder, byte unused) {
		this(builder);
	}

}
