// Stand-in for the China UMS pay SDK (pppay), which the registry does not serve: what a card terminal
// reports for a payment.
package com.chinaums.pppay.model;

public class PosInfo {
    public String payAmount;
    public String securityModuleNum;
    public String posVersionNum;
}
