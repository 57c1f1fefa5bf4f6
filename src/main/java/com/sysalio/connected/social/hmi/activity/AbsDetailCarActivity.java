/*
 * Actions shared by detail screens: dialling a number, starting navigation, opening a venue map or
 * a text-to-speech screen, wiring toolbar buttons to the base click handling, and formatting
 * distances in metres or kilometres.
 */
package com.sysalio.connected.social.hmi.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.sysalio.connected.social.R;
import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.social.feature.CommonVenue;
import com.sysalio.connected.social.util.MixpanelEvent;
import com.sysalio.connected.social.util.MixpanelWrapper;
import com.sysalio.connected.ui.ContactsManager;
import com.sysalio.connected.ui.NavigationManager;
import com.sysalio.connected.ui.widget.CarToolbarButton;
import com.velmeto.api.maps.model.LatLng;

public class AbsDetailCarActivity extends AbsBaseCarActivity {
    private final Logger        sLogger = Logger.getLogger(AbsDetailCarActivity.class.getSimpleName());

    @Override
    public int getStateId() {
        return 0;
    }

    protected void call(final String number) {
        sLogger.e("===AbsDetailCarActivity===", "phone::" + number);
        final ContactsManager cmanager = getCarApplication().getContactsManager();
        // With no contacts manager the call is dropped silently. Otherwise callNumber is posted to
        // the car thread.
        if (cmanager != null) {
            getCarApplication().runOnCarThread(new Runnable() {
                @Override
                public void run() {
                    sLogger.e("===AbsDetailCarActivity===", "run start!");
                    cmanager.callNumber(number);
                    sLogger.e("===AbsDetailCarActivity===", "run end");
                }
            });
        }
    }

    protected void navigate(LatLng desLoc, String locName) {
        MixpanelWrapper.track(getCarApplication().getAndroidContext(),
                MixpanelEvent.HMI_LBS_POI_NAVIGATE);
        // A null or empty name becomes "" before it reaches navigateToLocation.
        if (TextUtils.isEmpty(locName)) {
            locName = "";
        }
        NavigationManager manager = getCarApplication().getNavigationManager();
        sLogger.e("locName---------->%s", locName);
        manager.navigateToLocation(desLoc.latitude, desLoc.longitude, locName);
    }

    protected void showMap(CommonVenue cv) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("cv", cv);
        startCarActivity(SocialMapViewCarActivity.class, bundle);
    }

    protected void readout(String title, String content) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", content);
        sLogger.e("AbsDetailCarActivity====", "title==" + title + "::content==" + content);
        startCarActivity(TextToSpeechCarActivity.class, bundle);
    }

    protected CarToolbarButton initToolbarEvent(int id, int tipTextId) {
        CarToolbarButton carBtn = (CarToolbarButton) findWidgetById(id);
        // Clicks reach onClick(CarButton) in the base class, which forwards the button id to the
        // subclass onClick(int).
        carBtn.setOnClickListener(this);
        carBtn.setToolTipText(tipTextId);
        return carBtn;
    }

    /**
     * 把距离转为字符串
     *
     * @param distance 距离
     * @return 距离字符串
     */
    protected String convertDistance(float distance) {
        String dist;
        // For example, 850.7 is formatted with metre_d as the whole number 850, 2500 is formatted
        // with kilometre as 2.5, and 0 or any negative distance gives "".
        if (distance > 0 && distance < 1000) {
            dist = String.format(mContext.getString(R.string.metre_d), (int) distance);
        } else if (distance >= 1000) {
            dist = String
                    .format(mContext.getString(R.string.kilometre), distance / 1000);
        } else {
            dist = "";
        }

        return dist;
    }
}
