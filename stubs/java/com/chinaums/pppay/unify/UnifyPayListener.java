// Stand-in for the China UMS pay SDK (pppay), which the registry does not serve: the answer to a pay request.
package com.chinaums.pppay.unify;

public interface UnifyPayListener {
    void onResult(String resultCode, String resultInfo);
}
