/*
 * Callback that receives each MethodData that MethodTracer dispatches.
 */
package com.welvilio.method;

public interface MethodDataListener {
   void onMethodData(MethodData data);
}
