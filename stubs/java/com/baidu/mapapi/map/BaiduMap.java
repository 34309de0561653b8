// Stand-in for the Baidu map SDK, which the registry does not serve: the map behind a MapView. It
// draws no tiles; it keeps the centre and zoom, moves them as asked and tells the listener.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {
    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private final View view;
    private LatLng target = new LatLng(0, 0);
    private float zoom = 12;
    private float minZoom = 4;
    private float maxZoom = 21;
    private boolean myLocationEnabled;
    private OnMapStatusChangeListener statusListener;

    BaiduMap(View view) {
        this.view = view;
    }

    /** The centre is drawn at the middle of the view. */
    public MapStatus getMapStatus() {
        return new MapStatus(target, new Point(view.getWidth() / 2, view.getHeight() / 2), zoom);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        if (statusListener != null) {
            statusListener.onMapStatusChangeStart(getMapStatus());
        }
        if (update.target != null) {
            target = update.target;
        }
        if (update.zoom != null) {
            zoom = Math.max(minZoom, Math.min(maxZoom, update.zoom));
        }
        if (statusListener != null) {
            statusListener.onMapStatusChange(getMapStatus());
            statusListener.onMapStatusChangeFinish(getMapStatus());
        }
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public Projection getProjection() {
        return new Projection(getMapStatus());
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setMaxAndMinZoomLevel(float max, float min) {
        maxZoom = max;
        minZoom = min;
        zoom = Math.max(minZoom, Math.min(maxZoom, zoom));
    }
}
