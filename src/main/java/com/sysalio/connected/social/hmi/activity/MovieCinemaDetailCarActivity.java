/*
 * Shows one cinema on the car screen: a title row with icon, name and distance, address and
 * telephone rows, and a list of its movies whose thumbnails load row by row. onStart reads the
 * Cinema from the "cinema" bundle entry and builds the three lists only if it has at least one
 * movie. Follow state lives in the local Store rather than on a server: onResume reads it, and
 * onFollow writes it while switching the button icon and tooltip. Other toolbar buttons open the
 * schedule, the map, navigation, a call or a read-out.
 */
package com.sysalio.connected.social.hmi.activity;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.sysalio.connected.social.CarR;
import com.sysalio.connected.social.R;
import com.sysalio.connected.social.feature.movie.Cinema;
import com.sysalio.connected.social.feature.movie.Movie;
import com.sysalio.connected.social.hmi.adapter.DetailTextAdapter;
import com.sysalio.connected.social.hmi.adapter.DetailTitleAdapter;
import com.sysalio.connected.social.hmi.adapter.MovieCinemaListAdapter;
import com.sysalio.connected.social.hmi.manager.OTGManager;
import com.sysalio.connected.social.hmi.store.Store;
import com.sysalio.connected.social.util.MixpanelEvent;
import com.sysalio.connected.social.util.MixpanelWrapper;
import com.sysalio.connected.ui.widget.CarImage;
import com.sysalio.connected.ui.widget.CarList;
import com.sysalio.connected.ui.widget.CarToolbarButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MovieCinemaDetailCarActivity extends AbsDetailCarActivity {

    private CarToolbarButton mCarBtnReadOut;

    private CarToolbarButton mCarBtnFollow;

    private CarList mCarListTitle;

    private CarList mCarListDetail;

    private CarList mCarListMovie;

    private Cinema mCinema;

    private MovieCinemaListAdapter mListAdapter;

    /**
     * Adapter for the address and telephone rows.
     */
    private DetailTextAdapter adapter;

    /**
     * The cinema's movies; an empty or null list keeps onStart from building any of the lists.
     */
    private List<Movie> mMovieList;

    private DetailTitleAdapter titleAdapter;

    @Override
    public int getStateId() {
        return CarR.layout.MovieCinemaDetail;
    }
    
    @Override
    public void onStart(Bundle data) {
        super.onStart(data);
        initCarViewComponents();
        // With a null bundle, mCinema keeps whatever it held before.
        if (data != null) {
            mCinema = (Cinema) data.getSerializable("cinema");
        }

        if (mCinema != null) {
            mMovieList = mCinema.getMovieList();
            if (mMovieList != null && mMovieList.size() > 0) {
                // All three adapters are created together here, so titleAdapter being set implies
                // the other two are set as well.
                intCarData();
            }
        }
    }

    @Override
    public void onResume() {
        // Store membership is checked on every resume, so the icon and the Cinema's flag follow
        // what is saved locally.
        boolean isFollowed = false;
        if (mCinema != null) {
            isFollowed = Store.getInstance().isContains(mContext, mCinema);
        }
        if (isFollowed) {
            mCinema.follow(true);
            mCarBtnFollow.setImage(CarR.drawable.ICON_HMI_UNFOLLOW);
            mCarBtnFollow.setToolTipText(CarR.string.SID_UNFOLLOW);
        } else {
            if(mCinema != null){
                mCinema.follow(false);
            }
            // In this branch only the icon is changed; the tooltip keeps its current text.
            mCarBtnFollow.setImage(CarR.drawable.ICON_HMI_FOLLOW);
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        // titleAdapter is used as the sign that intCarData ran and all three adapters exist.
        if (titleAdapter != null) {
            titleAdapter.clear();
            titleAdapter.notifyItemsChanged();
            adapter.clear();
            adapter.notifyItemsChanged();
            mListAdapter.clear();
            mListAdapter.notifyItemsChanged();
        }
        super.onStop();
    }

    private void initCarViewComponents() {
        mCarBtnReadOut = this.initToolbarEvent(CarR.id.buttonMovieDetailReadOut, CarR.string.SID_READ_OUT);
        mCarBtnFollow = this.initToolbarEvent(CarR.id.buttonMovieDetailFollow, CarR.string.SID_FOLLOW);
        this.initToolbarEvent(CarR.id.buttonMovieDetailNavi, CarR.string.SID_NAV);
        this.initToolbarEvent(CarR.id.buttonMovieDetailMap, CarR.string.SID_MAP);
        this.initToolbarEvent(CarR.id.buttonMovieDetailCall, CarR.string.SID_CALL);
        this.initToolbarEvent(CarR.id.buttonMovieDetailViewPlay, CarR.string.SID_VIEWPLAY);

        mCarListTitle = (CarList) findWidgetById(CarR.id.tableMovieDetailTitle);
        mCarListDetail = (CarList) findWidgetById(CarR.id.tableMovieDetailOne);
        mCarListMovie = (CarList) findWidgetById(CarR.id.tableMovieDetailTwo);
    }

    private void intCarData() {
        // Fills the title row, then the detail rows, then the movie list with its image requests.
        setTitle();
        setCinemaDetail();
        setCinemaMovieList();
    }

    private void setCinemaDetail() {
        ArrayList<String> list = new ArrayList<String>();
        // Two rows with fixed Chinese labels for address and telephone.
        list.add("地址：" + mCinema.getAddress());
        list.add("电话：" + mCinema.getTelephone());

        adapter = new DetailTextAdapter(list);
        mCarListDetail.setAdapter(adapter);
    }

    private void setCinemaMovieList() {
        ArrayList<Movie> moiveList = mCinema.getMovieList();

        mListAdapter = new MovieCinemaListAdapter();

        mCarListMovie.setAdapter(mListAdapter);

        // Rows are inserted at index 0 in list order, so row positions match the indexes used for
        // the image requests below.
        mListAdapter.insertItems(0, moiveList);
        mListAdapter.notifyItemsChanged();
        
        for(Movie m : moiveList){
                // The row index comes from indexOf, which gives the position of the first equal
                // entry in the list.
                update(moiveList.indexOf(m),m.getsImage().getUrl());
        }

    }

    private void update(final int index, final String imgUrl) {
        // Each request is keyed by the row index so the finished bitmap can be routed back to its
        // row.
        OTGManager.INSTANCE.loadListItemImage(index, imgUrl, new OTGManager.ImageDownloadListener() {
            
            @Override
            public void onImageDownloadFinished(final int position, final int arg, final Bitmap bitmap) {
                getCarApplication().runOnCarThread(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            // Uses the position reported by the callback; a null bitmap leaves the
                            // row without an image.
                            mListAdapter.updateItemByIndex(position, bitmap);
                        }
                    }
                });

            }

            
            @Override
            public void onPostDetailImageDownloadFinished(final CarImage image, final Bitmap bitmap) {

            }
            
            @Override
            public void onNotifyAllImageDownloaded(){
                
            }
        });
    }

    private void setTitle() {
        ArrayList<HashMap<String, Object>> titleList = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> map = new HashMap<String, Object>();
        // The keys icon, name and dist are what DetailTitleAdapter reads for the title row.
        map.put("icon", CarR.drawable.ICON_MOVIE);
        map.put("name", mCinema.getName());
        // The raw distance is turned into display text by the inherited convertDistance.
        String dist = convertDistance(mCinema.getDistance());
        map.put("dist", dist);
        titleList.add(map);

        titleAdapter = new DetailTitleAdapter(titleList);
        mCarListTitle.setAdapter(titleAdapter);
    }

    @Override
    protected void onClick(int id) {
        // One bundle serves every case; only the schedule and map cases fill it.
        Bundle data = new Bundle();
        String address;
        switch (id) {
            case CarR.id.buttonMovieDetailViewPlay: // movie schedule
                MixpanelWrapper.track(getCarApplication().getAndroidContext(), MixpanelEvent.HMI_LBS_MOVIE_SCHEDULE);
                data.putSerializable("cinema", mCinema);
                startCarActivity(MovieListCarActivity.class, data);
                break;
            case CarR.id.buttonMovieDetailCall: // call
                call(mCinema.getTelephone());
                break;
            case CarR.id.buttonMovieDetailReadOut: // read out
                // The address is wrapped in the detail_address format string before being read out
                // after the name.
                address = String.format(mContext.getString(R.string.detail_address), mCinema.getAddress());
                readout(mCinema.getName(), address);
                break;
            case CarR.id.buttonMovieDetailMap: // show on map
                // The map screen receives the cinema under the "cv" key.
                data.putSerializable("cv", mCinema);
                startCarActivity(SocialMapViewCarActivity.class, data);
                break;
            case CarR.id.buttonMovieDetailNavi: // navigate
                navigate(mCinema.getsLocation(),mCinema.getAddress());
                break;
            case CarR.id.buttonMovieDetailFollow: // favorite
                onFollow();
                break;
        }
    }

    private void onFollow() {
        // Each branch keeps the Cinema's flag, the icon, the tooltip and the Store entry in step;
        // nothing is sent over the network.
        if (mCinema.isFollowed()) {
            mCinema.follow(false);
            mCarBtnFollow.setImage(CarR.drawable.ICON_HMI_FOLLOW);
            mCarBtnFollow.setToolTipText(CarR.string.SID_FOLLOW);
            Store.getInstance().removeEvent(mContext, mCinema);
        } else {
            mCinema.follow(true);
            Store.getInstance().storeEvent(mContext, mCinema);
            mCarBtnFollow.setImage(CarR.drawable.ICON_HMI_UNFOLLOW);
            mCarBtnFollow.setToolTipText(CarR.string.SID_UNFOLLOW);
        }
    }

}
