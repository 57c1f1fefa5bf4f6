/*
 * Shows the details of one HActivity that arrives in the start bundle under "activity". It builds
 * a title row with the icon, name and distance, a text list with the time range, address, owner
 * and type, and a fixed source-logo row. The detail image loads asynchronously and is scaled
 * before it is shown. Toolbar buttons open the map, navigate to the address, toggle follow and
 * read the entry aloud. The follow state is reloaded from Store on every resume and written back
 * by onFollow, and onStop empties both adapters.
 */
package com.sysalio.connected.social.hmi.activity;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.sysalio.connected.social.CarR;
import com.sysalio.connected.social.R;
import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.social.feature.hactivity.HActivity;
import com.sysalio.connected.social.hmi.adapter.DetailTextAdapter;
import com.sysalio.connected.social.hmi.adapter.DetailTitleAdapter;
import com.sysalio.connected.social.hmi.adapter.LogoAndTextAdapter;
import com.sysalio.connected.social.hmi.manager.OTGManager;
import com.sysalio.connected.social.hmi.store.Store;
import com.sysalio.connected.social.util.ImageUtil;
import com.sysalio.connected.ui.widget.CarImage;
import com.sysalio.connected.ui.widget.CarLabel;
import com.sysalio.connected.ui.widget.CarList;
import com.sysalio.connected.ui.widget.CarToolbarButton;
import com.velmeto.api.maps.model.LatLng;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class HActivityDetailCarActivity extends AbsDetailCarActivity {
    private final Logger sLogger = Logger
            .getLogger("HActivityDetailCarActivity");

    // car
    private CarList mCarListOne;

    private CarList mCarListTwo;

    /**
     * Kept hidden until the image download callback runs.
     */
    private CarImage mCarImgDetail;

    /**
     * Waiting indicator shown until the image download callback runs.
     */
    private CarLabel mCarLabelWaiting;

    private CarToolbarButton mCBtnFollow;

    private CarToolbarButton mCBtnReadout;

    private CarList mCarListLogoAndText;

    // data
    private HActivity mHActivity;

    private ArrayList<HashMap<String, Object>> mListOne;

    private DetailTitleAdapter mAdapterOne;

    private ArrayList<String> mListTwo;

    private DetailTextAdapter mAdapterTwo;

    /**
     * Target size passed to ImageUtil.ScaleDownImage2 when the downloaded bitmap is scaled.
     */
    private final int IMG_WIDHT = 462;

    private final int IMG_HEIGHT = 430;

    @Override
    public int getStateId() {
        return CarR.layout.ActivityDetail;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart(Bundle bundle) {
        super.onStart(bundle);
        // Widgets are looked up on every start. Data is rebuilt only when an activity is known;
        // with a null bundle, a value from an earlier start is reused.
        initCarViewComponents();
        if (bundle != null) {
            mHActivity = (HActivity) bundle
                    .getSerializable("activity");
        }
        if (mHActivity != null) {
            initCarData();
        }
    }

    @Override
    public void onResume() {
        // Read-out is enabled here and disabled again in onStop, so it is only usable while the
        // screen is resumed.
        mCBtnReadout.setEnabled(true);
        if (mHActivity != null) {
            // Store decides the follow state; the in-memory flag, the icon and the tooltip are
            // reset to match it.
            boolean isFollowed = Store.getInstance().isContains(mContext,
                    mHActivity);
            if (isFollowed) {
                mHActivity.follow(true);
                mCBtnFollow.setImage(CarR.drawable.ICON_HMI_UNFOLLOW);
                mCBtnFollow.setToolTipText(CarR.string.SID_UNFOLLOW);

            } else {
                mHActivity.follow(false);
                mCBtnFollow.setImage(CarR.drawable.ICON_HMI_FOLLOW);
                mCBtnFollow
                        .setToolTipText(CarR.string.SID_FOLLOW);
            }
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        mCBtnReadout.setEnabled(false);
        // The adapters are emptied on stop; onStart builds new ones through initCarData when an
        // activity is available.
        if (mAdapterOne != null) {
            mAdapterOne.clear();
            mAdapterOne.notifyItemsChanged();
        }
        if (mAdapterTwo != null) {
            mAdapterTwo.clear();
            mAdapterTwo.notifyItemsChanged();
        }
        super.onStop();
    }

    private void initCarViewComponents() {
        // The map and navigation buttons are not kept, because only follow and read-out change
        // state later.
        initToolbarEvent(CarR.id.buttonActivityDetailMap,
                CarR.string.SID_MAP);
        initToolbarEvent(CarR.id.buttonActivityDetailNavi,
                CarR.string.SID_NAV);
        mCBtnFollow = initToolbarEvent(CarR.id.buttonActivityDetailFollow,
                CarR.string.SID_FOLLOW);
        mCBtnReadout = initToolbarEvent(CarR.id.buttonActivityDetailReadOut,
                CarR.string.SID_READ_OUT);
        mCarListOne = (CarList) findWidgetById(CarR.id.tableActivityDetailOne);
        mCarListTwo = (CarList) findWidgetById(CarR.id.tableActivityDetailTwo);
        mCarImgDetail = (CarImage) findWidgetById(CarR.id.imageActivityDetail);
        mCarImgDetail.setVisible(false);
        mCarLabelWaiting = (CarLabel) findWidgetById(CarR.id.infoLabelWaitingAnimActivity);
        mCarLabelWaiting.setVisible(true);
        mCarListLogoAndText = (CarList) findWidgetById(CarR.id.tableActivityFromLogoAndTextDouban);
    }

    private void initCarData() {
        mListOne = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> mapOne = new HashMap<String, Object>();
        mapOne.put("icon", CarR.drawable.ICON_SHOW);
        mapOne.put("name", mHActivity.getName());
        // Distance is turned into display text by the inherited convertDistance before it goes
        // into the title row.
        String dist = convertDistance(mHActivity.getDistance());
        mapOne.put("dist", dist);
        mListOne.add(mapOne);
        mAdapterOne = new DetailTitleAdapter(mListOne);
        mCarListOne.setAdapter(mAdapterOne);

        mListTwo = new ArrayList<String>();
        // Reformats a yyyy-MM-dd HH:mm:ss value to MM-dd HH:mm, dropping the year and the seconds.
        String beginTime = string2Date(mHActivity.getBeginTime(),
                "yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm");
        String endTime = string2Date(mHActivity.getEndTime(),
                "yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm");

        // The detail_datetime string receives a single argument joining the two times with " -- ".
        String dateTime = String.format(mContext
                .getString(R.string.detail_datetime), beginTime + " -- "
                + endTime);
        mListTwo.add(dateTime);
        String address = String.format(mContext
                .getString(R.string.detail_address), mHActivity.getAddress());
        mListTwo.add(address);
        String owner = String.format(mContext
                .getString(R.string.detail_owner), mHActivity.getmOwner());
        mListTwo.add(owner);
        String type = String.format(mContext.getString(R.string.detail_type),
                mHActivity.getmType());
        mListTwo.add(type);
        mAdapterTwo = new DetailTextAdapter(mListTwo);
        mCarListTwo.setAdapter(mAdapterTwo);

        sLogger.d("loadDetailImage:%s", mHActivity.getDetailImg().getUrl());
        // The scaled result arrives in onPostDetailImageDownloadFinished, which also hides the
        // waiting label.
        OTGManager.INSTANCE.loadDetailImage(mContext, mCarImgDetail,
                mHActivity.getDetailImg().getUrl(),
                new LoadDetailImageListener());

        // Static row with the source logo and caption; it does not depend on mHActivity.
        ArrayList<HashMap<String, Object>> logoList = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> logomap = new HashMap<String, Object>();
        logomap.put("icon", CarR.drawable.ICON_SUPPLIER_DOUBAN);
        logomap.put("name",
                CarR.string.SID_FROM_DOUBAN);
        logoList.add(logomap);
        LogoAndTextAdapter logoAdapter = new LogoAndTextAdapter(logoList);
        mCarListLogoAndText.setAdapter(logoAdapter); 
    }

    /**
     * Parses with the first pattern and formats with the second, using the default locale. An
     * unparsable input is logged and produces an empty string.
     */
    private String string2Date(String str, String formate1, String formate2) {
        SimpleDateFormat sdf = new SimpleDateFormat(formate1);
        String s = "";
        try {
            Date date = sdf.parse(str);
            SimpleDateFormat sdf2 = new SimpleDateFormat(formate2);

            s = sdf2.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Only the detail-image callback does any work; the list-image and all-done callbacks are
     * empty.
     */
    private class LoadDetailImageListener implements
            OTGManager.ImageDownloadListener {

        @Override
        public void onImageDownloadFinished(int index, int argument,
                Bitmap bitmap) {
        }

        @Override
        public void onPostDetailImageDownloadFinished(final CarImage statusImage,
                final Bitmap bitmap) {
            // A null bitmap skips the image, but the waiting label is still hidden, follow is
            // enabled and the image widget is made visible.
            getCarApplication().runOnCarThread(new Runnable() {
                @Override
                public void run() {
                    if (bitmap != null) {
                        sLogger.e("width------>%d height------>%d",
                                bitmap.getWidth(), bitmap.getHeight());
                        // The scaled bytes are stored on the detail image object and shown only if
                        // they are non-null and non-empty.
                        byte[] imgByteArray = ImageUtil.ScaleDownImage2(bitmap,
                                IMG_WIDHT, IMG_HEIGHT, statusImage);

                        if (imgByteArray != null && imgByteArray.length > 0) {
                            mHActivity.getDetailImg().setImgData(imgByteArray);
                            statusImage.setImage(imgByteArray);
                        }
                    }
                    mCarLabelWaiting.stopWaitingAnimation();
                    mCarLabelWaiting.setVisible(false);
                    mCBtnFollow.setEnabled(true);
                    if (!mCarImgDetail.isVisible()) {
                        mCarImgDetail.setVisible(true);
                    }
                }
            });
        }

        @Override
        public void onNotifyAllImageDownloaded() {
            // do nothing
        }
    }

    @Override
    protected void onClick(int type) {
        switch (type) {
        case CarR.id.buttonActivityDetailMap: {
            showMap(mHActivity);
            break;
        }
        case CarR.id.buttonActivityDetailNavi: {
            // A null address becomes an empty string before it is passed to navigate.
            String locationName = mHActivity.getAddress();
            if(locationName == null)
                locationName = "";
            navigate(mHActivity.getsLocation(), locationName);
            break;
        }
        case CarR.id.buttonActivityDetailFollow: {

            onFollow();
            break;
        }
        case CarR.id.buttonActivityDetailReadOut: {
            // Reads the name, then the address formatted with the same detail_address string as
            // the text list.
            String address = String.format(mContext
                    .getString(R.string.detail_address), mHActivity
                    .getAddress());
            readout(mHActivity.getName(), address);
            break;
        }
        }
    }

    @Override
    protected void onLocationChanged(LatLng latLng) {
        super.onLocationChanged(latLng);
    }

    /**
     * Flips the follow flag and updates the icon and tooltip to match, then removes the activity
     * from Store or adds it to Store.
     */
    private void onFollow() {
        if (mHActivity.isFollowed()) {
            mHActivity.follow(false);
            mCBtnFollow.setImage(CarR.drawable.ICON_HMI_FOLLOW);
            mCBtnFollow.setToolTipText(CarR.string.SID_FOLLOW);
            Store.getInstance().removeEvent(mContext, mHActivity);
        } else {
            mHActivity.follow(true);
            Store.getInstance().storeEvent(mContext, mHActivity);
            mCBtnFollow.setImage(CarR.drawable.ICON_HMI_UNFOLLOW);
            mCBtnFollow.setToolTipText(CarR.string.SID_UNFOLLOW);
        }
    }
}
