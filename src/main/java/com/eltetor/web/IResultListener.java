/*
 * Callback that receives the single CoreFuncReturn a request produces.
 */
package com.eltetor.web;

import com.eltetor.core.CoreFuncReturn;

public interface IResultListener {
    void onResult(CoreFuncReturn cfr);
}
