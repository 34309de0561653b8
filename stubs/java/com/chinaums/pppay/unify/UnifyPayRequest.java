// Stand-in for the China UMS pay SDK (pppay), which the registry does not serve: one pay request, a
// channel ("02": Alipay through UMS) and the order data the server made.
package com.chinaums.pppay.unify;

public class UnifyPayRequest {
    public String payChannel;
    public String payData;
}
