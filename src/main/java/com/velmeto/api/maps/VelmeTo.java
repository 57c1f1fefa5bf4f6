/*
 * Defines a map facade: map-type constants, camera, overlay and listener methods, and the callback
 * interfaces those methods take. In this class every method is empty or returns a fixed null, 0 or
 * false. Nothing passed in is stored and no object comes back, while the interfaces give the
 * shapes callers implement for map events.
 */
package com.velmeto.api.maps;

import android.location.Location;
import android.view.View;

import com.velmeto.api.maps.model.CameraPosition;
import com.velmeto.api.maps.model.Circle;
import com.velmeto.api.maps.model.CircleOptions;
import com.velmeto.api.maps.model.GroundOverlay;
import com.velmeto.api.maps.model.GroundOverlayOptions;
import com.velmeto.api.maps.model.LatLng;
import com.velmeto.api.maps.model.Marker;
import com.velmeto.api.maps.model.MarkerOptions;
import com.velmeto.api.maps.model.Polygon;
import com.velmeto.api.maps.model.PolygonOptions;
import com.velmeto.api.maps.model.Polyline;
import com.velmeto.api.maps.model.PolylineOptions;
import com.velmeto.api.maps.model.TileOverlay;
import com.velmeto.api.maps.model.TileOverlayOptions;

public class VelmeTo {

	/**
	 * Map type codes 0 to 4 for setMapType and getMapType; getMapType here always returns 0,
	 * MAP_TYPE_NONE, whatever was set.
	 */
	public static final int MAP_TYPE_NONE = 0;

	public static final int MAP_TYPE_NORMAL = 1;

	public static final int MAP_TYPE_SATELLITE = 2;

	public static final int MAP_TYPE_TERRAIN = 3;

	public static final int MAP_TYPE_HYBRID = 4;

	
	
	
	/**
	 * Each add method returns null, so callers must handle a missing Circle, Marker or overlay.
	 */
	public Circle addCircle(CircleOptions options) {
		return null;
	}

	public Marker addMarker(MarkerOptions options) {
		return null;
	}

	public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
		return null;
	}

	public Polygon addPolygon(PolygonOptions options) {
		return null;
	}

	public Polyline addPolyline(PolylineOptions options) {
		return null;
	}

	public TileOverlay addTileOverlay(TileOverlayOptions options) {
		return null;
	}

	public void animateCamera(CameraUpdate update) {

	}

	public void animateCamera(CameraUpdate update,
			CancelableCallback callback) {

	}

	/**
	 * durationMs, like the callback, is ignored; neither onCancel nor onFinish is called.
	 */
	public void animateCamera(CameraUpdate update, long durationMs,
			CancelableCallback callback) {

	}

	public void clear() {

	}

	public CameraPosition getCameraPosition() {
		return null;
	}

	public int getMapType() {
		return 0;
	}


	/**
	 * Both zoom bounds return 0, so the reported range is empty rather than a usable limit.
	 */
	public float getMaxZoomLevel() {
		return 0;
	}

	public float getMinZoomLevel() {
		return 0;
	}


	public Location getMyLocation() {
		return null;
	}

	public Projection getProjection() {
		return null;
	}

	public UiSettings getUiSettings() {
		return null;
	}

	/**
	 * Stays false even after setMyLocationEnabled(true), because the setter keeps no state.
	 */
	public boolean isMyLocationEnabled() {
		return false;
	}


	public boolean isTrafficEnabled() {
		return false;
	}

	public void moveCamera(CameraUpdate update) {

	}


	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {

	}


	/**
	 * Returns false whatever the argument.
	 */
	public boolean setIndoorEnabled(boolean enabled) {
		return false;
	}


	public void setLocationSource(LocationSource source) {

	}


	public void setMapType(int type) {

	}


	public void setMyLocationEnabled(boolean enabled) {

	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {

	}

	public void setOnInfoWindowClickListener(
			OnInfoWindowClickListener listener) {

	}

	public void setOnMapClickListener(OnMapClickListener listener) {

	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {

	}

	public void setOnMapLoadedListener(OnMapLoadedListener listener) {

	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {

	}

	public void setOnMarkerDragListener(OnMarkerDragListener listener) {

	}

	public void setOnMyLocationChangeListener(
			OnMyLocationChangeListener listener) {

	}

	public void setTrafficEnabled(boolean enabled) {

	}


	public void stopAnimation() {

	}

	/**
	 * Returns null, as getMyLocation does.
	 */
	public Location getLastLocation() {
		return null;
	}
	
	
	public interface OnCameraChangeListener {

		void onCameraChange(CameraPosition position);
	}

	public interface OnMapClickListener {

		void onMapClick(LatLng point);
	}

	public interface OnMapLongClickListener {

		void onMapLongClick(LatLng point);
	}

	public interface OnMarkerClickListener {

		boolean onMarkerClick(Marker marker);
	}

	public interface OnMarkerDragListener {

		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);

		void onMarkerDragStart(Marker marker);
	}

	public interface OnInfoWindowClickListener {

		void onInfoWindowClick(Marker marker);
	}

	/**
	 * Both methods return a View for a marker's info window; no method in this class calls them.
	 */
	public interface InfoWindowAdapter {

		View getInfoContents(Marker marker);

		View getInfoWindow(Marker marker);
	}
	
	/**
	 * Receives each new Location; setOnMyLocationChangeListener here keeps no listener, so nothing
	 * calls it.
	 */
	public interface OnMyLocationChangeListener {

		void onMyLocationChange(Location location);
	}

	public interface OnMapLoadedListener {

		void onMapLoaded();
	}

	
	/**
	 * Completion callback for the animateCamera overloads that take one.
	 */
	public interface CancelableCallback {

		void onCancel();

		void onFinish();
	}

}
