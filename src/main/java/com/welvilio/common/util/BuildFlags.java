/*
 * Holds global build switches: IS_TARGET_CUSTOMER is fixed once at class load from Agent.CUSTOMER,
 * and the two mutable flags start false.
 */
package com.welvilio.common.util;

import com.welvilio.agent.android.Agent;

public final class BuildFlags {
    public static final boolean IS_TARGET_CUSTOMER;
    public static boolean debugEnabled;

    public static boolean loggingEnabled;

    static {
        IS_TARGET_CUSTOMER = "examplecustomer".equals(Agent.CUSTOMER);
    }
}
