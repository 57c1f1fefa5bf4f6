/*
 * Shows a five-page swipeable tutorial that pairs text and images with looping tutorial videos,
 * then either opens MainActivity or simply closes. TutorialPagerAdapter builds every page from one
 * shared layout and stores the video views of pages 1, 3 and 4 in activity fields. The page-change
 * listener in onCreate reads those fields to start, restart or stop playback as the user moves
 * between pages. updateProgressBar and onResume drive a row of progress icons, and the icons
 * double as shortcuts to pages. closeTutorial records completion in ConnectedPreferences, which
 * cancel() later reads to decide whether the task goes to the background.
 */
package com.sysalio.connected.base.ui.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.sysalio.connected.CarBrand;
import com.sysalio.connected.Connected;
import com.sysalio.connected.base.R;
import com.sysalio.connected.base.util.ConnectedPreferences;
import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.util.ui.BaseActivity;

import java.util.Locale;

/**
 * This activity is used to show a tutorial.
 * 
 */
@SuppressLint("CutPasteId")
public class InfoTutorialActivity extends BaseActivity {

    private ViewPager mViewPager;

    /**
     * Shared by the pager adapter's memory logging and by onDestroy.
     */
    protected final static Logger sLogger = Logger
            .getLogger("connected.core.car");
    /**
     * Icons 1 to 4 jump to pages 0 to 3 when tapped, and icon 6 closes the tutorial. Icon 5 gets
     * no listener and is only resized in onResume.
     */
    private View mProgressIcon1;
    private View mProgressIcon2;
    private View mProgressIcon3;
    private View mProgressIcon4;
    private View mProgressIcon5;
    private View mProgressIcon6;

    /** Content Key for tutorial from Info Section **/
    public static final String EXTRA_ACCESSED_FROM_INFO_SECTION = "accessedFromInfoSection";

    /**
     * Assigned after the page-change listener is installed, which is fine because that listener
     * only runs once the user scrolls.
     */
    private View mCancel;
    /**
     * Each video field stays null until the adapter instantiates its page: index 1 (shown as 2/5),
     * index 3 (4/5, MINI only) and index 4 (5/5). The listener null-checks them for that reason.
     */
    private VideoView mVideoView2;
    private VideoView mVideoView4;
    private VideoView mVideoView5;
    /**
     * The frames around the video views; their visibility is toggled together with playback.
     */
    private View mVideoLayout4;
    private View mVideoLayout5;
    private View mVideoLayout2;

    private final int PAGES = 5;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tutorial is full screen, so the action bar is hidden before the content is set.
        getActionBar().hide();
        setContentView(R.layout.connected_base_info_tutorial_pager);

        Bundle extras = getIntent().getExtras();
        // A missing extras bundle or a missing key both count as false, so MainActivity is opened
        // on close.
        final boolean accessedFromInfoSection = extras != null && extras.getBoolean(EXTRA_ACCESSED_FROM_INFO_SECTION, false);

        mViewPager = (ViewPager)findViewById(R.id.view_pager);
        mViewPager.setAdapter(new TutorialPagerAdapter());

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Cancel stays hidden while a swipe is dragging or settling and reappears only
                // once the pager is idle.
                boolean show = state == ViewPager.SCROLL_STATE_IDLE;
                mCancel.setVisibility(show ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageSelected(final int page) {
                // Updates the "n/5" label and the icons first, so this happens even on the MINI
                // branch that returns early.
                updateProgressBar(page);
                
                // Created on the main thread, so each posted Runnable runs on the main looper
                // after this callback returns, which defers starting the video until the selection
                // has been handled.
                Handler h = new Handler();
                
                // Only German gets the German resources; every other language falls back to
                // English.
                String language = Locale.getDefault().getLanguage();
                // For MINI, page 3 plays the connection-assistant video. The early return skips
                // the stop-all branch below, so other videos are not stopped on this path.
                if ((Connected.sBrand == CarBrand.MINI) && (page == 3)) {
                    final Uri uri;
                    if (Locale.GERMAN.toString().equals(language)) {
                        uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.main_common_android_app_tutorial_connection_assistent_de);
                    } 
                    else {
                        uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.main_common_android_app_tutorial_connection_assistent_en);
                    }
                    // Null when page 3 has not been instantiated yet, or when the brand is not
                    // MINI, since only then does the adapter assign it.
                    if (mVideoView4 != null) {
                        h.post(new Runnable() {
                            @Override
                            public void run() {
                                mVideoView4.setVideoURI(uri);
                                mVideoView4.start();
                                mVideoLayout4.setVisibility(View.VISIBLE);
                            }
                        });
                        // Tapping a stopped video reloads the URI and plays it again. Returning
                        // false leaves the touch unconsumed, so the pager still receives swipes
                        // that start on the video.
                        mVideoView4.setOnTouchListener(new View.OnTouchListener() {
                            
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (!mVideoView4.isPlaying()) {
                                    Handler h = new Handler();
                                    h.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mVideoView4.setVideoURI(uri);
                                            mVideoView4.start();
                                        }
                                    });
                                }
                                
                                return false;
                            }
                        });
                    }
                    
                    return;
                }

                
                // Pages 1 and 4 each start their own video. Any other page (and page 3 when the
                // brand is not MINI) takes the else branch that stops all three videos.
                if ((page == 4) || (page == 1)) {                   
                    
                    if (page == 1) {
                        final Uri uri;
                        if (Locale.GERMAN.toString().equals(language)) {
                            uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.main_common_android_app_tutorial_drag_drop_de);
                        } 
                        else {
                            uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.main_common_android_app_tutorial_drag_drop_en);
                        }
                        // The adapter normally builds neighbour pages ahead of time, but this
                        // check still guards the case where page 1 was never instantiated.
                        if (mVideoView2 != null) {
                           
                            h.post(new Runnable() {
                                @Override
                                public void run() {
                                    mVideoView2.setVideoURI(uri);
                                    mVideoView2.start();
                                    mVideoLayout2.setVisibility(View.VISIBLE);
                                }
                            });
                            
                            mVideoView2.setOnTouchListener(new View.OnTouchListener() {

                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    // Restart only when playback has ended or stopped, so a tap on
                                    // a running video does not interrupt it.
                                    if (!mVideoView2.isPlaying()) {
                                        Handler h = new Handler();
                                        h.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                mVideoView2.setVideoURI(uri);
                                                mVideoView2.start();
                                            }
                                        });
                                    }
                                    
                                    return false;
                                }
                            });
                            
                        }
                    }
                    else { 
                        // Page 4 picks the controller video by language, the same way page 1 does.
                        final Uri uri;
                        if (Locale.GERMAN.toString().equals(language)) {                       
                            uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.main_common_android_app_tutorial_controler_de);
                        }
                        else { 
                            uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.main_common_android_app_tutorial_controler_en);
                        }
                        if (mVideoView5 != null) {
                            h.post(new Runnable() {
                                @Override
                                public void run() {
                                    mVideoView5.setVideoURI(uri);
                                    mVideoView5.start();
                                    mVideoLayout5.setVisibility(View.VISIBLE);
                                }
                            });
                       
                            mVideoView5.setOnTouchListener(new View.OnTouchListener() {

                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    // Same restart-on-tap rule as page 1: reload only when idle,
                                    // and never consume the event.
                                    if (!mVideoView5.isPlaying()) {
                                        Handler h = new Handler();
                                        h.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                mVideoView5.setVideoURI(uri);
                                                mVideoView5.start();
                                            }
                                        });
                                    }
                                    
                                    return false;
                                }
                            });
                        }
                    }
                }
                else {
                    // Stopping happens only here, when a page without video is selected. Switching
                    // directly between two video pages leaves the previous one running.
                    if (mVideoView2 != null) {
                        mVideoView2.stopPlayback();
                        // The frame is hidden again so the next visit starts from the hidden state
                        // set in instantiateItem.
                        mVideoView2.invalidate();
                        mVideoLayout2.setVisibility(View.GONE);
                    }
                    if (mVideoView4 != null) {
                        mVideoView4.stopPlayback();
                        mVideoView4.invalidate();
                        mVideoLayout4.setVisibility(View.GONE);
                    }
                    if (mVideoView5 != null) {
                        mVideoView5.stopPlayback();
                        mVideoView5.invalidate();
                        mVideoLayout5.setVisibility(View.GONE);
                    }                    
                }
            }
        });

        mCancel = findViewById(R.id.tutorial_cancel);
        mCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag is captured from the launching intent, so both the cancel view and the
                // last icon close the same way.
                closeTutorial(accessedFromInfoSection);
            }
        });
        // Visible from the start, because onPageScrollStateChanged only changes it once scrolling
        // begins.
        mCancel.setVisibility(View.VISIBLE);

        mProgressIcon1 = findViewById(R.id.pager_bar_icon_1);
        mProgressIcon1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The icons map directly to adapter positions 0 to 3. There is no icon for
                // position 4; icon 6 closes the tutorial instead.
                mViewPager.setCurrentItem(0);
            }
        });
        mProgressIcon2 = findViewById(R.id.pager_bar_icon_2);
        mProgressIcon2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(1);
            }
        });
        mProgressIcon3 = findViewById(R.id.pager_bar_icon_3);
        mProgressIcon3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(2);
            }
        });
        mProgressIcon4 = findViewById(R.id.pager_bar_icon_4);
        mProgressIcon4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(3);
            }
        });

        mProgressIcon5 = findViewById(R.id.pager_bar_icon_5);
        // Icon 6 is shown only on the last page (see updateProgressBar) and finishes the tutorial
        // instead of navigating.
        mProgressIcon6 = findViewById(R.id.pager_bar_icon_6);
        mProgressIcon6.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeTutorial(accessedFromInfoSection);
            }
        });

        // ViewPager does not call onPageSelected for the initial item, so the label and icons are
        // set for page 0 here. All icons must already be assigned, because updateProgressBar uses
        // them.
        updateProgressBar(0);
    }

    /**
     * Marks the tutorial as done before leaving. That saved flag is what stops cancel() from
     * sending the task to the background on later back presses.
     */
    private void closeTutorial(boolean accessedFromInfoSection) {
        ConnectedPreferences.setTutorialAbsolved(this, true);
        
        if (!accessedFromInfoSection) {
            // Do NOT start normal MainActivity, if InfoTutorial is accessed from Info section
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        
        // Runs in both cases; when opened from the info section it simply returns to the caller.
        finish();
    }
    
    @Override
    public void onBackPressed() {
        // The default handling already finishes the activity; cancel() then decides whether the
        // whole task is also moved back.
        super.onBackPressed();
        
        cancel();
    }
    
    /**
     * If the user backs out before ever completing the tutorial, moveTaskToBack(true) sends the
     * whole task behind other apps instead of revealing the activity underneath.
     */
    private void cancel() {
        finish();
        
        if (!ConnectedPreferences.isTutorialAbsolved(this)) {
            moveTaskToBack(true);
        }
    }
    
    /**
     * Writes "page+1/count" (for example, page 2 with 5 pages gives "3/5") and fills icons 1 to 4
     * cumulatively up to the current page. On the last page, only icon 6 is shown. Pages outside 0
     * to 4 update only the label.
     */
    private void updateProgressBar(int page) {
        TextView tvPage = (TextView)findViewById(R.id.tutorial_page);
        // The total is taken from the adapter, so the label follows getCount().
        tvPage.setText(new StringBuilder(String.valueOf(page + 1)).append("/")
                .append(mViewPager.getAdapter().getCount()).toString());
        switch (page) {
            case 0:
                mProgressIcon1.setVisibility(View.VISIBLE);
                mProgressIcon2.setVisibility(View.INVISIBLE);
                mProgressIcon3.setVisibility(View.INVISIBLE);
                mProgressIcon4.setVisibility(View.INVISIBLE);
                mProgressIcon6.setVisibility(View.INVISIBLE);
                break;
            case 1:
                mProgressIcon1.setVisibility(View.VISIBLE);
                mProgressIcon2.setVisibility(View.VISIBLE);
                mProgressIcon3.setVisibility(View.INVISIBLE);
                mProgressIcon4.setVisibility(View.INVISIBLE);
                mProgressIcon6.setVisibility(View.INVISIBLE);
                break;
            case 2:
                mProgressIcon1.setVisibility(View.VISIBLE);
                mProgressIcon2.setVisibility(View.VISIBLE);
                mProgressIcon3.setVisibility(View.VISIBLE);
                mProgressIcon4.setVisibility(View.INVISIBLE);
                mProgressIcon6.setVisibility(View.INVISIBLE);
                break;
            case 3:
                mProgressIcon1.setVisibility(View.VISIBLE);
                mProgressIcon2.setVisibility(View.VISIBLE);
                mProgressIcon3.setVisibility(View.VISIBLE);
                mProgressIcon4.setVisibility(View.VISIBLE);
                mProgressIcon6.setVisibility(View.INVISIBLE);
                break;
            case 4:
                // The last page clears the step icons and shows only the closing icon, which
                // replaces the progress row on that page.
                mProgressIcon1.setVisibility(View.INVISIBLE);
                mProgressIcon2.setVisibility(View.INVISIBLE);
                mProgressIcon3.setVisibility(View.INVISIBLE);
                mProgressIcon4.setVisibility(View.INVISIBLE);
                mProgressIcon6.setVisibility(View.VISIBLE);
                break;        
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputed on each resume so the icon widths follow the current screen width, for
        // example after a rotation.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        // Integer arithmetic truncates. Example: width 1080 px at density 3 gives 32 dp = 96 px,
        // then (1080 + 96) * 5 / 24 = 5880 / 24 = 245 px per icon.
        int progressElementWidth = (width + getDensityPixels(32)) * 5 / 24;

        // Icons 2 to 5 are resized; icons 1 and 6 keep their layout widths.
        ViewGroup.LayoutParams params = mProgressIcon5.getLayoutParams();
        params.width = progressElementWidth;
        mProgressIcon5.setLayoutParams(params);

        params = mProgressIcon4.getLayoutParams();
        params.width = progressElementWidth;
        mProgressIcon4.setLayoutParams(params);

        params = mProgressIcon3.getLayoutParams();
        params.width = progressElementWidth;
        mProgressIcon3.setLayoutParams(params);

        params = mProgressIcon2.getLayoutParams();
        params.width = progressElementWidth;
        mProgressIcon2.setLayoutParams(params);
    }

    /**
     * Converts dp to pixels and truncates toward zero. For example, 32 dp at density 2.625 gives
     * 84 px.
     */
    private int getDensityPixels(int ddpi) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return (int) (ddpi * dm.density);
    }

    /**
     * Builds each page on demand from one layout and fills it by position. As a side effect, it
     * stores the video views and frames of positions 1, 3 and 4 in the activity, where the
     * page-change listener reads them.
     */
    private class TutorialPagerAdapter extends PagerAdapter {

        private final LayoutInflater mInflator;

        public TutorialPagerAdapter() {
            mInflator = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
            
        }

        @Override
        public int getCount() {
            // Fixed at five pages, which must match the cases 0 to 4 handled in instantiateItem
            // and updateProgressBar.
            return 5;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so identity
            // comparison is enough.
            return view == (View)object;
        }

        @SuppressLint("DefaultLocale")
        @Override
        public CharSequence getPageTitle(int position) {
            // The pager shows no page titles; the empty string is returned for every position.
            return "";
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Every page uses the same layout. Inflating with attachToRoot false and then calling
            // addView below gives one attach step, with the container's layout params applied.
            View view = mInflator.inflate(R.layout.connected_base_info_tutorial, container, false);
            // The video frame starts hidden on every page. onPageSelected makes it visible once
            // playback is posted.
            view.findViewById(R.id.tutorial_video_layout).setVisibility(View.GONE);
         

            TextView txtTtitle = (TextView)view.findViewById(R.id.tutorial_title);
            TextView txtContent1 = (TextView)view.findViewById(R.id.tutorial_content_1);
            TextView txtContent2 = (TextView)view.findViewById(R.id.tutorial_content_2);
            ImageView imgTutorial = (ImageView)view.findViewById(R.id.tutorial_image);

            switch (position) {
                case 0:
                    txtTtitle.setText(R.string.SID_CE_CA_CONT_TUTORIAL_1_HEADLINE);
                    txtContent1.setText(R.string.SID_CE_CA_CONT_TUTORIAL_1_NOTE_1);
                    txtContent2.setText(R.string.SID_CE_CA_CONT_TUTORIAL_1_NOTE_2);
                    txtContent2.setVisibility(View.VISIBLE);
                    imgTutorial.setVisibility(View.VISIBLE);
                    imgTutorial
                            .setImageResource(R.drawable.main_common_android_app_tutorial_in_bmw_connected);
                    break;
                    
                case 1: 
                    
                    // When this page is rebuilt after being destroyed, the fields are overwritten
                    // with the new views, so the listener always targets the latest instance.
                    mVideoLayout2 = view.findViewById(R.id.tutorial_video_layout);
                    mVideoLayout2.setBackgroundResource(R.drawable.main_common_android_tutorial_bg_apppool);
                    // The cast requires the frame's parent in the layout to be a LinearLayout; a
                    // different parent would throw ClassCastException.
                    LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) mVideoLayout2.getLayoutParams();
                    float k = 1.2f;
                    // Keeps a 536:600 width-to-height ratio, scaled by 1.2. The division is done
                    // in ints before the float multiply. Example: height 600 gives width 600 * 536
                    // / 600 = 536, times 1.2 = 643, and height 720.
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams((int)((p.height * 536/ 600)*k), (int) (p.height * k));
                    sLogger.d("InfoTutorial p.height %d", p.height);
                    // The margins from the inflated layout are carried over, because a fresh
                    // LayoutParams would otherwise reset them.
                    param.topMargin = p.topMargin;
                    param.bottomMargin = p.bottomMargin;
                    param.gravity = Gravity.CENTER_HORIZONTAL;

                    mVideoLayout2.setLayoutParams(param);
                    mVideoView2 = (VideoView) view.findViewById(R.id.tutorial_video);
                    txtTtitle.setText(R.string.SID_CE_CA_CONT_TUTORIAL_2_HEADLINE);
                    txtContent1.setText(R.string.SID_CE_CA_CONT_TUTORIAL_2_NOTE_1);
                    txtContent2.setVisibility(View.GONE);
                    imgTutorial.setVisibility(View.GONE);
                    break;
                    
                case 2:
                    txtTtitle.setText(R.string.SID_CE_CA_CONT_TUTORIAL_3_HEADLINE);
                    txtContent1.setText(R.string.SID_CE_CA_CONT_TUTORIAL_3_NOTE_1);
                    txtContent2.setText(R.string.SID_CE_CA_CONT_TUTORIAL_4_NOTE_2);
                    txtContent2.setVisibility(View.VISIBLE);
                    imgTutorial.setVisibility(View.VISIBLE);
                    imgTutorial
                            .setImageResource(R.drawable.main_common_android_app_tutorial_connection_to_vehicle);
                    break;
                    
                case 3:
                    
                    txtTtitle.setText(R.string.SID_CE_CA_CONT_TUTORIAL_4_HEADLINE);

                    txtContent1.setText(R.string.SID_CE_CA_CONT_TUTORIAL_4_NOTE_1);
                    txtContent2.setVisibility(View.GONE);
                    // Only MINI shows a video on this page. Other brands get a static image picked
                    // by the same German-or-English rule used for the videos.
                    if (Connected.sBrand == CarBrand.MINI) {
                        mVideoLayout4 = view.findViewById(R.id.tutorial_video_layout);
                        mVideoLayout4.setBackgroundResource(R.drawable.main_common_android_tutorial_bg_newsanimation);

                        // Sized like page 1's frame, whose height is the layout height scaled by
                        // 1.2, so page 1 need not exist yet. Example: height
                        // 600 gives width 600 * 536 / 480 * 0.9 = 670 * 0.9, which is 603, and
                        // height 540.
                        p = (LinearLayout.LayoutParams) mVideoLayout4.getLayoutParams();
                        int height4 = (int) (p.height * 1.2f);
                        k = 0.9f;
                        param = new LinearLayout.LayoutParams((int) (height4 * 536 / 480 * k), 
                                (int) (height4 * k));
                        param.topMargin = p.topMargin;
                        param.bottomMargin = p.bottomMargin;
                        param.gravity = Gravity.CENTER_HORIZONTAL;

                        mVideoLayout4.setLayoutParams(param);
                        mVideoView4 = (VideoView) view.findViewById(R.id.tutorial_video);
                        imgTutorial.setVisibility(View.GONE);
                    }
                    else {
                        String language = Locale.getDefault().getLanguage();
                        if (Locale.GERMAN.toString().equals(language)) {
                            imgTutorial.setImageResource(R.drawable.main_common_android_app_tutorial_connection_assistent_ger);
                        }
                        else {
                            imgTutorial.setImageResource(R.drawable.main_common_android_app_tutorial_connection_assistent_eng);
                        }   
                        imgTutorial.setVisibility(View.VISIBLE);
                    }
                    break;
                case 4:
                    
                    // The last page always has a video, whatever the brand.
                    mVideoLayout5 = view.findViewById(R.id.tutorial_video_layout);
                    mVideoLayout5.setBackgroundResource(R.drawable.main_common_android_tutorial_bg_newsanimation);
                    
                    // Same sizing as the MINI page 3: it uses page 1's frame height, the layout
                    // height scaled by 1.2. Example: height 600 gives 603 x 540.
                    p = (LinearLayout.LayoutParams) mVideoLayout5.getLayoutParams();
                    int height5 = (int) (p.height * 1.2f);
                    k = 0.9f;
                    param = new LinearLayout.LayoutParams((int) (height5 * 536 / 480 * k), 
                                                          (int) (height5 * k));
                    param.topMargin = p.topMargin;
                    param.bottomMargin = p.bottomMargin;
                    param.gravity = Gravity.CENTER_HORIZONTAL;

                    mVideoLayout5.setLayoutParams(param);
                    mVideoView5 = (VideoView) view.findViewById(R.id.tutorial_video);
                    txtTtitle.setText(R.string.SID_CE_CA_CONT_TUTORIAL_5_HEADLINE);
                    txtContent1.setText(R.string.SID_CE_CA_CONT_TUTORIAL_5_NOTE_1);
                    txtContent2.setText(R.string.SID_CE_CA_CONT_TUTORIAL_5_NOTE_2);
                    txtContent2.setVisibility(View.VISIBLE);
                    imgTutorial.setVisibility(View.GONE);

                    break;
            }

            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Logs heap usage each time the pager discards an off-screen page.
            sLogger.d("##### Memory = %d", getUsedMemorySize());
            View view = (View)object;
            // Only the view is removed. The activity's video fields may still point to it until
            // that position is instantiated again.
            container.removeView(view);
        }
    }

    /**
     * Returns total minus free heap of the current Runtime, for example 64 MB total and 20 MB free
     * gives 44 MB, or -1 if reading fails.
     */
    public long getUsedMemorySize() {

        long usedSize = -1L;

        try {
            Runtime info = Runtime.getRuntime();
            long freeSize = info.freeMemory();
            long totalSize = info.totalMemory();

            sLogger.d("#### free %d / total %d", freeSize, totalSize);

            usedSize = totalSize - freeSize;

        } catch (Exception e) {
            // The failure is only logged; the caller receives the -1 sentinel.
            sLogger.e(e, "cannot retrieve used memory info");
        }

        return usedSize;
    }
    
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        sLogger.d("onDestroy() ... ");
        // Releases the page-1 and page-4 video players and drops the references to them.
        super.onDestroy();

        if (mVideoView2 != null) {
            sLogger.d("mVideoView2() ... ");
            mVideoView2.stopPlayback();
            mVideoView2 = null;
        }
        
        if (mVideoView5 != null) {
            sLogger.d("mVideoView5() ... ");
            mVideoView5.stopPlayback();
            mVideoView5 = null;
        }
            
        sLogger.d("##### Memory = %d", getUsedMemorySize());
        // Logs usage before and after requesting a collection, so the log shows how much the
        // release freed; System.gc() is only a request.
        System.gc();
        sLogger.d("##### Memory = %d", getUsedMemorySize());
    }
    
    /**
     * Has an empty body and is not attached to any player in this class.
     */
    MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
        }
     };
}
