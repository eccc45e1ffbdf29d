/*
 * Drives a Google Map hosted in the activity's googleMap fragment: it draws markers and route
 * polylines, moves the camera and reports camera and point-of-interest events to a MapListener.
 * The constructors request the map asynchronously, and until onMapReady runs googleMap,
 * markerManager and unitMarkers are null, so most public methods expect to be called after the
 * listener's onReady. Each single marker is created on its first show, moved on later shows and
 * removed and nulled on hide. Unit markers are instead synced as a group, matched by title, and
 * short moves of them and of the driving unit are animated over three seconds. A looping Handler
 * runnable swaps the searching marker's icon through frames decoded from a GIF.
 */
package com.solteno.util;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PointOfInterest;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.SphericalUtil;
import com.google.maps.android.collections.MarkerManager;
import com.solteno.MainActivity;
import com.solteno.activity.ActivityConnected;
import com.solteno.model.HelperMethods;
import com.netinformatika.netcab.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the map-ready callback by both constructors and as every camera and
 * point-of-interest listener in onMapReady, so one instance receives all of these events.
 */
public class GoogleMapProvider implements OnMapReadyCallback,
        GoogleMap.OnCameraIdleListener,
        GoogleMap.OnCameraMoveStartedListener,
        GoogleMap.OnCameraMoveListener,
        GoogleMap.OnCameraMoveCanceledListener,
        GoogleMap.OnPoiClickListener {
  /**
   * Log tag, used by clearUnitMarkers.
   */
  private static final String TAG = "GoogleMapProvider";

  /**
   * Repost delay of the searching-marker frame loop, passed to postDelayed in updateSearchMarker.
   */
  public static final int GIF_INTERVAL = 44; // gif interval is 22frames/second = 44milliseconds/frame
  /**
   * Stroke width of the colored route lines; the black outline under each is 2 wider, e.g. 8 and
   * 10, which leaves a one-pixel border on each side.
   */
  public static final float ROUTE_WIDTH = 8f;

  // the layout from which the map will be created
  private Activity activity;
  /**
   * Receives the taps on the start and destination pins in setMarkerClickListener.
   */
  private MainActivity mainActivity;

  // the google map object
  private GoogleMap googleMap;
  /**
   * Holds LastKnownLatitude and LastKnownLongitude; here it is read only in onMapReady to pick the
   * first camera center.
   */
  private final SharedPreferences sharedPreferences;

  /**
   * Callbacks for the owner: onReady once the map is set up, with the center it starts at, then
   * the camera events forwarded by this class and point-of-interest taps.
   */
  public interface MapListener {
    void onReady(LatLng location);

    void onFinishedMoving();

    void onMove();

    void onUserTouchAndMove();

    void onMovingCanceled();

    void onPoiClicked(PointOfInterest poi);
  }

  /**
   * The camera and POI callbacks call it without a null check; only onMapReady checks it.
   */
  private MapListener listener;

  // current location marker
  private Marker currentLocationMarker = null;

  // status variables
  private boolean mapIsMoving = false;

  // Managers for unit markers
  private MarkerManager markerManager;
  /**
   * Created in onMapReady under the name UnitMarkers; markers in it are matched by title, so each
   * unit needs its own non-null title.
   */
  private MarkerManager.Collection unitMarkers;

  // Searching marker stuff
  private SupportMapFragment mapFragment;
  /**
   * One descriptor per GIF frame, filled in asynchronously by initializeSearchMarkerFrames.
   */
  private BitmapDescriptor[] searchMarkerFrames;
  /**
   * Turns true only after every frame of searchMarkerFrames has been built.
   */
  private boolean searchMarkerReady = false;
  /**
   * Index of the next frame to show; it wraps to 0 after the last and is not reset on hide, so a
   * new search resumes mid-animation.
   */
  private int searchMarkerCurrentFrame = 0;
  /**
   * Keeps showSearchingLocationMarker from starting a second repost loop on the same handler.
   */
  private boolean updateSearchMarkerRunning = false;
  /**
   * Bound to the looper of the thread that builds this object; the icon changes are still pushed
   * to the UI thread.
   */
  private Handler updateSearchMarkerHandler = new Handler();

  // map markers
  private Marker searchingLocationMarker = null;
  private Marker customerLocationMarker = null;
  private Marker drivingUnitMarker = null;

  /**
   * Public so callers can read them; the marker click listener compares tapped marker ids against
   * these two.
   */
  public  Marker startingAddressMarker = null;
  public  Marker destinationAddressMarker = null;

  private Marker pickUpMarker = null;
  // polylines
  private Polyline route = null;
  /**
   * Each route is drawn as a colored line over a wider black one, and the two are added and
   * removed as a pair.
   */
  private Polyline routeOutline = null;

  /**
   * Kept apart from route, so a main route and an estimated route can be on the map at the same
   * time.
   */
  private Polyline estimatedRoute = null;
  private Polyline estimatedRouteOutline = null;

  /**
   * Expects the activity to host a SupportMapFragment with id googleMap; frame decoding starts
   * right away so the frames may be ready before the searching marker is first shown.
   */
  public GoogleMapProvider(ActivityConnected activity, MainActivity mainActivity, MapListener listener) {
    this.activity = activity;
    this.mainActivity = mainActivity;
    this.listener = listener;
    this.sharedPreferences = activity.getSharedPreferences("LastKnownLocation", Context.MODE_PRIVATE);

    SupportMapFragment mapFragment = (SupportMapFragment) activity.getSupportFragmentManager()
            .findFragmentById(R.id.googleMap);
    mapFragment.getView().setVisibility(View.VISIBLE);
    mapFragment.getMapAsync(this);
    this.mapFragment = mapFragment;

    initializeSearchMarkerFrames();

  }

  /**
   * Same setup as the three-argument constructor, without a MainActivity.
   */
  public GoogleMapProvider(ActivityConnected activity, MapListener listener) {
    this.activity = activity;
    this.listener = listener;
    this.sharedPreferences = activity.getSharedPreferences("LastKnownLocation", Context.MODE_PRIVATE);

    SupportMapFragment mapFragment = (SupportMapFragment) activity.getSupportFragmentManager()
            .findFragmentById(R.id.googleMap);
    mapFragment.getView().setVisibility(View.VISIBLE);
    mapFragment.getMapAsync(this);
    this.mapFragment = mapFragment;

    initializeSearchMarkerFrames();
  }

  @Override
  public void onMapReady(GoogleMap googleMap) {
    this.googleMap = googleMap;

    // The manager must exist before any unit marker is added; getUnitMarkers and addUnitMarkers
    // rely on this collection.
    markerManager = new MarkerManager(googleMap);
    unitMarkers = markerManager.newCollection("UnitMarkers");

    // When unit markers are not clickable, returning true consumes their taps, so the map neither
    // centers on them nor opens an info window.
    if(!AppSettings.getEnableMarkerClickable())
      unitMarkers.setOnMarkerClickListener(marker -> {
      return true;
    });

    // Zoom is held between 7 and 20 for gestures and camera updates; the fixed levels used here
    // (13 at start, 15 for pickups) lie inside it.
    this.googleMap.setMinZoomPreference(7);
    this.googleMap.setMaxZoomPreference(20);

    this.googleMap.setOnCameraIdleListener(this);
    this.googleMap.setOnCameraMoveStartedListener(this);
    this.googleMap.setOnCameraMoveListener(this);
    this.googleMap.setOnCameraMoveCanceledListener(this);
    //below line disables map rotate
    this.googleMap.getUiSettings().setRotateGesturesEnabled(false);
    //below line disables map tilt
    this.googleMap.getUiSettings().setTiltGesturesEnabled(false);

    this.googleMap.setOnPoiClickListener(this);

    moveGoogleWaterMark();

    // start at the last known location, or at the default location if none is stored
    float lastLatitude = sharedPreferences.getFloat("LastKnownLatitude", 0);
    // A stored 0 counts as missing on each axis separately, so stored 0 and 21.4 give the default
    // latitude with longitude 21.4; the default strings must parse as doubles.
    float lastLongitude = sharedPreferences.getFloat("LastKnownLongitude", 0);
    LatLng center = new LatLng(lastLatitude == 0 ? Double.parseDouble(AppSettings.getDefaultLat()) : lastLatitude,
            lastLongitude == 0 ? Double.parseDouble(AppSettings.getDefaultLon()) : lastLongitude);

    // Moves without animation, at zoom 13, so the first frame already shows the start area.
    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(center, 13);
    this.googleMap.moveCamera(cameraUpdate);

    // if the listener was added before the map is ready
    // we call onReady() for it
    if (listener != null) {
      // It receives the same center the camera was just moved to.
      listener.onReady(center);
    }
  }

  // moving privacy google watermark to top
  private void moveGoogleWaterMark() {
    // The watermark is found by its tag and must sit in a RelativeLayout; clearing the bottom and
    // left/start rules and setting top and end puts it in the top-right corner, or top-left in
    // right-to-left layouts.
    View googleWaterMark = this.mapFragment.getView().findViewWithTag("GoogleWatermark");
    RelativeLayout.LayoutParams  rlParams = (RelativeLayout.LayoutParams)googleWaterMark.getLayoutParams();
    rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,0);
    rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,0);
    rlParams.addRule(RelativeLayout.ALIGN_PARENT_START,0);
    rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
    rlParams.addRule(RelativeLayout.ALIGN_PARENT_END,RelativeLayout.TRUE);
    googleWaterMark.setLayoutParams(rlParams);
  }

  @Override
  public void onCameraIdle() {
    // Ends the moving state set by onCameraMoveStarted and onCameraMove.
    mapIsMoving = false;
    this.listener.onFinishedMoving();
  }

  @Override
  public void onCameraMove() {
    this.listener.onMove();
    mapIsMoving = true;
  }

  @Override
  public void onCameraMoveStarted(final int reason) {
    mapIsMoving = true;

    // Only gesture moves count as user moves; moves started by animateTo, setZoomLevel or other
    // calls still set mapIsMoving but do not call onUserTouchAndMove.
    if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
      this.listener.onUserTouchAndMove();
    }
  }

  @Override
  public void onCameraMoveCanceled() {
    // A cancelled move also clears the moving state, just as idle does.
    mapIsMoving = false;
    this.listener.onMovingCanceled();
  }

  @Override
  public void onPoiClick(PointOfInterest pointOfInterest) {
    // The camera animation starts before the listener is told, and with no zoom argument the
    // current zoom is kept.
    animateTo(pointOfInterest.latLng.latitude, pointOfInterest.latLng.longitude);
    this.listener.onPoiClicked(pointOfInterest);
  }

  public static void removeFragment(ActivityConnected activity) {
    // Hides the layout that holds the map; the fragment and its map stay alive.
    activity.findViewById(R.id.googleMapLayout).setVisibility(View.GONE);
  }

  public int getCurrentZoomLevel() {
    // The fractional zoom is truncated, e.g. 14.8 gives 14.
    return (int) this.googleMap.getCameraPosition().zoom;
  }

  public void setZoomLevel(int zoomLevel) {
    this.googleMap.animateCamera(CameraUpdateFactory.zoomTo(zoomLevel));
  }

  /**
   * Animate the camera to the given location, optionally with a zoom level
   **/
  public void animateTo(double latitude, double longitude, Integer... zoomLevel) {
    // Only the first extra argument is used; a null Integer there fails when unboxed.
    if (zoomLevel.length > 0) {
      googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), zoomLevel[0]));
    } else {
      googleMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude)));
    }
  }


  /**
   * Show marker for current location
   **/
  public void showCurrentLocationMarker(double lat, double lon) {
    // Created once at zIndex 0 with the lookup below; later calls only move it.
    if (this.currentLocationMarker == null) {
      MarkerOptions ptOptions = new MarkerOptions();
      ptOptions.position(new LatLng(lat, lon));
      ptOptions.zIndex(0);
      // The vector icon is looked up by name at run time; without it, the default azure pin
      // is used. zIndex 0 keeps it below the other pins.
      if (activity.getResources().getIdentifier("ic_my_location_vect", "drawable", activity.getPackageName()) > 0) {
        ptOptions.icon(BitmapDescriptorFactory.fromBitmap(MainActivity.getBitmapFromVectorDrawable(this.activity, R.drawable.ic_my_location_vect, 0)));
      } else {
        ptOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE));
      }

      this.currentLocationMarker = googleMap.addMarker(ptOptions);
    } else {
      this.currentLocationMarker.setPosition(new LatLng(lat, lon));
    }
  }

  /**
   * Hide the marker for current location
   **/
  public void hideCurrentLocationMarker() {
    if (this.currentLocationMarker != null) {
      this.currentLocationMarker.remove();
      this.currentLocationMarker = null;
    }
  }

  /**
   * Get the collection of searching unit markers
   **/
  public MarkerManager.Collection getUnitMarkers() {
    // Looks the collection up by name in the manager; returns null before onMapReady.
    if (this.markerManager != null) {
      return this.markerManager.getCollection("UnitMarkers");
    } else {
      return null;
    }
  }

  /**
   * Add a list of unit markers on screen
   **/
  public void addUnitMarkers(ArrayList<MarkerOptions> unitMarkersList) {
    // A null or empty list clears every unit marker; an exception from clear, as when unitMarkers
    // is still null before onMapReady, is printed and ignored.
    if (unitMarkersList == null || unitMarkersList.size() == 0) {
      try {
        this.unitMarkers.clear();
      }catch(Exception e){
        e.printStackTrace();
      }

      return;
    }

    // remove markers if not in list
    removeUnnecessaryUnitMarkers(unitMarkersList);

    // add new markers, update existing ones
    updateExistingUnitMarkers(unitMarkersList);
  }

  /**
   * Marks first and removes after, so the collection is not changed while its markers are being
   * iterated; each existing marker is compared with every new option.
   */
  private void removeUnnecessaryUnitMarkers(ArrayList<MarkerOptions> unitMarkersList) {
    List<Marker> existingMarkersToRemove = new ArrayList<>();
    for (Marker existingMarker : this.unitMarkers.getMarkers()) {
      boolean markerStillInList = false;
      for (MarkerOptions newMarker : unitMarkersList) {
        // The existing marker's title must be non-null here; a null title on a new option simply
        // never matches.
        if (existingMarker.getTitle().equals(newMarker.getTitle())) {
          markerStillInList = true;
        }
      }
      if (!markerStillInList) {
        existingMarkersToRemove.add(existingMarker);
      }
    }
    for (Marker marker : existingMarkersToRemove) {
      this.unitMarkers.remove(marker);
    }
  }

  /**
   * For each incoming option, every existing marker with the same title is updated, and if none
   * matches a new marker is added. A move under 30 meters is animated with changePositionSmoothly,
   * e.g. a 12 m shift glides while a 45 m shift jumps and keeps the old rotation.
   */
  private void updateExistingUnitMarkers(ArrayList<MarkerOptions> unitMarkersList) {

    for (MarkerOptions newMarker : unitMarkersList) {
      boolean isNewMarker = true;

      for (Marker existingMarker : this.unitMarkers.getMarkers()) {
        if (existingMarker.getTitle().equals(newMarker.getTitle())) {
          // Distance along the earth's surface, in meters.
          double distance = SphericalUtil.computeDistanceBetween(existingMarker.getPosition(), newMarker.getPosition());
          if (distance < 30) {
            changePositionSmoothly(existingMarker, newMarker, newMarker.getRotation(), existingMarker.getRotation());

          } else {
            existingMarker.setPosition(newMarker.getPosition());
          }
          isNewMarker = false;
        }
      }
      // add any new markers to the map
      if (isNewMarker) {
        // A new marker takes everything from the options (icon, title, rotation); later syncs
        // change only its position and, for short moves, its rotation.
        this.unitMarkers.addMarker(newMarker);
      }
    }
  }

  public void clearUnitMarkers() {
    try {
      // The null check covers calls before onMapReady; any other failure is only logged.
      if(this.unitMarkers!=null)
        this.unitMarkers.clear();
    }catch(Exception e){
      Log.d(TAG, "clearUnitMarkers: "+e.getLocalizedMessage());
    }
  }

  /**
   * Get the current map center location in LatLng format
   **/
  public LatLng getMapCenterLocation() {
    // The camera target matches the visible center only while padding is zero; RouteZoomToBounds
    // sets a bottom padding of 250 that shifts it.
    CameraPosition cameraPosition = this.googleMap.getCameraPosition();
    return cameraPosition.target;
  }

  /**
   * Glides myMarker toward newMarker's position over 3000 ms and turns it from startBearing the
   * shorter way toward lastBearing; lastBearing is the target and startBearing the current
   * rotation.
   */
  void changePositionSmoothly(final Marker myMarker, final MarkerOptions newMarker, double lastBearing, double startBearing) {
    if (myMarker == null) {
      return;
    }
    // A move still running for this marker is cancelled first, so that the two don't both add
    // their steps; the new move starts from where the marker is now.
    if (myMarker.getTag() instanceof ValueAnimator) {
      ((ValueAnimator) myMarker.getTag()).cancel();
    }
    // Running 0 to 100 makes each step's share of the move deltaStep / 100; e.g. a jump of the
    // value from 40 to 55 adds 15% of the latitude and longitude deltas.
    ValueAnimator markerAnimator = ValueAnimator.ofFloat(0, 100);
    // The tag lets the next call find and cancel this animator; it overwrites any other tag the
    // marker had.
    myMarker.setTag(markerAnimator);

    // One-element array so the listener lambda can keep the previous animated value between
    // frames.
    final float[] previousStep = {0};
    final double deltaPosLat = newMarker.getPosition().latitude - myMarker.getPosition().latitude;
    final double deltaPosLng = newMarker.getPosition().longitude - myMarker.getPosition().longitude;
    // Position deltas are fixed here, from the marker's position at the moment of the call.
    final double deltaCurrentBearing = lastBearing - startBearing;

    // rotate the shorter way round
    double rotationDelta = deltaCurrentBearing > 180 ? deltaCurrentBearing - 360 : deltaCurrentBearing;
    // E.g. from 350 to 10 the raw delta is -340, raised to +20 here; from 10 to 350 it is 340,
    // lowered to -20 on the line above.
    rotationDelta = rotationDelta < -180 ? 360 + rotationDelta : rotationDelta;
    final double finalRotationDelta = rotationDelta;
    markerAnimator.setInterpolator(new LinearInterpolator());
    // Linear timing gives an even speed, with 3000 ms for every move, whatever its length.
    markerAnimator.setDuration(3000);

    markerAnimator.addUpdateListener(animation -> {
      float deltaStep = (float) animation.getAnimatedValue() - previousStep[0];
      previousStep[0] = (float) animation.getAnimatedValue();
      // Adds to the marker's current position rather than interpolating from a fixed start, which
      // is why any earlier animator for the marker is cancelled first.
      myMarker.setPosition(new LatLng(myMarker.getPosition().latitude + deltaPosLat * deltaStep * 1 / 100,
              myMarker.getPosition().longitude + deltaStep * deltaPosLng * 1 / 100));
      // Rotation is set outright from startBearing, ending at startBearing plus the delta, e.g.
      // 350 + 20 = 370, a turn equal to 10 degrees.
      myMarker.setRotation((float) (startBearing + finalRotationDelta * 1 *
                (float) animation.getAnimatedValue() / 100));
    });

    markerAnimator.start();
  }

  /**
   * Returns the initial great-circle bearing from latLng1 to latLng2 in degrees clockwise from
   * north; e.g. from (0, 0) to (0, 1) y is positive and x is 0, so the result is 90, due east.
   */
  private double bearingBetweenLocations(LatLng latLng1, LatLng latLng2) {

    double PI = 3.14159;
    double lat1 = latLng1.latitude * PI / 180;
    double long1 = latLng1.longitude * PI / 180;
    double lat2 = latLng2.latitude * PI / 180;
    double long2 = latLng2.longitude * PI / 180;

    double dLon = (long2 - long1);

    double y = Math.sin(dLon) * Math.cos(lat2);
    double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1)
            * Math.cos(lat2) * Math.cos(dLon);

    double brng = Math.atan2(y, x);

    brng = Math.toDegrees(brng);
    // Moves atan2's -180..180 range into 0..360, e.g. -90 becomes 270.
    brng = (brng + 360) % 360;

    return brng;
  }

  /**
   * Turns the marker over 1000 ms by posting itself every 16 ms on a Handler for the current
   * thread, mixing startRotation and toRotation by the elapsed fraction t; it stops posting once t
   * reaches 1.
   */
  private void rotateMarker(final Marker marker, final float toRotation) {
    final Handler handler = new Handler();
    final long start = SystemClock.uptimeMillis();
    final float startRotation = marker.getRotation();
    final long duration = 1000;

    final Interpolator interpolator = new LinearInterpolator();

    handler.post(new Runnable() {
      @Override
      public void run() {
        long elapsed = SystemClock.uptimeMillis() - start;
        float t = interpolator.getInterpolation((float) elapsed / duration);
        float rot = t * toRotation + (1 - t) * startRotation;

        float bearing = -rot > 180 ? rot / 2 : rot;

        marker.setRotation(bearing);

        if (t < 1.0) {
          // Post again 16ms later.
          handler.postDelayed(this, 16);
        }
      }
    });
  }


  /**
   * Moves the marker to toPosition over 3000 ms with the same 16 ms repost loop, blending the
   * start and target linearly by elapsed fraction; it needs googleMap to be ready for its
   * projection.
   */
  public void animateMarker(Marker marker ,final LatLng toPosition) {

    final Handler handler = new Handler();
    final long start = SystemClock.uptimeMillis();
    Projection proj = googleMap.getProjection();
    Point startPoint = proj.toScreenLocation(marker.getPosition());
    // The start passes through integer screen pixels and back, so it is the marker position
    // rounded to the current projection's pixel grid.
    final LatLng startLatLng = proj.fromScreenLocation(startPoint);
    final long duration = 3000;

    final Interpolator interpolator = new LinearInterpolator();

    handler.post(new Runnable() {
      @Override
      public void run() {
        long elapsed = SystemClock.uptimeMillis() - start;
        float t = interpolator.getInterpolation((float) elapsed / duration);
        double lng = t * toPosition.longitude + (1 - t) * startLatLng.longitude;
        double lat = t * toPosition.latitude + (1 - t) * startLatLng.latitude;
        marker.setPosition(new LatLng(lat, lng));

        if (t < 1.0) {
          // Post again 16ms later.
          handler.postDelayed(this, 16);
        }
      }
    });
  }

  /**
   * True from the start of a camera move until it goes idle or is cancelled.
   */
  public boolean isMapMoving() {
    return mapIsMoving;
  }

  // initialize the frames for the search marker
  private void initializeSearchMarkerFrames() {
    // the request to load the gif into a drawable
    Glide.with(activity)
            .asGif()
            .load(R.drawable.ic_marker_time_searching)
            .into(new SimpleTarget<GifDrawable>() {
              @Override
              public void onResourceReady(GifDrawable resource, Transition<? super GifDrawable> transition) {
                try {
                  // The decoder is reached through the private fields frameLoader and then
                  // gifDecoder; if either lookup fails, the catch prints it and searchMarkerReady
                  // stays false, so the frame loop never changes the icon.
                  Drawable.ConstantState state = resource.getConstantState();

                  // use reflection to get instance of background gif decoder
                  Field frameLoaderField = state.getClass().getDeclaredField("frameLoader");
                  frameLoaderField.setAccessible(true);
                  Object frameLoader = frameLoaderField.get(state);
                  Field gifDecoderField = frameLoader.getClass().getDeclaredField("gifDecoder");
                  gifDecoderField.setAccessible(true);
                  StandardGifDecoder gifDecoder = (StandardGifDecoder) gifDecoderField.get(frameLoader);

                  // extract frames from gif
                  searchMarkerFrames = new BitmapDescriptor[gifDecoder.getFrameCount()];
                  // advance moves the decoder onto the next frame before it is drawn, and each
                  // frame is scaled by 0.5 before becoming a descriptor.
                  for (int i = 0; i < gifDecoder.getFrameCount(); i++) {
                    gifDecoder.advance();
                    Bitmap frame = HelperMethods.scaleBitmap(gifDecoder.getNextFrame(), 0.5f);
                    searchMarkerFrames[i] = BitmapDescriptorFactory.fromBitmap(frame);
                  }

                  // Set only after the whole array is filled.
                  searchMarkerReady = true;

                } catch (Exception e) {
                  e.printStackTrace();
                  return;
                }
              }
            });
  }

  // runnable that continuously updates the search marker between different frames of the gif
  Runnable updateSearchMarker = new Runnable() {
    @Override
    public void run() {
      // The finally block reposts every GIF_INTERVAL ms whether or not the frames are ready, so
      // the loop keeps running until stopUpdatingSearchMarker removes it. The icon itself is
      // changed on the UI thread.
      try {
        // Both checks are needed, since the array reference is assigned before its frames are
        // built and the flag only afterwards.
        if (searchMarkerReady && searchMarkerFrames != null) {
          activity.runOnUiThread(() -> {
            try {
              searchingLocationMarker.setIcon(searchMarkerFrames[searchMarkerCurrentFrame]);
              searchMarkerCurrentFrame++;
              // E.g. with 12 frames, index 11 is shown and the index then goes back to 0.
              if (searchMarkerCurrentFrame >= searchMarkerFrames.length) {
                searchMarkerCurrentFrame = 0;
              }
            } catch (Exception e) {
              e.printStackTrace();
              // If a frame can't be applied, the marker falls back to the default orange pin.
              searchingLocationMarker.setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE));
            }
          });
        }
      } finally {
        // 44ms between frames
        updateSearchMarkerHandler.postDelayed(updateSearchMarker, GIF_INTERVAL);
      }
    }
  };

  // show marker for searching location
  public void showSearchingLocationMarker(double lat, double lon) {
    // zIndex 3 draws the pin above the start and destination pins at 2, and the 0.5, 1 anchor puts
    // its bottom tip on the point; the static first icon is replaced once the frame loop has ready
    // frames.
    if (this.searchingLocationMarker == null) {
      MarkerOptions options = new MarkerOptions();
      options.position(new LatLng(lat, lon));
      options.zIndex(3);
      options.anchor(0.5f, 1);

      try {
        Bitmap markerImage = HelperMethods.getBitmapFromResource(activity, R.drawable.ic_marker_time_searching, 0.5f);
        options.icon(BitmapDescriptorFactory.fromBitmap(markerImage));
      }catch (Exception e) {
        e.printStackTrace();
        options.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE));
      }

      this.searchingLocationMarker = googleMap.addMarker(options);
    } else {
      this.searchingLocationMarker.setPosition(new LatLng(lat, lon));
    }

    // A later call only moves the marker; the running loop keeps animating it.
    if (!updateSearchMarkerRunning) {
      startUpdatingSearchMarker();
    }
  }

  private void startUpdatingSearchMarker() {
    // The first run happens at once on this thread and posts the next after GIF_INTERVAL, so from
    // then on the handler keeps the loop going.
    this.updateSearchMarker.run();
    updateSearchMarkerRunning = true;
  }

  private void stopUpdatingSearchMarker() {
    // Each run schedules the next, so removing the pending post ends the loop.
    this.updateSearchMarkerHandler.removeCallbacks(updateSearchMarker);
    updateSearchMarkerRunning = false;
  }

  // hide the marker for searching location
  public void hideSearchingLocationMarker() {
    // The loop is stopped before the marker is removed and nulled.
    if (updateSearchMarkerRunning) {
      stopUpdatingSearchMarker();
    }
    if (this.searchingLocationMarker != null) {
      this.searchingLocationMarker.remove();
      this.searchingLocationMarker = null;
    }
  }

  // show pin for starting address
  public void showStartingAddressMarker(double lat, double lon, String address,String time) {

    // Built once, from an inflated layout rendered to a bitmap; later calls only move it, so a
    // changed address or time appears only after the pin is hidden and shown again.
    if (this.startingAddressMarker == null) {
      MarkerOptions options = new MarkerOptions();
      options.position(new LatLng(lat, lon));
      options.zIndex(2);

      try {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated against the map's frame for its layout params but not attached; the view is
        // only rendered into a bitmap.
        View layout = inflater.inflate(R.layout.start_marker_layout, activity.findViewById(R.id.framelayoutMap), false);

        TextView addressText = layout.findViewById(R.id.addressName);
        TextView TxtTime = layout.findViewById(R.id.TxtTime);
        ImageView startMarkerLogoImageView = layout.findViewById(R.id.startMarkerLogoImageView);

        addressText.setText(address);
        TxtTime.setText(time);

        if (AppSettings.hideRoutePreviewTimeOfArrival()) {
          // hide TxtTime
           TxtTime.setVisibility(View.GONE);
          // show logo in the starting address marker
          startMarkerLogoImageView.setVisibility(View.VISIBLE);
        }else {
          // show TxtTime
          TxtTime.setVisibility(View.VISIBLE);
          // hide logo in the starting address marker
          startMarkerLogoImageView.setVisibility(View.GONE);
        }

        options.icon(BitmapDescriptorFactory.fromBitmap(MainActivity.createDrawableFromView(this.activity, layout)));
        // The 0.5, 1 anchor puts the bottom center of the bubble on the point; a failure while
        // inflating or rendering falls back to a green default pin.
        options.anchor(0.5f, 1);
      } catch (Exception e) {
        e.printStackTrace();
        options.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
      }

      this.startingAddressMarker = googleMap.addMarker(options);
      // Installs the map-wide click listener so taps on this pin reach MainActivity.
      setMarkerClickListener();
    } else {
      this.startingAddressMarker.setPosition(new LatLng(lat, lon));
    }
  }

  // hide pin for starting address
  public void hideStartingAddressMarker() {
    if (this.startingAddressMarker != null) {
      this.startingAddressMarker.remove();
      this.startingAddressMarker = null;
    }
  }

  // show pin for destination address
  public void showDestinationAddressMarker(double lat, double lon, String address) {
    // Same create-once-then-move pattern as the start pin, with its own layout and only the
    // address text.
    if (this.destinationAddressMarker == null) {
      MarkerOptions options = new MarkerOptions();
      options.position(new LatLng(lat, lon));
      options.zIndex(2);

      try {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.end_marker_layout, activity.findViewById(R.id.framelayoutMap), false);

        TextView addressText = layout.findViewById(R.id.addressName);
        addressText.setText(address);

        options.icon(BitmapDescriptorFactory.fromBitmap(MainActivity.createDrawableFromView(this.activity, layout)));
        options.anchor(0.5f, 1);
      } catch (Exception e) {
        e.printStackTrace();
        options.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
      }

      this.destinationAddressMarker = googleMap.addMarker(options);
      setMarkerClickListener();
    } else {
      this.destinationAddressMarker.setPosition(new LatLng(lat, lon));
    }
  }

  // hide pin for destination address
  public void hideDestinationAddressMarker() {
    if (this.destinationAddressMarker != null) {
      this.destinationAddressMarker.remove();
      this.destinationAddressMarker = null;
    }
  }

  // show pin for pickup points
  public void showPickUpsMarker(double lat, double lon, String address) {
    // Same pattern again, but creating this pin does not install the click listener, and taps on
    // it are not singled out there.
    if (this.pickUpMarker == null) {
      MarkerOptions options = new MarkerOptions();
      options.position(new LatLng(lat, lon));
      options.zIndex(2);

      try {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.pickup_marker_layout, activity.findViewById(R.id.framelayoutMap), false);

        TextView addressText = layout.findViewById(R.id.addressName);
        addressText.setText(address);
        options.icon(BitmapDescriptorFactory.fromBitmap(MainActivity.createDrawableFromView(activity, layout)));
        options.anchor(0.5f, 1);
      } catch (Exception e) {
        e.printStackTrace();
        options.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
      }

      this.pickUpMarker = googleMap.addMarker(options);

    } else {
      this.pickUpMarker.setPosition(new LatLng(lat, lon));
    }
  }

  // hide pin for pickup point
  public void hidePickUpMarker() {
    if (this.pickUpMarker != null) {
      this.pickUpMarker.remove();
      this.pickUpMarker = null;
    }
  }

  // show marker for current driving unit
  public void showDrivingUnitMarker(double lat, double lon, float heading) {
    // The icon and options are rebuilt on every call, but once the marker exists only their
    // position and rotation are used; the 0.5, 0.5 anchor turns the icon around its center.
    Bitmap markerImage = HelperMethods.getBitmapFromVectorDrawable(activity, R.drawable.ic_taxi_marker2_48dp, R.drawable.taxi);
    MarkerOptions options = new MarkerOptions()
            .position(new LatLng(lat, lon))
            .rotation(heading)
            .icon(BitmapDescriptorFactory.fromBitmap(markerImage))
            .anchor(0.5f, 0.5f);

    if (this.drivingUnitMarker == null) {
      this.drivingUnitMarker = googleMap.addMarker(options);
    } else {
      double distance = SphericalUtil.computeDistanceBetween(this.drivingUnitMarker.getPosition(), options.getPosition());
      if (distance < 30) {
        // The new heading is the target bearing and the marker's current rotation the start; moves
        // of 30 meters or more jump and keep the old rotation.
        changePositionSmoothly(this.drivingUnitMarker, options, options.getRotation(), this.drivingUnitMarker.getRotation());
      } else {
        this.drivingUnitMarker.setPosition(options.getPosition());
      }
    }
  }

  // hide the marker for current driving unit
  public void hideDrivingUnitMarker() {
    if (this.drivingUnitMarker != null) {
      this.drivingUnitMarker.remove();
      this.drivingUnitMarker = null;
    }
  }

  public void hideRoute() {
    // Only route is checked; routeOutline is set together with it in showRoute.
    if (this.route != null) {
      this.route.remove();
      this.routeOutline.remove();
      this.route = null;
      this.routeOutline = null;
    }
  }

  public void showRoute(LatLng[] latLonPairs) {
    // Any current pair is removed before the new one is drawn.
    if (this.route != null) {
      this.route.remove();
      this.routeOutline.remove();
    }

    try {
      PolylineOptions options1 = new PolylineOptions();
      options1.add(latLonPairs);
      options1.width(ROUTE_WIDTH);
      options1.color(ContextCompat.getColor(activity.getApplicationContext(),R.color.colorPrimary));
      options1.jointType(JointType.ROUND);
      options1.zIndex(1);
      this.route = googleMap.addPolyline(options1);

      PolylineOptions options2 = new PolylineOptions();
      options2.add(latLonPairs);
      options2.width(ROUTE_WIDTH + 2);
      options2.color(Color.BLACK);
      options2.jointType(JointType.ROUND);
      options2.zIndex(0);
      this.routeOutline = googleMap.addPolyline(options2);

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Same two-line look as showRoute, kept in its own fields.
   */
  public void showEstimatedRoute(LatLng[] latLonPairs) {
    if (this.estimatedRoute != null) {
      this.estimatedRoute.remove();
      this.estimatedRouteOutline.remove();
    }

    try {
      PolylineOptions options = new PolylineOptions();
      options.add(latLonPairs);
      options.width(ROUTE_WIDTH);
      options.color(ContextCompat.getColor(activity.getApplicationContext(),R.color.colorPrimary));
      options.jointType(JointType.ROUND);
      options.zIndex(1);
      this.estimatedRoute = googleMap.addPolyline(options);

      PolylineOptions options2 = new PolylineOptions();
      options2.add(latLonPairs);
      options2.width(ROUTE_WIDTH + 2);
      options2.color(Color.BLACK);
      options2.jointType(JointType.ROUND);
      options2.zIndex(0);
      this.estimatedRouteOutline = googleMap.addPolyline(options2);

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void hideEstimatedRoute() {
    if (this.estimatedRoute != null) {
      this.estimatedRoute.remove();
      this.estimatedRouteOutline.remove();
      this.estimatedRoute = null;
      this.estimatedRouteOutline = null;
    }
  }

  // show marker for customer location
  public void showCustomerLocationMarker(double lat, double lon, int estimatedTime) {
    // Unlike the address pins, the icon is rebuilt on every call, so the shown time follows
    // estimatedTime.
    if (this.customerLocationMarker == null) {
      MarkerOptions options = new MarkerOptions();
      options.position(new LatLng(lat, lon));
      options.zIndex(3);

      try {
        // set the custom displays
        options.icon(getIconForCustomerLocationMarker(estimatedTime));
        options.anchor(0.5f, 1);
      } catch (Exception e) {
        e.printStackTrace();
        options.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
      }


      this.customerLocationMarker = googleMap.addMarker(options);
    } else {
      this.customerLocationMarker.setPosition(new LatLng(lat, lon));

      try {
        this.customerLocationMarker.setIcon(getIconForCustomerLocationMarker(estimatedTime));
      } catch (Exception e) {
        e.printStackTrace();
        this.customerLocationMarker.setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
      }
    }
  }

  // show marker for customer location
  public void showCustomerLocationMarker(double lat, double lon, String estimatedTime) {
    // Same as the int version, except that the icon shows the text as given and its visibility
    // follows the app setting instead of the value.
    if (this.customerLocationMarker == null) {
      MarkerOptions options = new MarkerOptions();
      options.position(new LatLng(lat, lon));
      options.zIndex(3);

      try {
        // set the custom displays
        options.icon(getIconForCustomerLocationMarker(estimatedTime));
        options.anchor(0.5f, 1);
      } catch (Exception e) {
        e.printStackTrace();
        options.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
      }


      this.customerLocationMarker = googleMap.addMarker(options);
    } else {
      this.customerLocationMarker.setPosition(new LatLng(lat, lon));

      try {
        this.customerLocationMarker.setIcon(getIconForCustomerLocationMarker(estimatedTime));
      } catch (Exception e) {
        e.printStackTrace();
        this.customerLocationMarker.setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
      }
    }
  }

  private BitmapDescriptor getIconForCustomerLocationMarker(int estimatedTime) {
    LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View layout = inflater.inflate(R.layout.marker_time_layout, activity.findViewById(R.id.framelayoutMap), false);
    TextView tvTimeDisplay = layout.findViewById(R.id.tvTimeDisplay);
    // A positive time is shown with its label, while 0 or less hides both; INVISIBLE keeps their
    // space, so the bubble keeps its size.
    if (estimatedTime > 0) {
      tvTimeDisplay.setText(String.valueOf(estimatedTime));
    } else {
      layout.findViewById(R.id.tvMinTag).setVisibility(View.INVISIBLE);
      tvTimeDisplay.setVisibility(View.INVISIBLE);
    }
    Bitmap markerImage = MainActivity.createDrawableFromView(activity, layout);
    return BitmapDescriptorFactory.fromBitmap(markerImage);
  }

  /**
   * Inflates the same time bubble as the int version and renders it to a bitmap; a null time is
   * shown as the text "null" unless the setting hides it.
   */
  private BitmapDescriptor getIconForCustomerLocationMarker(String estimatedTime) {
    LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View layout = inflater.inflate(R.layout.marker_time_layout, activity.findViewById(R.id.framelayoutMap), false);
    TextView tvTimeDisplay = layout.findViewById(R.id.tvTimeDisplay);
    TextView tvMinTag = layout.findViewById(R.id.tvMinTag);

    // When the setting hides the time, GONE drops both views from the layout, so the bubble
    // shrinks.
    tvTimeDisplay.setText(String.valueOf(estimatedTime));

    if(AppSettings.hideEstimatedTimeOfArrival()){
      tvTimeDisplay.setVisibility(View.GONE);
      tvMinTag.setVisibility(View.GONE);
    }

    Bitmap markerImage = MainActivity.createDrawableFromView(activity, layout);

    return BitmapDescriptorFactory.fromBitmap(markerImage);
  }

  // hide the marker for customer location
  public void hideCustomerLocationMarker() {
    if (this.customerLocationMarker != null) {
      this.customerLocationMarker.remove();
      this.customerLocationMarker = null;
    }
  }

  /**
   * zoom to bounds
   */
  private void zoomToRoute(final List<LatLng> latLngRouteList) {
    // Returns early with no map or no points; with a single point the bounds hold only that point.
    if (googleMap == null || latLngRouteList == null || latLngRouteList.isEmpty()) {
      return;
    }
    LatLngBounds.Builder builder = new LatLngBounds.Builder();
    for (final LatLng latLng : latLngRouteList) {
      builder.include(latLng);
    }

    LatLngBounds bounds = builder.build();

    // Fits all points with 600 pixels of padding on each side, animating over 600 ms.
    googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 600), 600, null);
  }

  public void zoomToPickUp(final Double lat,final Double lon) {
      // Zoom 15 is fixed, whatever the current zoom.
      float zoomLevel = 15f;
      CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), zoomLevel);
      googleMap.animateCamera(cameraUpdate);
  }


  // move and zoom map to fit bounds
  public void moveAndZoomToBounds(LatLngBounds bounds) {
    // Picks zoom from the diagonal of the bounds instead of fitting them exactly: 16 − log2(d /
    // 700), cast to int, then 1 less.
    Location loc1 = new Location("");
    loc1.setLatitude(bounds.northeast.latitude);
    loc1.setLongitude(bounds.northeast.longitude);

    Location loc2 = new Location("");
    loc2.setLatitude(bounds.southwest.latitude);
    loc2.setLongitude(bounds.southwest.longitude);

    float distanceInMeters = loc1.distanceTo(loc2);

    // E.g. a 2800 m diagonal gives 2800 / 700 = 4, log2 4 = 2, so 14 and finally 13; 350 m gives
    // 17 and finally 16; a diagonal of 0 turns into Integer.MAX_VALUE, above the maximum of 20 set
    // in onMapReady.
    float tempZoomLevel = (int) (16 - (Math.log(distanceInMeters / 2f / 350) / Math.log(2)));

    // the final zoom level
    float zoomLevel = tempZoomLevel - 1;

    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(bounds.getCenter(), zoomLevel), 600, null);
  }

  // move and zoom map to fit bounds
  public void RouteZoomToBounds(LatLngBounds bounds) {
    // The 250-pixel bottom padding stays on for every later camera move until changed; the zoom
    // comes from the same formula less only 0.5, e.g. a 2800 m diagonal gives 13.5.
    setGoogleMapPadding(0,0,0,250);
    Location loc1 = new Location("");
    loc1.setLatitude(bounds.northeast.latitude);
    loc1.setLongitude(bounds.northeast.longitude);

    Location loc2 = new Location("");
    loc2.setLatitude(bounds.southwest.latitude);
    loc2.setLongitude(bounds.southwest.longitude);

    float distanceInMeters = loc1.distanceTo(loc2);

    float tempZoomLevel = (int) (16 - (Math.log(distanceInMeters / 2f / 350) / Math.log(2)));

    // the final zoom level
    float zoomLevel = tempZoomLevel - 0.5f;


    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(bounds.getCenter(), zoomLevel), 600, null);
  }



  public void setMarkerClickListener() {

    // This replaces the map-wide marker click listener and is installed again each time a start or
    // destination marker is created. Every tap is then handed on to the marker manager, whose
    // unit collection may consume it; false keeps the default tap behaviour. mainActivity is set
    // only by the three-argument constructor.
    googleMap.setOnMarkerClickListener(marker -> {
      // the starting point was selected

      if ((startingAddressMarker != null) && (marker.getId().equals(startingAddressMarker.getId()))) {
        Log.d("StartingAddressMarker", marker.getId());
        // A tap on the start pin acts as a click on MainActivity's pickup field, and a tap on the
        // destination pin calls its destination handler.
        mainActivity.ETxtPickUp.performClick();
      } else if ((destinationAddressMarker != null) && (marker.getId().equals(destinationAddressMarker.getId()))) {
        Log.d("DestinationAddMarker", marker.getId());
        mainActivity.clickDestinationMarker();
      }
      return markerManager.onMarkerClick(marker);
    });
  }

  /**
   * Does nothing before onMapReady; the values are in pixels and move both the map controls and
   * the point the camera centers on.
   */
  public void setGoogleMapPadding(int left,int top,int right, int bottom){
   if(googleMap!=null){
      googleMap.setPadding(left,top,right,bottom);
    }
  }

}
