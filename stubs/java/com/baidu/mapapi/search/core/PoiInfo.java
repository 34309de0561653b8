// Stand-in for the Baidu map SDK, which the registry does not serve: one place a POI search finds.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String name;
    public String address;
    public LatLng location;
}
