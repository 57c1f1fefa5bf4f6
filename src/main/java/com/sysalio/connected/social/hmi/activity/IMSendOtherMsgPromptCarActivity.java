/*
 * Lets the driver choose between sending a text, the current location or the navigation
 * destination to a chat contact. The destination is read at start, and its button is enabled only
 * when one exists. A tap starts the chosen screen with the contact under "immsguser"; the
 * destination choice also passes the point under "destlatLng", which the location screen prefers
 * over the current location.
 */
package com.sysalio.connected.social.hmi.activity;

import android.os.Bundle;
import android.util.Log;

import com.sysalio.connected.social.CarR;
import com.sysalio.connected.social.cds.util.SocialCarDataManager;
import com.sysalio.connected.social.common.db.User;
import com.sysalio.connected.ui.widget.CarButton;
import com.velmeto.api.maps.model.LatLng;

/**
 * 发送信息选择
 * 
 */
public class IMSendOtherMsgPromptCarActivity extends AbsBaseCarActivity {

    private CarButton mCarBtnSendText;
    private CarButton mCarBtnSendLocation;
    private CarButton mCarBtnSendDest;
    private User mMsgUser;
    private LatLng destLatLng;

    @Override
    public int getStateId() {
        return CarR.layout.IMSendOtherPrompt;
    }

    @Override
    public void onStart(Bundle savedInstanceState) {
        super.onStart(savedInstanceState);
        Log.e("IMSendOtherMsgPromptCarActivity", "onStart");
        // Must run before initCarViewComponents, which reads destLatLng to decide whether the
        // destination button is enabled.
        getDestLatLng();
        initCarViewComponents();
        mMsgUser = (User) savedInstanceState.getSerializable("immsguser");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 初始化界面数据
     */
    private void initCarViewComponents() {
        mCarBtnSendText = (CarButton) findWidgetById(CarR.id.buttonSendTextPrompt);
        mCarBtnSendText.setOnClickListener(this);
        mCarBtnSendLocation = (CarButton) findWidgetById(CarR.id.buttonSendLocationPrompt);
        mCarBtnSendLocation.setOnClickListener(this);
        mCarBtnSendDest = (CarButton) findWidgetById(CarR.id.buttonSendDestinationPrompt);
        // Disabled and unselectable by default; enabled only when a final destination was found.
        mCarBtnSendDest.setEnabled(false);
        mCarBtnSendDest.setSelectable(false);
        if (destLatLng != null) {
            mCarBtnSendDest.setEnabled(true);
            mCarBtnSendDest.setSelectable(true);
        }
        mCarBtnSendDest.setOnClickListener(this);
    }

    @Override
    protected void onClick(int id) {
        super.onClick(id);
        // Each target screen reads the contact back from this same key.
        Bundle extras = new Bundle();
        extras.putSerializable("immsguser", mMsgUser);
        switch (id) {
            case CarR.id.buttonSendTextPrompt:
                startCarActivity(IMSendTextMsgModelCarActivity.class, extras);
                break;

            case CarR.id.buttonSendLocationPrompt:
                startCarActivity(IMSendLocationMsgCarActivity.class, extras);
                break;
            case CarR.id.buttonSendDestinationPrompt:
                // Only this case adds the destination; without it the location screen sends the
                // current location.
                extras.putSerializable("destlatLng", destLatLng);
                startCarActivity(IMSendLocationMsgCarActivity.class, extras);
                break;
        }
    }

    private void getDestLatLng() {
        destLatLng = SocialCarDataManager.INSTANCE.getFinalDestination();
    }

}
