/*
 * A GridView that lets the user drag an app tile from one grid to another and changes that app's
 * status on the drop. Touches go to a GestureDetector. A long press or a mostly vertical scroll
 * calls enableDragForStartEvent, which records the source in DragAnimationHolder.INSTANCE and
 * starts a platform drag. The drag listener on the grid that receives the drop calls
 * initiateFlipItem, which may show a popup depending on the item's status. flipItem then reports
 * the new status to the status listeners, and finishDrag tells the drag listeners. All drag state
 * is kept in the shared holder singleton, so every grid instance reads and writes the same state.
 */
package com.sysalio.connected.base.ui.main.draggrid;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.sysalio.connected.base.R;
import com.sysalio.connected.base.ui.main.animations.ResultAnimation;
import com.sysalio.connected.base.ui.main.interfaces.ICallbackListener;
import com.sysalio.connected.base.ui.main.popups.DownloadPopup;
import com.sysalio.connected.base.ui.main.popups.LegalDisclaimerPopup;
import com.sysalio.connected.base.ui.main.popups.SetupReminderPopup;
import com.sysalio.connected.base.util.ActivityActionHelper;

import java.util.ArrayList;

public class DragGridView extends GridView {

    /**
     * Cast to Activity in the drag-ended and popup paths, so the view must be created with an
     * Activity context.
     */
    private final Context mContext;

    private GestureDetector mGestureDetector;

    /**
     * Told the item's new status by flipItem, in registration order, after a drop onto a grid
     * other than the source.
     */
    private final ArrayList<ICarApplicationStatusListener> mStatusListener = new ArrayList<ICarApplicationStatusListener>();
    /**
     * Handed to DragAnimationHolder when a drag starts and called with dragFinished by finishDrag.
     */
    private final ArrayList<IDragListener> mDragListener = new ArrayList<IDragListener>();

    /**
     * When true, this grid holds activated apps: a drop here sets ACTIVATED and may first show a
     * status popup. When false, a drop here deactivates activated items.
     */
    private boolean mAppsActiveGrid = false;

    private class SortListDragListener implements OnDragListener {

        public boolean onDrag(View targetView, DragEvent event) {
            int action = event.getAction();

            // Marking the drop as succeeded before the switch means the ACTION_DRAG_ENDED branch,
            // which acts only while the status is still DROP_START, skips the return animation
            // once a drop was received.
            if (action == DragEvent.ACTION_DROP) {
                DragAnimationHolder.INSTANCE
                        .setDropStatus(DragAnimationHolder.DROP_STATUS.DROP_SUCCEEDED);
            }

            switch (action) {
                case DragEvent.ACTION_DRAG_STARTED:
                    // The local state is the child view passed to startDrag in
                    // enableDragForStartEvent.
                    DragAnimationHolder.INSTANCE.setDragSource((View) event.getLocalState());
                    DragAnimationHolder.INSTANCE.dragStarted();
                   break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    break;

                case DragEvent.ACTION_DRAG_EXITED:
                    break;
                case DragEvent.ACTION_DROP:
                    // The drop is handled only when an item was recorded, a valid source index
                    // exists and the receiving view is a DragGridView, whose adapter becomes the
                    // target.
                    if(getAnimatedItem() != null &&
                       DragAnimationHolder.INSTANCE.getDragSourceIndex() != -1 &&
                        (targetView instanceof DragGridView)) {
                        int[] xy = new int[2];
                        targetView.getLocationInWindow(xy);

                        // The event y is relative to the grid, so the grid's window y is added,
                        // and 75 is subtracted from both axes; e.g. a drop at (200, 300) in a grid
                        // at window y 400 stores (125, 625).
                        DragAnimationHolder.INSTANCE
                                .setDragEnd(new LocationXY((int) event.getX() - 75, (int) (event
                                        .getY()
                                        - 75 + xy[1])));

                        DragGridView dragGrid = (DragGridView) targetView;
                        DragGridAdapter dragGridTargetAdapter = (DragGridAdapter) dragGrid.getAdapter();
                        DragAnimationHolder.INSTANCE.setDragTargetAdapter(dragGridTargetAdapter);

                        initiateFlipItem();
                    }
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    // DROP_START here means no grid listener received ACTION_DROP. Resetting to
                    // DROP_INITIAL first makes the other grids that also get ACTION_DRAG_ENDED
                    // skip this branch. The end point is set back to the start, and the result
                    // animation runs with mAppSetupListener as its post-action.
                    if (DragAnimationHolder.INSTANCE.getDropStatus().equals(
                            DragAnimationHolder.DROP_STATUS.DROP_START)) {
                        DragAnimationHolder.INSTANCE
                                .setDropStatus(DragAnimationHolder.DROP_STATUS.DROP_INITIAL);

                        DragAnimationHolder.INSTANCE
                                .setDragEnd(DragAnimationHolder.INSTANCE
                                        .getDragStart());

                        Activity activity = (Activity) (mContext);

                        DragAnimationHolder.INSTANCE
                                .setBackAnimationPostAction(mAppSetupListener);

                        ResultAnimation
                                .resultAnimation(activity.getWindow()
                                        .getDecorView(),
                                        0,
                                        false);
                    }
                    break;
                default:
                    break;
            }
            // Returning true for every action, ACTION_DRAG_STARTED included, keeps this grid
            // receiving the drag's later events.
            return true;
        }
    }

    public void setCarAppActivtedHolder(boolean b) {
        mAppsActiveGrid = b;

    }

    private final GestureDetector.SimpleOnGestureListener sortListGestureListener = new GestureDetector.SimpleOnGestureListener() {

        public boolean onSingleTapConfirmed(MotionEvent e) {
            return true;
        }

        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                float distanceY) {

            // Only a scroll that moves more vertically than horizontally starts a drag, taken from
            // the gesture's first down event e1; horizontal scrolls start none.
            if (Math.abs(distanceX) < Math.abs(distanceY)) {
                enableDragForStartEvent(e1);
            }

            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        public void onLongPress(MotionEvent e) {
            enableDragForStartEvent(e);
        }
    };

    private class GridViewTouchListener implements OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            mGestureDetector.onTouchEvent(event);
            // Returning false lets the GridView still handle the same touch while the detector
            // watches it.
            return false;
        }
    }

    /**
     * Registered as the back-animation post-action in DragAnimationHolder: true flips the item's
     * status, false ends the drag with no status change.
     */
    private final IAppSetupResultListener mAppSetupListener = new IAppSetupResultListener() {

        @Override
        public void finished(boolean result) {
            if (result) {
                flipItem();
            } else {
                finishDrag();
            }
        }
    };

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        init();
        requestLayout();
    }

    private void init() {
        mGestureDetector = new GestureDetector(mContext, sortListGestureListener);
        setOnDragListener(new SortListDragListener());
        setOnTouchListener(new GridViewTouchListener());
        setClipChildren(false);
    }

    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }

    public void registerCarAppStatusListener(final ICarApplicationStatusListener statusListener) {
        mStatusListener.add(statusListener);
    }

    public void unRegisterCarAppStatusListener(final ICarApplicationStatusListener statusListener){
        mStatusListener.remove(statusListener);
    }

    public void registerDragListener(final IDragListener dragListener) {
        mDragListener.add(dragListener);
    }

    public void unRegisterDragListener(final IDragListener dragListener) {
        mDragListener.remove(dragListener);
    }


    /**
     * Maps the touch to an adapter position, stores source index, adapter and item in the holder,
     * vibrates for 100 ms and starts a platform drag with the child view as both shadow and local
     * state.
     */
    private void enableDragForStartEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        final int dragSourceIndex = pointToPosition(x, y);

        DragGridAdapter dragGridSourceAdapter = (DragGridAdapter) this.getAdapter();

        DragAnimationHolder.INSTANCE.setDragSourceIndex(dragSourceIndex);
        DragAnimationHolder.INSTANCE
                .setDragSourceAdapter(dragGridSourceAdapter);
        DragAnimationHolder.INSTANCE.setDragListApplicationItem(dragGridSourceAdapter
                .getItem(dragSourceIndex));

        // pointToPosition returns INVALID_POSITION (-1) for a point on no item, so such touches
        // start no drag.
        if (dragSourceIndex < 0 || dragSourceIndex >= getAdapter().getCount()) {
            return;
        }


        // The child's window location is saved as the drag start; ACTION_DRAG_ENDED copies it to
        // the drag end when no grid took the drop.
        View mDragView = getChildAt(dragSourceIndex);
        mDragView.invalidate();

        int[] xy = new int[2];
        mDragView.getLocationInWindow(xy);
        DragAnimationHolder.INSTANCE.setDragStart(new LocationXY(xy));

        Vibrator v = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        if (v != null && v.hasVibrator()) {
            v.vibrate(100);
        }

        if (mDragView != null) {

            ClipData data = ClipData.newPlainText("", "");
            // The clip data is empty; the drag's payload travels through the local state view and
            // DragAnimationHolder.
            startDrag(data, new BaseShadowBuilder(mDragView), mDragView, 0);
            // DROP_START marks a running drag; both the drop handler and the drag-ended handler
            // test this status.
            DragAnimationHolder.INSTANCE
                    .setDropStatus(DragAnimationHolder.DROP_STATUS.DROP_START);

            DragAnimationHolder.INSTANCE
                    .setDragListener(mDragListener);
        }
    }

    DragListApplicationItem getAnimatedItem() {
        return DragAnimationHolder.INSTANCE.getDragListApplicationItem();
    }

    /**
     * In the active grid the status decides. READ_DISCLAIMER shows a disclaimer whose OK flips.
     * NOT_CONFIGURED, LOGGED_OUT and ACTIVATED_AND_LOGGED_OUT show a setup reminder. NOT_INSTALLED
     * shows a download popup. Any other status flips at once. A drop on the inactive grid always
     * flips.
     */
    private void initiateFlipItem() {
        final DragListApplicationItem mDragItem = getAnimatedItem();

        if (mDragItem == null) {
            finishDrag();
        } else {
            DragAnimationHolder.INSTANCE
                    .setBackAnimationPostAction(mAppSetupListener);

            if (mAppsActiveGrid) {
                final Activity activity = (Activity) (mContext);

                if (mDragItem.getStatus().equals("READ_DISCLAIMER")) {
                    LegalDisclaimerPopup popup = new LegalDisclaimerPopup(mContext);
                    popup.setOnCallbackListener(new ICallbackListener() {

                        @Override
                        public void ok() {
                            flipItem();
                        }

                        @Override
                        public void canceled() {
                            ResultAnimation
                                    .resultAnimation(activity.getWindow()
                                            .getDecorView(),
                                            false);

                        }
                    });
                    // Stored in the shared holder so the static isShowingDialog can report it from
                    // any grid.
                    DragAnimationHolder.INSTANCE.setPopupDialog(popup);
                    popup.show();
                } else if (mDragItem.getStatus().equals("NOT_CONFIGURED") || mDragItem.getStatus().equals("LOGGED_OUT")
                        || mDragItem.getStatus().equals("ACTIVATED_AND_LOGGED_OUT")) {

                    // LOGGED_OUT gets the login note; NOT_CONFIGURED and ACTIVATED_AND_LOGGED_OUT
                    // get the settings note.
                    int contentID = R.string.SID_CE_CA_CONT_POPUP_SETUPREMINDER_NOTE_SETTINGS;
                    if (mDragItem.getStatus().equals("LOGGED_OUT"))
                    {
                        contentID = R.string.SID_CE_CA_CONT_POPUP_SETUPREMINDER_NOTE_LOGIN;
                    }

                    SetupReminderPopup popup = new SetupReminderPopup(mContext, mDragItem.getTitle(),
                            contentID, mDragItem.getIcon());

                    popup.setOnCallbackListener(new ICallbackListener() {

                        @Override
                        public void ok() {

                            // OK only starts the app's settings action; flipItem is not called, so
                            // no status change is reported here.
                            ActivityActionHelper.startActivityByAction(mContext, mDragItem.getAndroidActionSettings());
                        }

                        @Override
                        public void canceled() {
                            ResultAnimation
                                    .resultAnimation(activity.getWindow()
                                            .getDecorView(),
                                            false);

                        }
                    });

                    DragAnimationHolder.INSTANCE.setPopupDialog(popup);
                    popup.show();
                } else if (mDragItem.getStatus().equals("NOT_INSTALLED")) {
                    DownloadPopup popup = new DownloadPopup(mContext, mDragItem
                            .getTitle());
                    popup.setOnCallbackListener(new ICallbackListener() {

                        // Both buttons run the result animation and neither calls flipItem, so a
                        // NOT_INSTALLED item never changes status here.
                        @Override
                        public void ok() {
                            ResultAnimation
                                    .resultAnimation(activity.getWindow()
                                            .getDecorView(),
                                            false);

                        }

                        @Override
                        public void canceled() {
                            ResultAnimation
                                    .resultAnimation(activity.getWindow()
                                            .getDecorView(),
                                            false);

                        }
                    });
                    DragAnimationHolder.INSTANCE.setPopupDialog(popup);
                    popup.show();
                } else {
                    flipItem();
                }
            } else {
                flipItem();
            }
        }
    }

    /**
     * Does nothing to the status when target equals source. On the active grid the status becomes
     * ACTIVATED. On the other grid ACTIVATED becomes DEACTIVATED and ACTIVATED_AND_LOGGED_OUT
     * becomes DEACTIVATED_AND_LOGGED_OUT, and any other status is kept. For example, an
     * ACTIVATED_AND_LOGGED_OUT item dropped on the inactive grid is reported and stored as
     * DEACTIVATED_AND_LOGGED_OUT.
     */
    private void flipItem() {
        final DragListApplicationItem mDragItem = getAnimatedItem();
        if (mDragItem == null) {
            finishDrag();
        } else {
            if (!DragAnimationHolder.INSTANCE.isTargetEqualsSource()) {
                String status = mDragItem.getStatus();
                if (mAppsActiveGrid) {
                    status = "ACTIVATED";
                } else if (status.equalsIgnoreCase("ACTIVATED") ||
                           status.equalsIgnoreCase("ACTIVATED_AND_LOGGED_OUT")) {
                    if(status.equalsIgnoreCase("ACTIVATED_AND_LOGGED_OUT")) {
                        status = "DEACTIVATED_AND_LOGGED_OUT";
                    }
                    else {
                        status = "DEACTIVATED";
                    }
                }
                for (final ICarApplicationStatusListener listener : mStatusListener) {
                    // On the active grid status was already set to ACTIVATED, so both branches
                    // send the same value.
                    if (mAppsActiveGrid) {
                        listener.statusChanged(mDragItem.getAppID(), "ACTIVATED");
                    } else
                    {
                        listener.statusChanged(mDragItem.getAppID(), status);
                    }
                }
                // The item is updated only after all listeners are called, so a listener reading
                // the item still sees the old status.
                mDragItem.setStatus(status);
                invalidate();
            }
            // Runs on every path, so the holder is cleared even for a drop back onto the source
            // grid.
            finishDrag();
        }

    }

    /**
     * Clears the shared drag state before notifying listeners, then redraws and re-lays out this
     * grid.
     */
    private void finishDrag() {
        DragAnimationHolder.INSTANCE.finish();
        for(final IDragListener dragListener : mDragListener){
            dragListener.dragFinished();
        }

        invalidate();
        requestLayout();
    }

    public void requestLayout() {

        super.requestLayout();
    }

    public void setPage(int page){
        // Only a DragGridAdapter knows pages; with any other adapter the call does nothing.
        if (this.getAdapter() instanceof DragGridAdapter){
            DragGridAdapter adapter = (DragGridAdapter) this.getAdapter();
            adapter.setPage(page);
            adapter.notifyDataSetChanged();

            invalidate();
        }
    }

    /**
     * Static because the dialog lives in the shared holder; true only while the last stored popup
     * is showing.
     */
    public static boolean isShowingDialog() {
        Dialog dialog = DragAnimationHolder.INSTANCE.getPopupDialog();
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

}
