// Stand-in for the China UMS pay SDK (pppay), which the registry does not serve: the payer's default
// pay account and the session seed.
package com.chinaums.pppay.model;

public class DefaultPayInfo {
    public String seed;
    public String usrsysid;
    public String accountNo;
    public String obfuscatedId;
}
