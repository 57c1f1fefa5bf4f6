/*
 * Shows one movie of a cinema on the car screen. The bundle passed to onStart carries the Cinema
 * under "cinema" and the movie's index under "position", which is how
 * MovieListCarActivity.toDetail fills it. onStart looks up the widgets and, if a movie is found,
 * intCarData fills five lists, each with its own adapter, starts the poster download and adds a
 * supplier logo row. The poster arrives through LoadDetailImageListener, which scales it and shows
 * the image widget on the car thread. The read-out button speaks the movie name and its session
 * list, and onStop empties the adapters.
 */
package com.sysalio.connected.social.hmi.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.sysalio.connected.social.CarR;
import com.sysalio.connected.social.R;
import com.sysalio.connected.social.SocialCarApplication;
import com.sysalio.connected.social.feature.movie.Cinema;
import com.sysalio.connected.social.feature.movie.Movie;
import com.sysalio.connected.social.feature.movie.TimeInfo;
import com.sysalio.connected.social.hmi.adapter.DetailImgAdapter;
import com.sysalio.connected.social.hmi.adapter.DetailTextAdapter;
import com.sysalio.connected.social.hmi.adapter.DetailTitleAdapter;
import com.sysalio.connected.social.hmi.adapter.LogoAndTextAdapter;
import com.sysalio.connected.social.hmi.adapter.MovieDetailTimeTableAdapter;
import com.sysalio.connected.social.hmi.manager.OTGManager;
import com.sysalio.connected.social.util.ImageUtil;
import com.sysalio.connected.ui.widget.CarImage;
import com.sysalio.connected.ui.widget.CarList;
import com.sysalio.connected.ui.widget.CarToolbarButton;

import java.util.ArrayList;
import java.util.HashMap;

public class MovieDetailCarActivity extends AbsDetailCarActivity {

    /**
     * Single row with the movie icon, the cinema name and its distance.
     */
    private CarList mCarListTitle;

    /**
     * Two rows: the movie name, then its length, nation and type.
     */
    private CarList mCarMovieNameLength;

    private CarList mCarMovieScore;

    /**
     * Two rows holding the director and the starring line, each with a label prefix.
     */
    private CarList mCarMovieDirectorStars;

    /**
     * Session table with two sessions per row.
     */
    private CarList mCarMovieTimeTable;

    private CarImage mCarImgDetail;

    private CarToolbarButton mCarBtnReadOut;

    private Cinema mCinema;

    private Movie mMovie;

    /**
     * These adapters are created in intCarData and stay null when no movie was resolved in
     * onStart.
     */
    private DetailTitleAdapter titleAdapter;

    private DetailTextAdapter adapter;

    private DetailImgAdapter imageAdapter;

    private DetailTextAdapter dsAdapter;

    private MovieDetailTimeTableAdapter timeTableAdapter;

    private CarList mCarListLogoAndText;
    /**
     * Target size handed to ImageUtil.ScaleDownImage2 when the poster is scaled.
     */
    private final int IMG_WIDHT = 462;
    private final int IMG_HEIGHT = 430;
    @Override
    public int getStateId() {
        return CarR.layout.MovieDetail;
    }

    @Override
    public void onStart(final Bundle data) {
        super.onStart(data);
        initCarViewComponents();

        // With no bundle, no cinema or no movie at the index, mMovie stays null and none of the
        // lists gets an adapter.
        if (data != null) {
            mCinema = (Cinema)data.getSerializable("cinema");
            int index = data.getInt("position");
            if (mCinema != null) {
                mMovie = mCinema.getMovie(index);
            }
        }

        if (mMovie != null) {
            intCarData();
        }
    }

    @Override
    public void onResume() {
        mCarBtnReadOut.setToolTipText(CarR.string.SID_READ_OUT);
        super.onResume();
    }

    @Override
    public void onStop() {
        // titleAdapter is null when intCarData never ran. Because intCarData creates all five
        // adapters in the same pass, this one check also guards the other four.
        if (titleAdapter != null) {
            titleAdapter.clear();
            titleAdapter.notifyItemsChanged();
            adapter.clear();
            adapter.notifyItemsChanged();
            imageAdapter.clear();
            imageAdapter.notifyItemsChanged();
            dsAdapter.clear();
            dsAdapter.notifyItemsChanged();
            timeTableAdapter.clear();
            timeTableAdapter.notifyItemsChanged();
        }
        super.onStop();
    }

    private void initCarViewComponents() {
        mCarBtnReadOut = initToolbarEvent(CarR.id.buttonMovieReadOut,
                CarR.string.SID_READ_OUT);
        mCarListTitle = (CarList)findWidgetById(CarR.id.tableMovieTitle);
        mCarMovieNameLength = (CarList)findWidgetById(CarR.id.tableMovieOne);
        mCarMovieScore = (CarList)findWidgetById(CarR.id.tableMovieTwo);
        mCarMovieDirectorStars = (CarList)findWidgetById(CarR.id.tableMovieThree);
        mCarMovieTimeTable = (CarList)findWidgetById(CarR.id.tableMovieFour);
        mCarImgDetail = (CarImage) findWidgetById(CarR.id.imageOneMovieDetail);
        // The image stays hidden until a scaled poster arrives in LoadDetailImageListener.
        mCarImgDetail.setVisible(false);
        mCarListLogoAndText = (CarList) findWidgetById(CarR.id.tableMovieFromLogoAndTextBuidu);
    }

    private void intCarData() {
        setTitle();
        setNameLength();
        setScore();
        setDirectorStars();
        setTimeTable();
        // The poster URL comes from getsImage, and the result is handled by
        // LoadDetailImageListener.
        OTGManager.INSTANCE.loadDetailImage(mContext, mCarImgDetail, mMovie.getsImage().getUrl(),
                new LoadDetailImageListener());

        // A single row credits the data supplier with its icon and string id.
        ArrayList<HashMap<String, Object>> logoList = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> logomap = new HashMap<String, Object>();
        logomap.put("icon", CarR.drawable.ICON_SUPPLIER_BAIDU);
        logomap.put("name", CarR.string.SID_FROM_BAIDU);
        logoList.add(logomap);
        LogoAndTextAdapter logoAdapter = new LogoAndTextAdapter(logoList);
        mCarListLogoAndText.setAdapter(logoAdapter);
    }

    private void setTitle() {
        ArrayList<HashMap<String, Object>> titleList = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("icon", CarR.drawable.ICON_MOVIE);
        map.put("name", mCinema.getName());
        // The distance is formatted by the base class's convertDistance before it goes into the
        // row map.
        String dist = convertDistance(mCinema.getDistance());
        map.put("dist", dist);
        titleList.add(map);
        titleAdapter = new DetailTitleAdapter(titleList);
        mCarListTitle.setAdapter(titleAdapter);
    }

    private void setNameLength() {
        ArrayList<String> list = new ArrayList<String>();
        list.add(mMovie.getName());
        // The length is filled into a template from the app resources, then joined with nation and
        // type by single spaces.
        String length = String.format(SocialCarApplication.mContext.getString(R.string.moive_length), mMovie.getLength());
        String content = String.format("%s %s %s", length, mMovie.getNation(), mMovie.getType());
        list.add(content);
        adapter = new DetailTextAdapter(list);
        mCarMovieNameLength.setAdapter(adapter);
    }

    private void setScore() {
        ArrayList<Float> list = new ArrayList<Float>();
        list.add(mMovie.getScore());
        imageAdapter = new DetailImgAdapter(list);
        mCarMovieScore.setAdapter(imageAdapter);
    }

    private void setDirectorStars() {
        ArrayList<String> list = new ArrayList<String>();
        list.add("导演：" + mMovie.getDirector());
        list.add("演员：" + mMovie.getStarring());
        dsAdapter = new DetailTextAdapter(list);
        mCarMovieDirectorStars.setAdapter(dsAdapter);
    }

    /**
     * String.format here uses the default locale, which this annotation accepts.
     */
    @SuppressLint("DefaultLocale")
    private void setTimeTable() {
        ArrayList<HashMap<String, Object>> timeList = new ArrayList<HashMap<String, Object>>();
        ArrayList<TimeInfo> timeInfoList = mMovie.getListSession();
        HashMap<String, Object> timeTable = null;
        if (timeInfoList != null) {
            int listSize = timeInfoList.size();
            for (int i = 0; i < listSize; i++) {
                TimeInfo timeInfo = timeInfoList.get(i);
                String timeStr;
                // A zero price drops the price part. Otherwise %.0f rounds the price to a whole
                // number, so 35.5 gives ￥36.
                if (timeInfo.getPrice() != 0) {
                    timeStr = String.format("%s %s ￥%.0f",
                            timeInfo.getTime(), timeInfo.getType(), timeInfo.getPrice());
                } else {
                    timeStr = String.format("%s %s ",
                            timeInfo.getTime(), timeInfo.getType());
                }

                // Sessions are laid out two per row; an odd last session gets an empty second column
                if (i%2==0) {
                    timeTable = new HashMap<String, Object>();
                    timeTable.put("firstColumn", timeStr);
                    // Worked case with three sessions: i=0 opens a row, i=1 fills its second
                    // column and adds it, and i=2 opens a row that this branch closes with an
                    // empty second column. That gives two rows.
                    if (listSize%2==1 && i==listSize-1) {
                        timeTable.put("secondColumn", "");
                        timeList.add(timeTable);
                    }
                } else {
                    // Relies on the row opened at the previous even index.
                    timeTable.put("secondColumn", timeStr);
                    timeList.add(timeTable);
                }
            }
        }
        // A null or empty session list still gets an adapter, with no rows.
        timeTableAdapter = new MovieDetailTimeTableAdapter(timeList);
        mCarMovieTimeTable.setAdapter(timeTableAdapter);
    }

    @Override
    protected void onClick(int id) {
        switch (id) {
            case CarR.id.buttonMovieReadOut:
                // Nothing is read out when no movie was resolved in onStart.
                if (mMovie == null) {
                    break;
                }
                String title = mMovie.getName();
                StringBuffer sb = new StringBuffer();

                ArrayList<TimeInfo> timeInfoList = mMovie.getListSession();
                if (timeInfoList != null) {
                    int listSize = timeInfoList.size();
                    for (int i = 0; i < listSize; i++) {
                        TimeInfo timeInfo = timeInfoList.get(i);
                        String timeStr;
                        if (timeInfo.getPrice() != 0) {
                            timeStr = String.format("%s %s ￥%.0f",
                                    timeInfo.getTime(), timeInfo.getType(), timeInfo.getPrice());
                        } else {
                            timeStr = String.format("%s %s ",
                                    timeInfo.getTime(), timeInfo.getType());
                        }

                        // Sessions are joined by a space. A zero-price entry already ends in one,
                        // so it is followed by two.
                        sb.append(timeStr + " ");
                    }
                }

                // The movie name is the title and the session text is the body, both passed to the
                // base class's readout.
                readout(title, sb.toString());
                break;

            default:
                break;
        }
    }

    /**
     * Only the detail-image callback does any work; the other two callbacks are empty.
     */
    private class LoadDetailImageListener implements OTGManager.ImageDownloadListener {
        @Override
        public void onImageDownloadFinished(int index, int arg, Bitmap data) {}

        @Override
        public void onPostDetailImageDownloadFinished(final CarImage statusImage, final Bitmap bitmap) {
            // Scaling and all widget updates run inside runOnCarThread.
            getCarApplication().runOnCarThread(new Runnable() {
                @Override
                public void run() {
                    final byte[] imgByteArray = ImageUtil.ScaleDownImage2(
                            bitmap, IMG_WIDHT, IMG_HEIGHT, statusImage);
                    // On a null or empty result the image stays hidden and the movie's stored
                    // image data is left unchanged.
                    if (imgByteArray != null && imgByteArray.length > 0) {
                        statusImage.setImage(imgByteArray);
                        // The scaled bytes are kept on the movie's detail image.
                        mMovie.getDetailImg().setImgData(imgByteArray);
                        if (!mCarImgDetail.isVisible()) {
                            mCarImgDetail.setVisible(true);
                        }
                    }
                }
            });
        }

        @Override
        public void onNotifyAllImageDownloaded() {}
    }
}
