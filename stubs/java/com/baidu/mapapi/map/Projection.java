// Stand-in for the Baidu map SDK, which the registry does not serve: screen pixels to points, by the
// spherical Mercator projection at the map's zoom (256 px tiles, the world 256 * 2^zoom px wide).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
    private final MapStatus status;

    Projection(MapStatus status) {
        this.status = status;
    }

    public LatLng fromScreenLocation(Point p) {
        double world = 256 * Math.pow(2, status.zoom);
        double lat = Math.max(-85.05112878, Math.min(85.05112878, status.target.latitude));
        double cx = (status.target.longitude + 180) / 360 * world;
        double sin = Math.sin(Math.toRadians(lat));
        double cy = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
        double x = cx + (p.x - status.targetScreen.x);
        double y = cy + (p.y - status.targetScreen.y);
        double lon = x / world * 360 - 180;
        double latOut = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / world))));
        return new LatLng(latOut, lon);
    }
}
