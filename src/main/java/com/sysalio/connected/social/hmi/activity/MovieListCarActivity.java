/*
 * Lists the movies of one cinema, passed in the start bundle under "cinema", below a title row
 * with the cinema's icon, name and distance. initCarData fills the list adapter, then asks
 * OTGManager for each movie's image by list index, and each bitmap is put into its row on the car
 * thread. Clicking a row logs an analytics event and opens MovieDetailCarActivity with the cinema
 * and the clicked position.
 */
package com.sysalio.connected.social.hmi.activity;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.sysalio.connected.social.CarR;
import com.sysalio.connected.social.feature.movie.Cinema;
import com.sysalio.connected.social.feature.movie.Movie;
import com.sysalio.connected.social.hmi.adapter.DetailTitleAdapter;
import com.sysalio.connected.social.hmi.adapter.MovieListAdapter;
import com.sysalio.connected.social.hmi.manager.OTGManager;
import com.sysalio.connected.social.util.MixpanelEvent;
import com.sysalio.connected.social.util.MixpanelWrapper;
import com.sysalio.connected.ui.widget.CarImage;
import com.sysalio.connected.ui.widget.CarList;

import java.util.ArrayList;
import java.util.HashMap;

public class MovieListCarActivity extends AbsDetailCarActivity {

    private CarList mCarListTitle;
    private CarList mCarListMovie;
    private Cinema mCinema;
    private DetailTitleAdapter mTitleAdapter;
    private MovieListAdapter mListAdapter;

    @Override
    public int getStateId() {
        return CarR.layout.MovieList;
    }

    @Override
    public void onStart(Bundle data) {
        // Unlike the two detail screens, this screen looks up its widgets before the base class's
        // onStart runs.
        initCarViewComponents();
        super.onStart(data);

        if (data != null) {
            mCinema = (Cinema)data.getSerializable("cinema");
        }

        // Without a cinema neither list gets an adapter.
        if (mCinema != null) {
            initCarData();
        }
    }

    private void initCarViewComponents() {
        mCarListMovie = (CarList)findWidgetById(CarR.id.tableMovieList);
        mCarListTitle = (CarList)findWidgetById(CarR.id.tableMovieListTitle);
    }

    private void initCarData() {
        ArrayList<HashMap<String, Object>> titleList = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("icon", CarR.drawable.ICON_MOVIE);
        map.put("name", mCinema.getName());
        String dist = convertDistance(mCinema.getDistance());
        map.put("dist", dist);
        titleList.add(map);
        mTitleAdapter = new DetailTitleAdapter(titleList);
        mCarListTitle.setAdapter(mTitleAdapter);

        ArrayList<Movie> moiveList = mCinema.getMovieList();
        mListAdapter = new MovieListAdapter();
        mCarListMovie.setAdapter(mListAdapter);
        // Movies are inserted at position 0 in list order, so row i shows element i of
        // getMovieList().
        mListAdapter.insertItems(0, moiveList);
        mListAdapter.notifyItemsChanged();

        // One image request is made per movie. Its index comes from indexOf, which returns the
        // position of the first element equal to m.
        for (Movie m : moiveList) {
            update(moiveList.indexOf(m), m.getsImage().getUrl());
        }

        mCarListMovie.setOnItemClickListener(new CarList.OnItemClickListener() {
            @Override
            public void onItemClick(CarList carList, int position) {
                MixpanelWrapper.track(getCarApplication().getAndroidContext(),
                        MixpanelEvent.HMI_LBS_MOVIE_DETAIL);
                toDetail(position);
            }
        });
    }

    /**
     * The callback's own index parameter, not the outer one, picks the row to update. A null
     * bitmap leaves the row unchanged.
     */
    private void update(final int index, String imgUrl) {
        OTGManager.INSTANCE.loadListItemImage(index, imgUrl,
                new OTGManager.ImageDownloadListener() {
            @Override
            public void onImageDownloadFinished(final int index, int arg, final Bitmap bitmap) {
                getCarApplication().runOnCarThread(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            mListAdapter.updateItemByIndex(index, bitmap);
                        }
                    }
                });
            }
            @Override
            public void onPostDetailImageDownloadFinished(CarImage statusImage, Bitmap bitmap) {}
            @Override
            public void onNotifyAllImageDownloaded() {}
        });
    }

    /**
     * The detail screen passes this position to Cinema.getMovie to pick the movie.
     */
    private void toDetail(int position) {
        Bundle data = new Bundle();
        data.putSerializable("cinema", mCinema);
        data.putInt("position", position);
        startCarActivity(MovieDetailCarActivity.class, data);
    }
}
