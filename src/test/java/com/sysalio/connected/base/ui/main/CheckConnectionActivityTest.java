package com.sysalio.connected.base.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sysalio.connected.Connected;
import com.sysalio.connected.base.R;
import com.sysalio.connected.base.ui.main.business.IDiagnosisStep;
import com.sysalio.connected.base.ui.main.popups.CheckConnectionPopup;
import com.sysalio.connected.base.ui.main.popups.SetupReminderPopup;
import com.sysalio.connected.core.services.selfdiagnose.DiagnoseSoundService;
import com.sysalio.connected.social.bmw.cn.AppHost;

import carstub.CarStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/**
 * The connection check run against the self-diagnosis car application and the car stand-in: the
 * test plays the USB link (handshake, its diagnose states, the accessory-attached broadcast in
 * self-diagnosis mode), the app does the rest.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckConnectionActivityTest {

    private static final String DIAGNOSE_STATE = "com.sysalio.connected.app.ACTION_DIAGNOSE_STATE";

    private AppHost mHost;
    private CarStub mCar;
    private long mHandshakeAt;

    @Before
    public void setUp() throws Exception {
        mHost = new AppHost();
        mCar = new CarStub("127.0.0.1", 0);
        mCar.start();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    @After
    public void tearDown() {
        mHost.app().sendBroadcast(new Intent(
                "com.sysalio.connected.accessory.ACTION_CAR_ACCESSORY_DETACHED"));
        mHost.runUntil(() -> mCar.getSessionCounts()[1] == 0, 20000);
        mCar.setHmiVersion(4, 1, 0);
        mCar.stop();
    }

    @Test
    public void stepsWalkToSuccessWithTheCarAttached() {
        mCar.setHmiVersion(4, 0, 0);
        CheckConnectionActivity check = startCheckAndAttachCar();

        // six steps passed; the test sound plays and the user is asked whether it is heard
        assertTrue(mHost.runUntil(() -> ShadowDialog.getLatestDialog() instanceof SetupReminderPopup
                && mHost.service(DiagnoseSoundService.class) != null, 30000));
        ListAdapter steps = ((ListView) check.findViewById(R.id.diagnosisList)).getAdapter();
        assertEquals(7, steps.getCount());
        for (int i = 0; i < 6; i++) {
            assertTrue("step " + i, ((IDiagnosisStep) steps.getItem(i)).isSuccessfull());
        }
        // the passed steps' 20 s timeouts are over: the question stays open past them
        mHost.run(mHandshakeAt + 21000 - System.currentTimeMillis());
        assertTrue(ShadowDialog.getLatestDialog() instanceof SetupReminderPopup);

        ShadowDialog.getLatestDialog().findViewById(R.id.popup_ok).performClick();
        assertTrue(mHost.runUntil(() -> mHost.service(DiagnoseSoundService.class) == null, 10000));
        assertTrue(((IDiagnosisStep) steps.getItem(6)).isSuccessfull());
        assertEquals(check.getString(R.string.SID_CE_CA_CHECKCON_HEADLINE_SUCCESS),
                ((TextView) check.findViewById(R.id.textView1)).getText().toString());
    }

    @Test
    public void otherHmiVersionStopsTheRunWithTheCompatibilityCheckCode() {
        CheckConnectionActivity check = startCheckAndAttachCar();
        assertTrue(mHost.runUntil(() -> ShadowDialog.getLatestDialog() != null, 30000));
        mHost.run(500);
        assertErrorPopup(check, R.string.SID_CE_CA_CHECKCONDETAILS_COMPATIBILITY, "5");
    }

    @Test
    public void refusedLoginTimesOutWithAnErrorPopup() {
        mCar.setRefuseLogin(true);
        CheckConnectionActivity check = startCheckAndAttachCar();
        assertTrue(mHost.runUntil(() -> ShadowDialog.getLatestDialog() != null, 30000));
        // the version comes only from the logged-in self-diagnosis app: its step times out
        assertErrorPopup(check, R.string.SID_CE_CA_CHECKCONDETAILS_COMPATIBILITY, "5");
    }

    /** The run stopped at the step with an error popup that carries the step's check code. */
    private void assertErrorPopup(CheckConnectionActivity check, int stepTitle, String code) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof CheckConnectionPopup);
        CheckConnectionPopup popup = (CheckConnectionPopup) dialog;
        assertTrue(popup.getErrorLabel().getText().toString().contains(check.getString(stepTitle)));
        // brand 4, step code, unknown device "yy", API level, app version "160" with "y" for 0
        assertTrue(popup.getErrorCode().getText().toString().contains(
                "4" + code + "y-y" + Build.VERSION.SDK_INT + "-16y"));
        assertEquals(check.getString(R.string.SID_CE_CA_CHECKCON_HEADLINE_ERROR),
                ((TextView) check.findViewById(R.id.textView1)).getText().toString());
        // the failed step's row shows a cross
        ListView list = (ListView) check.findViewById(R.id.diagnosisList);
        View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertEquals(R.drawable.main_common_android_icon_cancel, shadowOf(((ImageView) row
                .findViewById(R.id.image_slot)).getDrawable()).getCreatedFromResId());
    }

    /** Opens the check and reports what the USB link reports in self-diagnosis mode. */
    private CheckConnectionActivity startCheckAndAttachCar() {
        mHost.app().startActivity(new Intent(mHost.app(), CheckConnectionActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        mHost.step();
        CheckConnectionActivity check = (CheckConnectionActivity) mHost.top();

        Intent info = new Intent("com.sysalio.connected.accessory.ACTION_CAR_ACCESSORY_INFO");
        info.putExtra("EXTRA_STATE", "GOT_HANDSHAKE");
        mHost.app().sendBroadcast(info);
        mHandshakeAt = System.currentTimeMillis();
        for (String state : new String[] {"Kommunikationsprotokoll", "Zubehörmodus",
                "Kommunikationsweg"}) {
            mHost.app().sendBroadcast(new Intent(DIAGNOSE_STATE).putExtra(
                    "EXTRA_SELF_DIAGNOSE_STATE", state));
        }
        mHost.step();
        // the screen reports the cable itself 100 ms after the handshake
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        Intent attached = new Intent("com.sysalio.connected.accessory.ACTION_CAR_ACCESSORY_ATTACHED");
        attached.putExtra("EXTRA_BRAND", Connected.sBrand.getBrand());
        attached.putExtra("EXTRA_ACCESSORY_BRAND", Connected.sBrand.getBrand());
        attached.putExtra("EXTRA_HOST", "127.0.0.1");
        attached.putExtra("EXTRA_PORT", mCar.getPort());
        attached.putExtra("EXTRA_INSTANCE_ID", 0);
        attached.putExtra("EXTRA_SERVICE_MODE", "MODE_SELF_DIAGNOSE");
        mHost.app().sendBroadcast(attached);
        return check;
    }
}
