/*
 * Shows one restaurant, passed in the start bundle under "restaurant", with toolbar buttons to
 * read out, call, follow, open a map and navigate. onStart looks up the widgets and, when a
 * restaurant is present, initCarData fills three detail lists and a supplier logo row and starts
 * the detail-image download. onResume reloads the follow state from Store each time the screen
 * returns, and onFollow flips that state and writes the change to Store. LoadDetailImageListener
 * scales the downloaded image, shows it on the car thread and hides the waiting label.
 */
package com.sysalio.connected.social.hmi.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.sysalio.connected.social.CarR;
import com.sysalio.connected.social.R;
import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.social.feature.restaurant.Restaurant;
import com.sysalio.connected.social.hmi.adapter.DetailTextAdapter;
import com.sysalio.connected.social.hmi.adapter.DetailTitleAdapter;
import com.sysalio.connected.social.hmi.adapter.LogoAndTextAdapter;
import com.sysalio.connected.social.hmi.adapter.RestaurantDetailAdapterTwo;
import com.sysalio.connected.social.hmi.manager.OTGManager;
import com.sysalio.connected.social.hmi.store.Store;
import com.sysalio.connected.social.util.ImageUtil;
import com.sysalio.connected.ui.widget.CarImage;
import com.sysalio.connected.ui.widget.CarLabel;
import com.sysalio.connected.ui.widget.CarList;
import com.sysalio.connected.ui.widget.CarToolbarButton;

import java.util.ArrayList;
import java.util.HashMap;

public class RestaurantDetailCarActivity extends AbsDetailCarActivity {
    private final Logger sLogger = Logger.getLogger(RestaurantDetailCarActivity.class.getSimpleName());
    private CarList mCarListOne;
    private CarList mCarListTwo;
    private CarList mCarListThree;
    /**
     * The image callback hides this label.
     */
    private CarLabel mCarLabelWaiting;
    private CarToolbarButton mCarBtnCall;
    private CarToolbarButton mCarBtnReadOut;
    private CarToolbarButton mCarBtnNavi;
    private CarToolbarButton mCarBtnFollow;
    private CarImage mCarImage;
    private CarList mCarListLogoAndText;

    private ArrayList<HashMap<String, Object>> mListOne;
    private DetailTitleAdapter mAdapterOne;

    private ArrayList<HashMap<String, String>> mListTwo;
    private RestaurantDetailAdapterTwo mAdapterTwo;
    /**
     * mListThree holds three rows when a phone number exists and two rows when it does not.
     */
    private ArrayList<String> mListThree;
    private DetailTextAdapter mAdapterThree;

    private Restaurant mRestaurant;
    private Bundle mData;
    /**
     * Target size handed to ImageUtil.ScaleDownImage2 when the detail image is scaled.
     */
    private final int IMG_WIDHT = 462;
    private final int IMG_HEIGHT = 430;

    @Override
    public int getStateId() {
        return CarR.layout.RestaurantDetail;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart(Bundle data) {
        super.onStart(data);
        initCarViewComponents();

        if (data != null) {
            mRestaurant = (Restaurant)data.getSerializable("restaurant");
        }
        if (mRestaurant != null) {
            initCarData();
        }
    }

    @Override
    public void onResume() {
        // The read-out button is re-enabled on every resume.
        mCarBtnReadOut.setEnabled(true);

        // The follow state is read from Store rather than from the restaurant object, so a change
        // made elsewhere shows here. With no restaurant the button shows the follow state.
        boolean isFollowed = false;
        if (mRestaurant != null) {
            isFollowed = Store.getInstance().isContains(mContext, mRestaurant);
        }

        if (isFollowed) {
            mRestaurant.follow(true);
            mCarBtnFollow.setImage(CarR.drawable.ICON_HMI_UNFOLLOW);
            mCarBtnFollow.setToolTipText(CarR.string.SID_UNFOLLOW);
        } else {
            if (mRestaurant != null) {
                mRestaurant.follow(false);
            }
            mCarBtnFollow.setImage(CarR.drawable.ICON_HMI_FOLLOW);
            mCarBtnFollow.setToolTipText(CarR.string.SID_FOLLOW);
        }

        super.onResume();
    }

    @Override
    public void onStop() {
        // initCarData creates all three adapters together, so they are either all set or, with no
        // restaurant, all null.
        if (mAdapterOne != null && mAdapterTwo != null && mAdapterThree != null) {
            mAdapterOne.clear();
            mAdapterOne.notifyItemsChanged();
            mAdapterTwo.clear();
            mAdapterTwo.notifyItemsChanged();
            mAdapterThree.clear();
            mAdapterThree.notifyItemsChanged();
        }
        super.onStop();
    }

    private void initCarViewComponents() {
        mCarBtnReadOut = initToolbarEvent(CarR.id.buttonRestaurantDetailReadOut,
                CarR.string.SID_READ_OUT);

        mCarBtnCall = initToolbarEvent(CarR.id.buttonRestaurantDetailCall,
                CarR.string.SID_CALL);

        mCarBtnFollow = initToolbarEvent(CarR.id.buttonRestaurantDetailFollow,
                CarR.string.SID_FOLLOW);

        // The map and navigate buttons are not kept from these calls; their clicks reach onClick
        // by id.
        initToolbarEvent(CarR.id.buttonRestaurantDetailMap,
                CarR.string.SID_MAP);

        initToolbarEvent(CarR.id.buttonRestaurantDetailNavi,
                CarR.string.SID_NAV);

        mCarLabelWaiting = (CarLabel)findWidgetById(CarR.id.infoLabelWaitingAnimRestaurant);

        mCarImage = (CarImage)findWidgetById(CarR.id.venueImage);
        // The image stays hidden until the image callback runs.
        mCarImage.setVisible(false);

        mCarListOne = (CarList) findWidgetById(CarR.id.tableRestaurantDetailOne);
        mCarListTwo = (CarList) findWidgetById(CarR.id.tableRestaurantDetailTwo);
        mCarListThree = (CarList) findWidgetById(CarR.id.tableRestaurantDetailThree);
        mCarListLogoAndText = (CarList) findWidgetById(CarR.id.tableRestaurantFromLogoAndTextDianping);
    }

    private void initCarData() {
        mListOne = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("icon", CarR.drawable.ICON_RESTAURANT);
        map.put("name", mRestaurant.getName());
        String dist = convertDistance(mRestaurant.getDistance());
        map.put("dist", dist);
        mListOne.add(map);
        mAdapterOne = new DetailTitleAdapter(mListOne);
        mCarListOne.setAdapter(mAdapterOne);

        float avgPrice = mRestaurant.getmAvg_price();
        // A zero average price shows as "-". Otherwise String.valueOf prints the float, so 58
        // becomes "58.0".
        String avgPriceStr = 0 == avgPrice ? "-" : String.valueOf(avgPrice);
        mListTwo = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> map1 = new HashMap<String, String>();
        map1.put("rating", mRestaurant.getRating()+"");
        String avg_price = String.format(mContext.getString(R.string.avg_price), avgPriceStr);
        // The average price and the first category are joined by two spaces. getCategories() must
        // have at least one element.
        map1.put("content", avg_price+"  "+mRestaurant.getCategories()[0]);

        mListTwo.add(map1);
        mAdapterTwo = new RestaurantDetailAdapterTwo(mListTwo);
        mCarListTwo.setAdapter(mAdapterTwo);

        float prodScore = mRestaurant.getProductScore();
        float decoScore = mRestaurant.getmDecorationScore();
        float serScore = mRestaurant.getServiceScore();
        // Each zero score shows as "-" and fills the score template in the order product,
        // decoration, service.
        String proScoreStr = 0 == prodScore ? "-" : String.valueOf(prodScore);
        String decScoreStr = 0 == decoScore ? "-" : String.valueOf(decoScore);
        String serScoreStr = 0 == serScore ? "-" : String.valueOf(serScore);

        mListThree = new ArrayList<String>();
        // The call button is enabled here and turned off below when there is no phone number. In
        // that case no telephone row is added either.
        mCarBtnCall.setEnabled(true);

        String score = String.format(mContext.getString(R.string.restaurant_score), proScoreStr, decScoreStr, serScoreStr);

        mListThree.add(score);

        if(!TextUtils.isEmpty(mRestaurant.getTelephone())){
            String tel = String.format(mContext.getString(R.string.detail_tel), mRestaurant.getTelephone());
            mListThree.add(tel);
        } else {
            mCarBtnCall.setEnabled(false);
        }
        // The address row is always added, and it is always the last row.
        String address = String.format(mContext.getString(R.string.detail_address), mRestaurant.getAddress());
        mListThree.add(address);

        mAdapterThree = new DetailTextAdapter(mListThree);
        mCarListThree.setAdapter(mAdapterThree);

        // The result of this download is handled by LoadDetailImageListener.
        OTGManager.INSTANCE.loadDetailImage(mContext, mCarImage, mRestaurant.getDetailImg().getUrl(),
                new LoadDetailImageListener());

        ArrayList<HashMap<String, Object>> logoList = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> logomap = new HashMap<String, Object>();
        logomap.put("icon", CarR.drawable.ICON_SUPPLIER_DIANPING);
        logomap.put("name", CarR.string.SID_FROM_DIANPING);
        logoList.add(logomap);
        LogoAndTextAdapter logoAdapter = new LogoAndTextAdapter(logoList);
        mCarListLogoAndText.setAdapter(logoAdapter);
    }

    @Override
    protected void onClick(int id) {
        // The bundle is filled only in the map case.
        Bundle data = new Bundle();
        switch (id) {
            case CarR.id.buttonRestaurantDetailReadOut:
                String address = String.format(mContext.getString(R.string.detail_address), mRestaurant.getAddress());
                readout(mRestaurant.getName(), address);
                break;
            case CarR.id.buttonRestaurantDetailFollow:
                onFollow();
                break;
            case CarR.id.buttonRestaurantDetailNavi:
                String locationName = mRestaurant.getAddress();
                // A null address becomes an empty location name passed to navigate.
                if( locationName == null){
                    locationName = "";
                }
                navigate(mRestaurant.getsLocation(), locationName);
                break;
            case CarR.id.buttonRestaurantDetailCall:
                call(mRestaurant.getTelephone());
                break;
            case CarR.id.buttonRestaurantDetailMap:
                // The map screen receives the restaurant under the key "cv".
                data.putSerializable("cv",mRestaurant);
                startCarActivity(SocialMapViewCarActivity.class,data);
                break;
        }
    }


    /**
     * 关注
     */
    private void onFollow() {
        // The flag, button icon, tooltip and Store entry change together, so onResume finds the
        // same state again.
        if (mRestaurant.isFollowed()) {
            mRestaurant.follow(false);
            mCarBtnFollow.setImage(CarR.drawable.ICON_HMI_FOLLOW);
            mCarBtnFollow.setToolTipText(CarR.string.SID_FOLLOW);
            Store.getInstance().removeEvent(mContext, mRestaurant);
        } else {
            mRestaurant.follow(true);
            Store.getInstance().storeEvent(mContext, mRestaurant);
            mCarBtnFollow.setImage(CarR.drawable.ICON_HMI_UNFOLLOW);
            mCarBtnFollow.setToolTipText(CarR.string.SID_UNFOLLOW);
        }
    }

    private class LoadDetailImageListener implements OTGManager.ImageDownloadListener {
        @Override
        public void onImageDownloadFinished(int index, int arg, Bitmap data) {}

        @Override
        public void onPostDetailImageDownloadFinished(final CarImage statusImage, final Bitmap bitmap) {
            getCarApplication().runOnCarThread(new Runnable() {
                @Override
                public void run() {
                    // The waiting label is hidden whether or not scaling produced any bytes.
                    mCarLabelWaiting.setVisible(false);
                    final byte[] imgByteArray = ImageUtil.ScaleDownImage2(
                            bitmap, IMG_WIDHT, IMG_HEIGHT, statusImage);
                    if (imgByteArray != null && imgByteArray.length > 0) {
                        statusImage.setImage(imgByteArray);
                        mRestaurant.getDetailImg().setImgData(imgByteArray);
                    }
                    // Unlike the movie detail screen, the image widget is shown even when the
                    // scaled bytes are null or empty.
                    if(!mCarImage.isVisible()) {
                        mCarImage.setVisible(true);
                    }
                }
            });
        }

        @Override
        public void onNotifyAllImageDownloaded() {}
    }
}
