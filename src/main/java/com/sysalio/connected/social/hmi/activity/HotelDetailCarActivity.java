/*
 * Shows one hotel's details on the car screen. The hotel arrives as a serializable in the start
 * options, and onStart uses it to fill a title row, a multi-line text summary and a supplier logo
 * row, and to start a background download of the hotel's detail image. onResume reads the follow
 * state from Store into the hotel and the follow button, and onFollow later flips both and writes
 * the change back to Store. The image listener moves its work onto the car thread, scales the
 * bitmap and caches the bytes on the hotel. onStop empties the title and detail adapters, and the
 * next onStart rebuilds them.
 */
package com.sysalio.connected.social.hmi.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.sysalio.connected.social.CarR;
import com.sysalio.connected.social.R;
import com.sysalio.connected.social.feature.hotel.Hotel;
import com.sysalio.connected.social.hmi.adapter.DetailTextAdapter;
import com.sysalio.connected.social.hmi.adapter.DetailTitleAdapter;
import com.sysalio.connected.social.hmi.adapter.LogoAndTextAdapter;
import com.sysalio.connected.social.hmi.manager.OTGManager;
import com.sysalio.connected.social.hmi.manager.OTGManager.ImageDownloadListener;
import com.sysalio.connected.social.hmi.store.Store;
import com.sysalio.connected.social.util.ImageUtil;
import com.sysalio.connected.ui.widget.CarImage;
import com.sysalio.connected.ui.widget.CarLabel;
import com.sysalio.connected.ui.widget.CarList;
import com.sysalio.connected.ui.widget.CarToolbarButton;

import java.util.ArrayList;
import java.util.HashMap;

public class HotelDetailCarActivity extends AbsDetailCarActivity {

    /**
     * Null until onStart finds a "hotel" entry; every data method and most click actions
     * dereference it, so they assume onStart received one.
     */
    private Hotel mHotel;
    private CarToolbarButton mCarBtnFollow;
    private CarToolbarButton mCarBtnReadout;
    private CarList mCarListLogoAndText;
    private CarImage mCarImage;
    private CarList mCarListDetail;
    private CarLabel mCarLabelWaiting;
    private CarList mCarListTitle;
    private DetailTitleAdapter titleAdapter;
    private DetailTextAdapter adapter;
    /**
     * Target size in pixels for the scaled detail image, used only by the download listener.
     */
    private final int IMG_WIDHT = 462;
    private final int IMG_HEIGHT = 430;

    @Override
    public int getStateId() {
        return CarR.layout.HotelDetail;
    }

    @Override
    public void onStart(Bundle options) {
        super.onStart(options);
        // Widgets are looked up before the hotel is read, so initCarData, and onResume even when
        // no hotel arrived, can rely on them being set.
        initCarViewComponents();
        if (options != null) {
            mHotel = (Hotel)options.getSerializable("hotel");
        }
        if (mHotel != null) {
            initCarData();
        }
    }

    @Override
    public void onResume() {
        // Tooltips are reset on each resume; the follow tooltip is then overwritten with the
        // unfollow text if the hotel is stored as followed.
        mCarBtnReadout.setToolTipText(CarR.string.SID_READ_OUT);
        mCarBtnFollow.setToolTipText(CarR.string.SID_FOLLOW);

        if (mHotel != null) {
            // Store membership decides the follow state and is re-read on every resume, so a
            // change made while this screen was hidden shows up here.
            boolean isFollowed = Store.getInstance().isContains(mContext, mHotel);
            if(isFollowed){
                mHotel.follow(true);
                mCarBtnFollow.setImage(CarR.drawable.ICON_HMI_UNFOLLOW);
                mCarBtnFollow.setToolTipText(CarR.string.SID_UNFOLLOW);
            }else{
                mHotel.follow(false);
                mCarBtnFollow.setImage(CarR.drawable.ICON_HMI_FOLLOW);
            }
        }
        super.onResume();
    }

    private void initCarViewComponents() {

        // Only the follow and read-out buttons are kept, because their icon or tooltip changes
        // later; the other three buttons just need their click events registered.
        mCarBtnFollow = initToolbarEvent(CarR.id.buttonHotelDetailFollow, CarR.string.SID_FOLLOW);
        mCarBtnReadout = initToolbarEvent(CarR.id.buttonHotelDetailReadOut, CarR.string.SID_READ_OUT);
        initToolbarEvent(CarR.id.buttonHotelDetailCall, CarR.string.SID_CALL);
        initToolbarEvent(CarR.id.buttonHotelDetailMap, CarR.string.SID_MAP);
        initToolbarEvent(CarR.id.buttonHotelDetailNavi, CarR.string.SID_NAV);

        mCarListTitle = (CarList)findWidgetById(CarR.id.tableHotelTitle);
        mCarListDetail = (CarList)findWidgetById(CarR.id.tableHotelDetailSummary);
        mCarLabelWaiting = (CarLabel)findWidgetById(CarR.id.infoLabelWaitingAnimHotel);
        mCarImage = (CarImage)findWidgetById(CarR.id.venueHotelImage);
        // Stays hidden until the download listener has a bitmap to show.
        mCarImage.setVisible(false);
        mCarListLogoAndText = (CarList)findWidgetById(CarR.id.tableHotelFromLogoAndTextDianping);

    }

    private void initCarData() {
        setTitle();
        setDetail();
        // One-row list holding the supplier logo and its caption, under the keys "icon" and
        // "name".
        ArrayList<HashMap<String, Object>> logoList = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> logomap = new HashMap<String, Object>();
        logomap.put("icon", CarR.drawable.ICON_SUPPLIER_DIANPING);
        logomap.put("name", CarR.string.SID_FROM_DIANPING);
        logoList.add(logomap);
        // Asynchronous: the result arrives in LoadDetailImageListener, possibly after the text
        // rows below are already shown.
        OTGManager.INSTANCE.loadDetailImage(mContext, mCarImage, mHotel.getDetailImg().getUrl(),
                new LoadDetailImageListener());

        LogoAndTextAdapter logoAdapter = new LogoAndTextAdapter(logoList);
        mCarListLogoAndText.setAdapter(logoAdapter);
    }
    
    @Override
    public void onStop() {
    	// Both adapters are null if onStart had no hotel; clearing and notifying empties the
    	// lists, and the next onStart creates fresh adapters.
    	if (titleAdapter != null) {
    	    titleAdapter.clear();
    	    titleAdapter.notifyItemsChanged();
    	}
    	if (adapter != null) {
    	    adapter.clear();
    	    adapter.notifyItemsChanged();
    	}
    	super.onStop();
    }
    private void setTitle() {
        ArrayList<HashMap<String, Object>> titleList = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> map = new HashMap<String, Object>();
        // The title row uses the keys "icon", "name" and "dist"; the distance text comes from
        // convertDistance in the base class.
        map.put("icon",CarR.drawable.ICON_HOTEL);
        
        map.put("name",mHotel.getName());
        map.put("dist", convertDistance(this.mHotel.getDistance()));
        titleList.add(map);
        titleAdapter = new DetailTitleAdapter(titleList);
        mCarListTitle.setAdapter(titleAdapter);
    }

    private void setDetail() {
        ArrayList<String> list = new ArrayList<String>();
        float allRating = mHotel.getAvg_rating();
        float hotelPrice = mHotel.getPrice();
        String ratingall;
        String price;
        // A zero value from the hotel counts as unknown and is shown as "-"; otherwise the float's
        // own text is used, so 4.5 becomes "4.5" and 0 becomes "-".
        if (allRating == 0.0) {
            ratingall = "-";
        }
        else {
            ratingall = String.valueOf(allRating);
        }
        if (hotelPrice == 0.0) {
            price = "-";
        }
        else {
            price = String.valueOf(hotelPrice);
        }
        
        String summary;
        // Two format strings: without a tag summary1 gets rating and price, for example "4.5" and
        // "-"; with a tag summary0 gets the tag first, then rating and price, so the argument
        // count must match the chosen string.
        if (TextUtils.isEmpty(mHotel.getTag())){
        	summary = mContext.getString(R.string.summary1);
        	summary = String.format(summary, ratingall, price);
        }
        else {
        	summary = mContext.getString(R.string.summary0);
        	summary = String.format(summary, mHotel.getTag(), ratingall, price);
        }

        list.add(summary);

        float facilityScore = mHotel.getFacility_rating();
        float serviceScore = mHotel.getService_rating();
        float hygieneScore = mHotel.getHygiene_rating();
        String fscore;
        String sscore;
        String s;

        if (facilityScore == 0.0) {
            fscore = "-";
        }
        else {
            fscore = String.valueOf(facilityScore);
        }
        if (serviceScore == 0.0) {
            sscore = "-";
        }
        else {
            sscore = String.valueOf(serviceScore);
        }
        if (hygieneScore == 0.0) {
            s = "-";
        }
        else {
            s = String.valueOf(hygieneScore);
        }
        String rating = mContext.getString(R.string.rating);
        // Arguments go in the order overall, hygiene, facility, service, which must match the
        // placeholders in R.string.rating.
        rating = String.format(rating, ratingall, s, fscore, sscore);
        list.add(rating);

        // The telephone row is added only when there is a number, so the list has three or four
        // rows; the address row is always added, even when the address is empty.
        if(!TextUtils.isEmpty(mHotel.getTelephone())){
        	String tel = mContext.getString(R.string.detail_tel);
            tel = String.format(tel, mHotel.getTelephone());
            list.add(tel);
        }

        String address = mContext.getString(R.string.detail_address);
        address = String.format(address, mHotel.getAddress());
        list.add(address);

        adapter = new DetailTextAdapter(list);
        mCarListDetail.setAdapter(adapter);
    }

    @Override
    protected void onClick(int id) {
        Bundle data = new Bundle();
        switch (id) {
            case CarR.id.buttonHotelDetailReadOut:
                String address = String.format(mContext.getString(R.string.detail_address), mHotel.getAddress());
                // The tag, or nothing, is joined directly to the formatted address with no
                // separator, and the hotel name is passed separately.
                readout(mHotel.getName(), (TextUtils.isEmpty(mHotel.getTag()) ? "" : mHotel.getTag()) + address);
                break;
            case CarR.id.buttonHotelDetailFollow:
                onFollow();
                break;
            case CarR.id.buttonHotelDetailNavi:
                navigate(mHotel.getsLocation(), mHotel.getAddress());
                break;
            case CarR.id.buttonHotelDetailMap:
                // The map screen receives the hotel under the key "cv".
                data.putSerializable("cv", mHotel);
                startCarActivity(SocialMapViewCarActivity.class, data);
                break;
            case CarR.id.buttonHotelDetailCall:
                call(mHotel.getTelephone());
                break;
        }
    }
    
    private void onFollow(){

        // The local flag and Store are kept in step: unfollow updates the button and then removes
        // the hotel from Store, while follow stores it first and then updates the button.
        if(mHotel.isFollowed()) {
            mHotel.follow(false);
            mCarBtnFollow.setImage(CarR.drawable.ICON_HMI_FOLLOW);
            mCarBtnFollow.setToolTipText(CarR.string.SID_FOLLOW);
            Store.getInstance().removeEvent(mContext, mHotel);
        } else {
            mHotel.follow(true);
            Store.getInstance().storeEvent(mContext, mHotel);
            mCarBtnFollow.setImage(CarR.drawable.ICON_HMI_UNFOLLOW);
            mCarBtnFollow.setToolTipText(CarR.string.SID_UNFOLLOW);
        }
    }

    private class LoadDetailImageListener implements ImageDownloadListener {
        @Override
        public void onImageDownloadFinished(int position, int componentId, Bitmap bitmap) {

        }

        @Override
        public void onPostDetailImageDownloadFinished(final CarImage statusImage, final Bitmap bitmap) {
            // Download callbacks may arrive off the car thread, so widget changes are posted with
            // runOnCarThread.
            getCarApplication().runOnCarThread(new Runnable() {

                @Override
                public void run() {
                    mCarLabelWaiting.setVisible(false);

                    // The bitmap is scaled to 462 by 430; only a non-empty result is shown and
                    // cached on the hotel's detail image, but the waiting label is hidden and the
                    // image widget made visible in either case.
                    byte[] imgByteArray = ImageUtil.ScaleDownImage2(bitmap, IMG_WIDHT, IMG_HEIGHT,
                            statusImage);
                    if (imgByteArray != null && imgByteArray.length > 0) {
                        statusImage.setImage(imgByteArray);
                        mHotel.getDetailImg().setImgData(imgByteArray);
                    }
                    if (!mCarImage.isVisible()) {
                        mCarImage.setVisible(true);
                    }

                }
            });

        }

        @Override
        public void onNotifyAllImageDownloaded() {

        }

    }
}
