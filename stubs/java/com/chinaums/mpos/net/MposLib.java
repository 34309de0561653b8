// Stand-in for the China UMS mPOS library, which the registry does not serve: a() seals pay data with
// a MAC made by the card terminal's security module, from data and a timestamp (seconds). No terminal
// and no key are present here, so no MAC can be made: it fails with an Exception.
package com.chinaums.mpos.net;

public class MposLib {
    public static String a(String data, long timestampSeconds) throws Exception {
        throw new Exception("no UMS security module attached");
    }
}
