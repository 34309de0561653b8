/*
 * Mutable record of one traced method or UI event. It holds class and method names, type, status,
 * time, an optional URL or URI, and view details. Through Parcelable, writeToParcel and the Parcel
 * constructor must handle the fields in the same order. url and uri are not in that stream, so a
 * copy read back from a parcel has both set to null.
 */
package com.welvilio.method;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvilio.base.ParcelFlags;

import java.net.URI;
import java.net.URL;

public final class MethodData implements Parcelable, ParcelFlags{

   public String className;
   public String methodName;
   /**
    * Plain int codes; MethodTracer uses type 5 for view events and status 0 for a start, 1 for an
    * end.
    */
   public int methodType;
   public URL url;
   public URI uri;
   public int methodStatus;
   /**
    * Uptime in milliseconds set by MethodTracer when the record is built.
    */
   public long methodTime;
   /**
    * Identity hash of a fragment target; it stays 0 when the event does not come from a fragment.
    */
   public int fragmentHashCode;
   /**
    * The view id in hex; for example, id 2131230721 becomes "0x7f080001".
    */
   public String viewId;
   public String tagInfo;
   public String extraMessage;

   public static Creator<MethodData> CREATOR;


   public MethodData() {
   }

   /**
    * Reads the fields in exactly the order writeToParcel writes them; changing one order without
    * the other shifts every later field.
    */
   public MethodData(Parcel in) {
      className = in.readString();
      methodName = in.readString();
      methodType = in.readInt();
      methodStatus = in.readInt();
      methodTime = in.readLong();
      viewId = in.readString();
      tagInfo = in.readString();
      extraMessage = in.readString();
      fragmentHashCode = in.readInt();
   }

   @Override
   public final void writeToParcel(Parcel dest, int flags) {
      dest.writeString(className);
      dest.writeString(methodName);
      dest.writeInt(methodType);
      dest.writeInt(methodStatus);
      dest.writeLong(methodTime);
      dest.writeString(viewId);
      dest.writeString(tagInfo);
      dest.writeString(extraMessage);
      dest.writeInt(fragmentHashCode);
   }

   @Override
   public final int describeContents() {
      // 0 means the parcel holds no file descriptors.
      return 0;
   }


   /**
    * Puts type and status at -1 and the three view text fields at empty strings, whereas a new
    * instance has 0 and null for them; the other fields return to null or 0.
    */
   private void reset() {
      this.className = null;
      this.methodName = null;
      this.methodType = -1;
      this.url = null;
      this.uri = null;
      this.methodStatus = -1;
      this.methodTime = 0L;
      this.viewId = "";
      this.tagInfo = "";
      this.extraMessage = "";
      this.fragmentHashCode = 0;
   }

   public final String getClassName() {
      return this.className;
   }

   public final void setMethodType(int methodType) {
      this.methodType = methodType;
   }

   public final void setMethodTime(long methodTime) {
      this.methodTime = methodTime;
   }

   public final void setClassName(String className) {
      this.className = className;
   }

   public final void setUri(URI uri) {
      this.uri = uri;
   }

   public final void setUrl(URL url) {
      this.url = url;
   }

   public final String getMethodName() {
      return this.methodName;
   }

   public final void setMethodStatus(int methodStatus) {
      this.methodStatus = methodStatus;
   }

   public final void setMethodName(String methodName) {
      this.methodName = methodName;
   }

   public final int getMethodType() {
      return this.methodType;
   }

   public final void setViewId(String viewId) {
      this.viewId = viewId;
   }

   public final void setFragmentHashCode(int fragmentHashCode) {
      this.fragmentHashCode = fragmentHashCode;
   }

   public final URL getUrl() {
      return this.url;
   }

   public final void setTagInfo(String tagInfo) {
      this.tagInfo = tagInfo;
   }

   public final URI getUri() {
      return this.uri;
   }

   public final void setExtraMessage(String extraMessage) {
      this.extraMessage = extraMessage;
   }

   public final int getMethodStatus() {
      return this.methodStatus;
   }

   public final long getMethodTime() {
      return this.methodTime;
   }

   public final String getViewId() {
      return this.viewId;
   }

   public final String getTagInfo() {
      return this.tagInfo;
   }

   public final String getExtraMessage() {
      return this.extraMessage;
   }

   private int getFragmentHashCode() {
      return this.fragmentHashCode;
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder();
      // Strings are quoted and numbers, url and uri are not; a null field prints as null, for
      // example className='null'.
      builder.append("MethodData{className='").append(this.className).append('\'').append(", methodName='").append(this.methodName).append('\'').append(", methodType=").append(this.methodType).append(", url=").append(this.url).append(", uri=").append(this.uri).append(", methodStatus=").append(this.methodStatus).append(", methodTime=").append(this.methodTime).append(", fragmentHashCode=").append(this.fragmentHashCode).append(", viewId='").append(this.viewId).append('\'').append(", tagInfo='").append(this.tagInfo).append('\'').append(", extraMessage='").append(this.extraMessage).append('\'').append('}');
      return builder.toString();
   }

}
