/*
 * Shows one venue, taken from the "cv" bundle entry, as an address line above a static map image
 * built from the car's current position, the venue's location and a zoom level, with zoom-in,
 * zoom-out and navigate buttons. Each map load goes through OTGManager with a single
 * MapImageLoadListener, whose isLoadFinshed flag lets only one download run at a time. While a
 * download is in flight both zoom buttons are disabled. The listener's callback, posted to the car
 * thread, shows the image, hides the waiting label and re-enables them. Zoom presses and location
 * changes both funnel into refreshMapImg, and nothing loads until initCarData has created the
 * listener.
 */
package com.sysalio.connected.social.hmi.activity;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.sysalio.connected.social.CarR;
import com.sysalio.connected.social.R;
import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.social.feature.CommonVenue;
import com.sysalio.connected.social.hmi.adapter.MapAdapterOne;
import com.sysalio.connected.social.hmi.manager.OTGManager;
import com.sysalio.connected.social.provider.AbsBaseProvider;
import com.sysalio.connected.social.util.ImageUtil;
import com.sysalio.connected.ui.widget.CarImage;
import com.sysalio.connected.ui.widget.CarLabel;
import com.sysalio.connected.ui.widget.CarList;
import com.sysalio.connected.ui.widget.CarToolbarButton;
import com.velmeto.api.maps.model.LatLng;

import java.util.ArrayList;

public class SocialMapViewCarActivity extends AbsDetailCarActivity {
    private final Logger sLogger = Logger
            .getLogger(SocialMapViewCarActivity.class.getSimpleName());

    /**
     * Size the downloaded bitmap is converted to before it is set on the map widget.
     */
    private static final int MAP_IMG_WIDTH = 462;

    private static final int MAP_IMG_HEIGHT = 430;
    /**
     * Zoom stays within 4 to 17 inclusive, so the default of 15 allows two steps in and eleven
     * steps out.
     */
    private static final int ZOOM_VALUE_MAX = 17;

    private static final int ZOOM_VALUE_MIN = 4;

    private int zoom = 15; // 地图缩放比例

    private CarToolbarButton mCarBtnNavi;

    private CarToolbarButton mCarBtnZoomIn;

    private CarToolbarButton mCarBtnZoomOut;

    private CarImage mCarImgMap;

    private CarList mCarListMapOne;

    private CarLabel mCarLabelWaiting;

    private CommonVenue mCv;

    private MapImageLoadListener mMapImgLoadListener;

    @Override
    public int getStateId() {
        return CarR.layout.SocialAppMap;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart(Bundle bundle) {
        super.onStart(bundle);

        initCarViewComponents();

        // Without a bundle or a "cv" entry, mCv stays null and initCarData is skipped. The
        // listener is then never created, so no map is loaded and the zoom buttons stay disabled.
        if (bundle != null) {
            mCv = (CommonVenue)bundle
                    .getSerializable("cv");
        }

        // The car position is read before initCarData, which loads the first map from it.
        mLatLng = this.getCDSCurrentLocation();

        if (mCv != null) {
            initCarData();
        }
    }

    @Override
    public void onResume() {
        mCarBtnZoomIn.setToolTipText(CarR.string.SID_ZOOM_IN);
        mCarBtnZoomOut.setToolTipText(CarR.string.SID_ZOOM_OUT);
        super.onResume();
    }

    private void initCarViewComponents() {
        // 地址
        mCarListMapOne = (CarList)findWidgetById(CarR.id.tableMapViewOne);

        // 地图
        mCarImgMap = (CarImage)findWidgetById(CarR.id.mapViewImage);
        mCarImgMap.setImage(new byte[1]); // 先清空
        // Stays hidden until the first download callback makes it visible.
        mCarImgMap.setVisible(false);

        // 放大
        mCarBtnZoomIn = (CarToolbarButton)findWidgetById(CarR.id.buttonSocialAppMapZoomIn);
        mCarBtnZoomIn.setToolTipText(CarR.string.SID_ZOOM_IN);
        mCarBtnZoomIn.setOnClickListener(this);
        // 缩小
        mCarBtnZoomOut = (CarToolbarButton)findWidgetById(CarR.id.buttonSocialAppMapZoomOut);
        mCarBtnZoomOut.setToolTipText(CarR.string.SID_ZOOM_OUT);
        mCarBtnZoomOut.setOnClickListener(this);

        // 默认都不能用，先加载图片，再确定可不可以点击
        mCarBtnZoomIn.setEnabled(false);
        mCarBtnZoomOut.setEnabled(false);

        // 导航按钮
        mCarBtnNavi = (CarToolbarButton)findWidgetById(CarR.id.buttonSocialAppMapNavi);
        mCarBtnNavi.setOnClickListener(this);
        mCarBtnNavi.setToolTipText(CarR.string.SID_NAV);

        mCarLabelWaiting = (CarLabel)findWidgetById(CarR.id.infoLabelWaitingAnimMapView);

    }

    private void initCarData() {
        // 显示地址
        ArrayList<String> list = new ArrayList<String>();
        // The resource string serves as a format pattern with the venue address as its argument,
        // and the result is the list's only row.
        String address = mContext.getString(R.string.detail_address);
        address = String.format(address, mCv.getAddress());
        list.add(address);
        MapAdapterOne adapter = new MapAdapterOne(list);
        mCarListMapOne.setAdapter(adapter);

        // 显示地图等待
        mCarLabelWaiting.setVisible(true);
        mCarLabelWaiting.setText(CarR.string.SID_LOADING_MAP);
        // 地图
        mMapImgLoadListener = new MapImageLoadListener();
        if (mLatLng != null) {
            refreshMapImg(mLatLng);
        }
    }

    @Override
    protected void onClick(int id) {
        switch (id) {
            case CarR.id.buttonSocialAppMapZoomIn:
                zoomIn();
                break;
            case CarR.id.buttonSocialAppMapZoomOut:
                zoomOut();
                break;
            case CarR.id.buttonSocialAppMapNavi:
                // Navigation needs a venue. A missing address is sent as an empty name rather than
                // null.
                if (mCv == null) {
                    break;
                }
                String locName = mCv.getAddress();
                if (locName == null) {
                    locName = "";
                }
                navigate(mCv.getsLocation(), locName);
                break;
            default:
                break;
        }
    }

    /**
     * Steps the zoom up by one while below 17 and reloads the map; at 17 a press only disables
     * zoom-in. Stepping in also re-enables zoom-out, since there is room to step back.
     */
    private void zoomIn() {
        if (zoom < ZOOM_VALUE_MAX) {
            if (!mCarBtnZoomOut.isEnabled()) {
                mCarBtnZoomOut.setEnabled(true);
            }
            zoom++;
            if (mLatLng != null) {
                refreshMapImg(mLatLng);
            }
        } else {
            // 达到最大值
            mCarBtnZoomIn.setEnabled(false);
        }
    }

    /**
     * Mirror of zoomIn. From 5 a press lowers zoom to 4, disables zoom-out at once and reloads; at
     * 4 a press only disables zoom-out.
     */
    private void zoomOut() {
        if (zoom > ZOOM_VALUE_MIN) {
            if (!mCarBtnZoomIn.isEnabled()) {
                mCarBtnZoomIn.setEnabled(true);
            }
            zoom--;
            if (zoom == ZOOM_VALUE_MIN) {
                mCarBtnZoomOut.setEnabled(false);
            }

            if (mLatLng != null) {
                refreshMapImg(mLatLng);
            }
        } else {
            mCarBtnZoomOut.setEnabled(false);
        }
    }

    @Override
    protected void onLocationChanged(LatLng latlng) {
        super.onLocationChanged(latlng);
        // A null listener means initCarData never ran, so there is no venue to map yet.
        if (mMapImgLoadListener != null) {
            refreshMapImg(latlng);
        }
    }

    /**
     * Starts a map download only when none is in flight; otherwise the request is logged and
     * dropped, not queued. The URL comes from the mLatLng field, the venue location and the
     * current zoom, and the latlng parameter is not read.
     */
    private void refreshMapImg(LatLng latlng) {
        if (mMapImgLoadListener.isLoadFinshed) {
            try {
                String mapUrl = AbsBaseProvider.GenerateMapUrl(mLatLng,
                        mCv.getsLocation(), zoom);

                OTGManager.INSTANCE.loadDetailImage(mContext, mCarImgMap, mapUrl,
                        mMapImgLoadListener);
                // Set only after loadDetailImage returns. If building the URL or starting the load
                // throws, the flag stays true and a later call can try again.
                mMapImgLoadListener.isLoadFinshed = false; // 新开始下载

                // 放大缩小都不能用，下载完成后再确定
                mCarBtnZoomIn.setEnabled(false);
                mCarBtnZoomOut.setEnabled(false);

            } catch (NullPointerException e) {
                sLogger.e("NullPointerException:" + e.toString());
            } catch (Exception e) {
                sLogger.e("Exception:+" + e.toString());
            }
        } else {
            sLogger.e("=========================mapview is loading=======================================");
        }
    }

    @Override
    public void onDestroy() {
        // Leaves the flag in the finished state on teardown, even if a download is still
        // outstanding.
        if (mMapImgLoadListener != null) {
            mMapImgLoadListener.isLoadFinshed = true;
        }
        super.onDestroy();
    }

    /**
     * Only the detail-image callback does work; the other two callbacks are ignored.
     */
    private class MapImageLoadListener implements OTGManager.ImageDownloadListener {

        /**
         * Starts true so the first refreshMapImg call goes ahead.
         */
        private boolean isLoadFinshed = true;

        @Override
        public void onImageDownloadFinished(int index, int type, Bitmap bitmap) {
            // Ignore
        }

        @Override
        public void onNotifyAllImageDownloaded() {
            // Ignore
        }

        @Override
        public void onPostDetailImageDownloadFinished(CarImage statusImage,
                final Bitmap bitmap) {
            // Widget changes are posted to the car thread rather than made on the thread that
            // delivers the callback.
            SocialMapViewCarActivity.this.getCarApplication().runOnCarThread(new Runnable() {

                @Override
                public void run() {
                    // A null or empty conversion keeps the previous image. The flag is still reset
                    // and the buttons re-enabled, so a failed image does not block later loads.
                    byte[] imgByteArray = ImageUtil.bitmapToByteArray(bitmap,
                            MAP_IMG_WIDTH,
                            MAP_IMG_HEIGHT);
                    if (imgByteArray != null && imgByteArray.length > 0) {
                        statusImage.setImage(imgByteArray);
                    }

                    isLoadFinshed = true;
                    // 隐藏等待提示
                    if (mCarLabelWaiting.isVisible()) {
                        mCarLabelWaiting.setVisible(false);
                    }

                    if (!mCarImgMap.isVisible()) {
                        mCarImgMap.setVisible(true);
                    }

                    mCarBtnZoomIn.setEnabled(true);
                    mCarBtnZoomOut.setEnabled(true);
                }
            });

        }

    }
}
