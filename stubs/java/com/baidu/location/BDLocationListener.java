// Stand-in for the Baidu location SDK, which the registry does not serve: receives position fixes.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
