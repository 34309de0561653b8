// Stand-in for the China UMS pay SDK (pppay), which the registry does not serve: builds the pay data
// command for a UMS card terminal (POS). No such terminal is attached here, so no command can be
// built for one: it fails with UnsupportedOperationException.
package com.chinaums.pppay.util;

public class TPOSCommand {
    public static String createTLVPayData(String tag, String payData, boolean encrypt, String usrsysid,
            String obfuscatedId) {
        throw new UnsupportedOperationException("no UMS card terminal attached");
    }
}
