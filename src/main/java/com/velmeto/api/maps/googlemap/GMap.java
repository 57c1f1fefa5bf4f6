/*
 * Wraps a Google SDK GoogleMap behind the library's VelmeTo API. Each add* method unwraps its
 * options through getInstance(), casts them to the SDK type, passes them to gMap and wraps the
 * result; getters and setters forward directly. Listener setters install SDK listeners that
 * convert SDK values to library types before calling the caller. Markers are the shared state:
 * addMarker records each SDK marker with its wrapper in markerMap, click, info-window-click and
 * drag callbacks look wrappers up there, and clear() empties the table together with the map.
 */
package com.velmeto.api.maps.googlemap;

import android.location.Location;
import android.view.View;

import com.velmeto.api.maps.VelmeTo;
import com.velmeto.api.maps.CameraUpdate;
import com.velmeto.api.maps.LocationSource;
import com.velmeto.api.maps.Projection;
import com.velmeto.api.maps.UiSettings;
import com.velmeto.api.maps.model.CameraPosition;
import com.velmeto.api.maps.model.Circle;
import com.velmeto.api.maps.model.CircleOptions;
import com.velmeto.api.maps.model.GroundOverlay;
import com.velmeto.api.maps.model.GroundOverlayOptions;
import com.velmeto.api.maps.model.MarkerOptions;
import com.velmeto.api.maps.model.Polygon;
import com.velmeto.api.maps.model.PolygonOptions;
import com.velmeto.api.maps.model.Polyline;
import com.velmeto.api.maps.model.PolylineOptions;
import com.velmeto.api.maps.model.TileOverlay;
import com.velmeto.api.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.HashMap;

/**
 *
 * @description: 包装google map
 */
 
public class GMap extends VelmeTo {
	
	/**
	 * Every call is forwarded to this SDK map; it is fixed at construction and not checked for
	 * null.
	 */
	private final GoogleMap gMap;
	//保存添加进来的gmap覆盖层,这样在使用的时候不用再根据api创建新的对象
	private final HashMap<Marker,com.velmeto.api.maps.model.Marker> markerMap;
	
	public GMap(GoogleMap _gMap) {
		gMap = _gMap;
		markerMap = new HashMap<Marker, com.velmeto.api.maps.model.Marker>();
	}

	/**
	 * The options' getInstance() must hold a Google SDK CircleOptions, or the cast throws
	 * ClassCastException; every add* method below follows the same cast, add, then wrap pattern,
	 * returning a new wrapper whose instance is the SDK object.
	 */
	@Override
	public Circle addCircle(CircleOptions options) {
		com.google.android.gms.maps.model.Circle gCircle = gMap
				.addCircle(((com.google.android.gms.maps.model.CircleOptions) options
						.getInstance()));
		Circle circle = new Circle();
		circle.setInstance(gCircle);
		return circle;
	}

	@Override
	public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
		com.google.android.gms.maps.model.GroundOverlay gGroundOverlay = gMap.addGroundOverlay((com.google.android.gms.maps.model.GroundOverlayOptions)options.getInstance());
		GroundOverlay groundOverlay = new GroundOverlay();
		groundOverlay.setInstance(gGroundOverlay);
		return groundOverlay;
	}

	/**
	 * Unlike the other add* methods, the wrapper is also stored in markerMap under the SDK marker,
	 * so later SDK callbacks, which pass only the SDK marker, can hand back this same wrapper
	 * object.
	 */
	@Override
	public com.velmeto.api.maps.model.Marker addMarker(MarkerOptions options) {
		Marker gMarker = gMap.addMarker((com.google.android.gms.maps.model.MarkerOptions)options.getInstance());
		com.velmeto.api.maps.model.Marker marker = new com.velmeto.api.maps.model.Marker();
		marker.setInstance(gMarker);
		markerMap.put(gMarker, marker);
		return marker;
	}

	@Override
	public Polygon addPolygon(PolygonOptions options) {
		com.google.android.gms.maps.model.Polygon gPolyGen = gMap.addPolygon((com.google.android.gms.maps.model.PolygonOptions)options.getInstance());
		Polygon polygon = new Polygon();
		polygon.setInstance(gPolyGen);
		return polygon;
	}

	@Override
	public Polyline addPolyline(PolylineOptions options) {
		com.google.android.gms.maps.model.Polyline gPolyLine = gMap.addPolyline((com.google.android.gms.maps.model.PolylineOptions)options.getInstance());
		Polyline polyline = new Polyline();
		polyline.setInstance(gPolyLine);
		return polyline;
	}

	/**
	 * TileOverlay receives the SDK object through its constructor rather than through setInstance.
	 */
	@Override
	public TileOverlay addTileOverlay(TileOverlayOptions options) {
		com.google.android.gms.maps.model.TileOverlay gTileOverLay = gMap.addTileOverlay((com.google.android.gms.maps.model.TileOverlayOptions)options.getInstance());
		TileOverlay tileOverlay = new TileOverlay(gTileOverLay);
		return tileOverlay;
	}

	/**
	 * cameraUpdate's instance must be a Google SDK CameraUpdate for the cast to succeed; the same
	 * holds for moveCamera.
	 */
	@Override
	public void animateCamera(CameraUpdate cameraUpdate) {
		gMap.animateCamera((com.google.android.gms.maps.CameraUpdate)(cameraUpdate.getInstance()));
	}

	/**
	 * A null callback is passed to the SDK as null; otherwise an adapter relays the SDK's onFinish
	 * and onCancel to the caller's callback.
	 */
	@Override
	public void animateCamera(CameraUpdate cameraUpdate, final CancelableCallback callback) {
		if (callback != null) {
			GoogleMap.CancelableCallback _callback = new GoogleMap.CancelableCallback() {
				@Override
				public void onFinish() {
					callback.onFinish();
				}

				@Override
				public void onCancel() {
					callback.onCancel();
				}
			};
			gMap.animateCamera((com.google.android.gms.maps.CameraUpdate) cameraUpdate.getInstance(), _callback);
		} else {
			gMap.animateCamera((com.google.android.gms.maps.CameraUpdate) cameraUpdate.getInstance(), null);
		}
	}

	/**
	 * durationMs is narrowed to int for the SDK, so values beyond Integer.MAX_VALUE wrap:
	 * 3000000000L becomes -1294967296.
	 */
	@Override
	public void animateCamera(CameraUpdate cameraUpdate, long durationMs, final CancelableCallback callback) {
		if (callback != null) {
			GoogleMap.CancelableCallback _callback = new GoogleMap.CancelableCallback() {
				@Override
				public void onFinish() {
					callback.onFinish();
				}

				@Override
				public void onCancel() {
					callback.onCancel();
				}
			};
			gMap.animateCamera((com.google.android.gms.maps.CameraUpdate) cameraUpdate.getInstance(), (int)durationMs, _callback);
		} else {
			gMap.animateCamera((com.google.android.gms.maps.CameraUpdate) cameraUpdate.getInstance(), (int)durationMs, null);
		}
	}

	/**
	 * The SDK map and markerMap are cleared together, so after the call the marker table is empty
	 * along with the map.
	 */
	@Override
	public void clear() {
		gMap.clear();
		markerMap.clear();
	}

	@Override
	public CameraPosition getCameraPosition() {
		CameraPosition cameraPosition = new CameraPosition(gMap.getCameraPosition());
		return cameraPosition;
	}

	@Override
	public int getMapType() {
		return gMap.getMapType();
	}

	@Override
	public float getMaxZoomLevel() {
		return gMap.getMaxZoomLevel();
	}

	@Override
	public float getMinZoomLevel() {
		return gMap.getMinZoomLevel();
	}

	@Override
	public Location getMyLocation() {
		return gMap.getMyLocation();
	}

	/**
	 * Like getUiSettings and getCameraPosition, each call returns a new wrapper around the SDK
	 * object rather than a cached one.
	 */
	@Override
	public Projection getProjection() {
		Projection projection = new Projection();
		projection.setInstance(gMap.getProjection());
		return projection;
	}

	@Override
	public UiSettings getUiSettings() {
		UiSettings gUiSettings = new UiSettings();
		gUiSettings.setInstance(gMap.getUiSettings());
		return gUiSettings;
	}

	public boolean isIndoorEnabled() {
		return gMap.isIndoorEnabled();
	}

	@Override
	public boolean isMyLocationEnabled() {
		return gMap.isMyLocationEnabled();
	}

	@Override
	public boolean isTrafficEnabled() {
		return gMap.isTrafficEnabled();
	}

	@Override
	public void moveCamera(CameraUpdate cameraUpdate) {
		gMap.moveCamera((com.google.android.gms.maps.CameraUpdate)(cameraUpdate.getInstance()));
	}

	@Override
	public boolean setIndoorEnabled(boolean gIsIndoorEnable) {
		return gMap.setIndoorEnabled(gIsIndoorEnable);
	}

	/**
	 * The adapter wraps each SDK marker in a new library Marker instead of looking it up in
	 * markerMap, so the object passed to getInfoWindow or getInfoContents is not the one addMarker
	 * returned.
	 */
	@Override
	public void setInfoWindowAdapter(final InfoWindowAdapter infoWindowAdapter) {
		GoogleMap.InfoWindowAdapter gInfoWindowAdapter = new GoogleMap.InfoWindowAdapter() {
			@Override
			public View getInfoWindow(Marker marker) {
				return infoWindowAdapter.getInfoWindow(new com.velmeto.api.maps.model.Marker(marker));
			}
			@Override
			public View getInfoContents(Marker marker) {
				return infoWindowAdapter.getInfoContents(new com.velmeto.api.maps.model.Marker(marker));
			}
		};
		gMap.setInfoWindowAdapter(gInfoWindowAdapter);
	}

	/**
	 * Bridges in both directions: when the SDK activates this source, the caller's LocationSource
	 * is activated with a library listener, and each location it reports is passed on to the SDK's
	 * listener, so locations from the caller's source reach the map.
	 */
	@Override
	public void setLocationSource(final LocationSource locationSource) {
		com.google.android.gms.maps.LocationSource gLocationSource = new com.google.android.gms.maps.LocationSource() {
			
			@Override
			public void deactivate() {
				locationSource.deactivate();
			}
			
			@Override
			public void activate(final OnLocationChangedListener listener) {
				locationSource.activate(new LocationSource.OnLocationChangedListener() {
					
					@Override
					public void onLocationChanged(Location location) {
						listener.onLocationChanged(location);
					}
				});
			}
		};
		gMap.setLocationSource(gLocationSource);
	}

	@Override
	public void setMapType(int mapType) {
		gMap.setMapType(mapType);
	}

	@Override
	public void setMyLocationEnabled(boolean enabled) {
		gMap.setMyLocationEnabled(enabled);
	}

	/**
	 * Each SDK CameraPosition delivered on a camera change is wrapped in a new library
	 * CameraPosition before the caller's listener sees it.
	 */
	@Override
	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		GoogleMap.OnCameraChangeListener gOnCameraChangeListener = new GoogleMap.OnCameraChangeListener() {
			@Override
			public void onCameraChange(com.google.android.gms.maps.model.CameraPosition prevPosition) {
				listener.onCameraChange(new CameraPosition(prevPosition));
			}
		};
		gMap.setOnCameraChangeListener(gOnCameraChangeListener);
	}

	@Override
	public void setOnInfoWindowClickListener(
			final OnInfoWindowClickListener listener) {
		final GoogleMap.OnInfoWindowClickListener gOnInfoWindowClickListener = new GoogleMap.OnInfoWindowClickListener() {
			
			@Override
			public void onInfoWindowClick(Marker marker) {
				// A marker not added through addMarker, or added before the last clear(), has no
				// entry, so get returns null and the listener receives null.
				com.velmeto.api.maps.model.Marker m = markerMap.get(marker);
				listener.onInfoWindowClick(m);
			}
		};
		gMap.setOnInfoWindowClickListener(gOnInfoWindowClickListener);
	}

	/**
	 * The SDK LatLng is copied field by field into a library LatLng, so the caller gets a library
	 * type.
	 */
	@Override
	public void setOnMapClickListener(final OnMapClickListener listener) {
		GoogleMap.OnMapClickListener googleOnMapClickListener = new GoogleMap.OnMapClickListener() {
			
			@Override
			public void onMapClick(LatLng point) {
				listener.onMapClick(new com.velmeto.api.maps.model.LatLng(point.latitude, point.longitude));
			}
		};
		gMap.setOnMapClickListener(googleOnMapClickListener);
	}
        
	@Override
	public void setOnMapLongClickListener(final OnMapLongClickListener listener) {
		GoogleMap.OnMapLongClickListener googleOnMapLongClickListener = new GoogleMap.OnMapLongClickListener() {
			
			@Override
			public void onMapLongClick(LatLng gPoint) {
				listener.onMapLongClick(new com.velmeto.api.maps.model.LatLng(gPoint.latitude, gPoint.longitude));
			}
		};
		gMap.setOnMapLongClickListener(googleOnMapLongClickListener);
	}
	
	@Override
	public void setOnMapLoadedListener(final OnMapLoadedListener listener) {
		GoogleMap.OnMapLoadedCallback googleOnMapLoadedCallback = new GoogleMap.OnMapLoadedCallback() {
			
			@Override
			public void onMapLoaded() {
				listener.onMapLoaded();
			}
		};
		gMap.setOnMapLoadedCallback(googleOnMapLoadedCallback);
	}

	@Override
	public void setOnMarkerClickListener(final OnMarkerClickListener listener) {
		GoogleMap.OnMarkerClickListener gOnMapClickListener = new GoogleMap.OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Uses the same markerMap lookup; the caller's boolean goes back to the SDK, where
				// true marks the click as handled and false lets the SDK's default marker
				// behaviour run.
				com.velmeto.api.maps.model.Marker m = markerMap.get(marker);
				return listener.onMarkerClick(m);
			}
		};
		gMap.setOnMarkerClickListener(gOnMapClickListener);
	}

	/**
	 * All three drag stages resolve the wrapper through markerMap, so start, drag and end report
	 * the same wrapper object for one marker.
	 */
	@Override
	public void setOnMarkerDragListener(final OnMarkerDragListener listener) {
		GoogleMap.OnMarkerDragListener gOnMarkerDragListener  = new GoogleMap.OnMarkerDragListener(){
			@Override
			public void onMarkerDragStart(Marker marker) {
				com.velmeto.api.maps.model.Marker m = markerMap.get(marker);
				listener.onMarkerDragStart(m);
			}
			@Override
			public void onMarkerDragEnd(Marker marker) {
				com.velmeto.api.maps.model.Marker m = markerMap.get(marker);
				listener.onMarkerDragEnd(m);
			}
			@Override
			public void onMarkerDrag(Marker marker) {
				com.velmeto.api.maps.model.Marker m = markerMap.get(marker);
				listener.onMarkerDrag(m);
			}
		};
		gMap.setOnMarkerDragListener(gOnMarkerDragListener);
	}

	/**
	 * The Location is passed through unchanged, since both APIs use android.location.Location.
	 */
	@Override
	public void setOnMyLocationChangeListener(final OnMyLocationChangeListener listener) {
		GoogleMap.OnMyLocationChangeListener googleOnMyLocationChangeListener = new GoogleMap.OnMyLocationChangeListener() {
			
			@Override
			public void onMyLocationChange(Location location) {
				listener.onMyLocationChange(location);
			}
		};
		gMap.setOnMyLocationChangeListener(googleOnMyLocationChangeListener);
	}

	@Override
	public void setTrafficEnabled(boolean enabled) {
		gMap.setTrafficEnabled(enabled);
	}

	@Override
	public void stopAnimation() {
		gMap.stopAnimation();
	}
}
