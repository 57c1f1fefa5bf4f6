// Stand-in for Google Maps' GoogleMap (the SDK is not available here): keeps the map's switches and
// draws nothing.
package com.google.android.gms.maps;

import android.location.Location;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

/**
 * A map: its type, switches and my-location layer. It draws nothing, so added overlays are only
 * handed back, and the camera stays where it is (no camera update carries a position).
 */
public final class GoogleMap {

    /**
     * Keeps the map type, switches and my-location state in fields; fixes reach the my-location
     * layer only from a caller's LocationSource, which is active while the layer is on and whose
     * fixes are stored and passed to the change listener.
     */
    public static final int MAP_TYPE_NORMAL = 1;

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;

    private final CameraPosition mCameraPosition = new CameraPosition();
    private int mMapType = MAP_TYPE_NORMAL;
    private boolean mIndoorEnabled = true;
    private boolean mMyLocationEnabled;
    private boolean mTrafficEnabled;
    private Location mMyLocation;
    private LocationSource mLocationSource;
    private final UiSettings mUiSettings = new UiSettings();
    private OnMyLocationChangeListener mOnMyLocationChangeListener;

    GoogleMap() {
    }

    public Circle addCircle(CircleOptions options) {
        return new Circle();
    }

    public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        return new GroundOverlay();
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker();
    }

    public Polygon addPolygon(PolygonOptions options) {
        return new Polygon();
    }

    public Polyline addPolyline(PolylineOptions options) {
        return new Polyline();
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        return new TileOverlay();
    }

    public void animateCamera(CameraUpdate update) {
    }

    /**
     * The camera does not move, so the animation finishes at once.
     */
    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        if (callback != null) {
            callback.onFinish();
        }
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        animateCamera(update, callback);
    }

    public void moveCamera(CameraUpdate update) {
    }

    public void stopAnimation() {
    }

    public void clear() {
    }

    public CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    public int getMapType() {
        return mMapType;
    }

    public void setMapType(int type) {
        mMapType = type;
    }

    /**
     * Fixed at 21 here, while Google Maps gives a maximum that depends on the map type and the
     * place shown.
     */
    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public float getMinZoomLevel() {
        return MIN_ZOOM;
    }

    /**
     * @return the last location of the location source while the my-location layer is on
     */
    public Location getMyLocation() {
        // With the layer off this stub gives null, whereas Google Maps throws
        // IllegalStateException.
        return mMyLocationEnabled ? mMyLocation : null;
    }

    public Projection getProjection() {
        return new Projection();
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public boolean isIndoorEnabled() {
        return mIndoorEnabled;
    }

    public boolean setIndoorEnabled(boolean enabled) {
        mIndoorEnabled = enabled;
        return true;
    }

    public boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }

    /**
     * Without a location source no fix ever arrives here, unlike Google Maps, which then uses its
     * own location provider.
     */
    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
        if (mLocationSource != null) {
            activateSource(enabled);
        }
    }

    public boolean isTrafficEnabled() {
        return mTrafficEnabled;
    }

    public void setTrafficEnabled(boolean enabled) {
        mTrafficEnabled = enabled;
    }

    /**
     * The source feeds the my-location layer while it is on.
     */
    public void setLocationSource(LocationSource source) {
        if (mLocationSource != null && mMyLocationEnabled) {
            mLocationSource.deactivate();
        }
        mLocationSource = source;
        if (source != null && mMyLocationEnabled) {
            activateSource(true);
        }
    }

    private void activateSource(boolean on) {
        if (!on) {
            mLocationSource.deactivate();
            return;
        }
        mLocationSource.activate(new LocationSource.OnLocationChangedListener() {
            @Override
            public void onLocationChanged(Location location) {
                mMyLocation = location;
                if (mOnMyLocationChangeListener != null) {
                    mOnMyLocationChangeListener.onMyLocationChange(location);
                }
            }
        });
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
    }

    /**
     * This and the other setters with empty bodies below drop their listener, so none is ever
     * called here, unlike Google Maps, which calls them on camera moves, taps and marker drags.
     */
    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
    }

    /**
     * Nothing is drawn, so the map counts as loaded at once.
     */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        if (callback != null) {
            callback.onMapLoaded();
        }
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        mOnMyLocationChangeListener = listener;
    }

    /** Outcome of a camera animation. */
    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    /** Supplies the views of info windows. */
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    /** Camera moves. */
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    /** Info window taps. */
    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    /** Map taps. */
    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    /** Map long presses. */
    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    /** The map has loaded. */
    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    /** Marker taps. */
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    /** Marker drags. */
    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    /** Changes of the my-location dot. */
    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }
}
