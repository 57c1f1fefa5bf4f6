package com.sysalio.connected.social.hmi.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.sysalio.connected.CarContext;
import com.sysalio.connected.core.am.ApplicationManagerCarApplication;
import com.sysalio.connected.core.av.AudioManagerCarApplication;
import com.sysalio.connected.core.services.security.CarSecurityService;
import com.sysalio.connected.internal.ui.RhmiEvent;
import com.sysalio.connected.internal.ui.RhmiParameterType;
import com.sysalio.connected.social.SocialCarApplication;
import com.sysalio.connected.social.common.db.DaoSession;
import com.sysalio.connected.social.common.db.Msg;
import com.sysalio.connected.social.common.db.User;
import com.sysalio.connected.social.provider.qq.AccessQQTokenKeeper;
import com.tencent.tauth.Tencent;

import carstub.CarStub;
import carstub.RhmiApp;

import de.torvatec.idrive.BMWRemoting.RHMIDataTable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.time.Duration;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The social car application connected to the car stand-in, driven as a driver drives it: show
 * the app's first screen, click list rows and buttons, and let the head unit switch to the screen
 * an action leads to. Reads what the car holds (list rows, texts, triggered events).
 */
final class SocialCar {

    final Application mApp = RuntimeEnvironment.getApplication();

    final CarStub mCar = new CarStub("127.0.0.1", 0);

    private final HandlerThread mCarThread = new HandlerThread("car");

    /** The threads of the phone's hubs: the application manager (car data) and audio manager. */
    private final HandlerThread[] mHubThreads = {new HandlerThread("applicationmanager"),
        new HandlerThread("audiomanager")};

    private final CarContext[] mHubs = new CarContext[2];

    SocialCarApplication mSocial;

    private RhmiApp mRhmi;

    /** component id (list, button, state) to its element of the UI description. */
    private final Map<Integer, Element> mComponents = new HashMap<Integer, Element>();

    /** action id to its element of the UI description. */
    private final Map<Integer, Element> mActions = new HashMap<Integer, Element>();

    /** The state the head unit shows. */
    int mState;

    /** Starts the head unit and connects the social car application to it. */
    SocialCar() throws Exception {
        // the app keeps its first context and database in static fields: start from this test's
        SocialCarApplication.mContext = null;
        for (String name : new String[] {"daoMaster", "daoSession"}) {
            Field field = SocialCarApplication.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        mCar.setOutput(new java.io.PrintStream(new java.io.ByteArrayOutputStream()));
        mCar.start();
        CarSecurityService service = Robolectric.buildService(CarSecurityService.class).create()
                .get();
        shadowOf(mApp).setComponentNameAndServiceForBindService(new ComponentName(mApp,
                CarSecurityService.class), service.onBind(new Intent()));
        readDescription();
        final String pkg = mApp.getPackageName();
        mHubs[0] = new ApplicationManagerCarApplication("applicationmanager", pkg,
                pkg + ".SECURITY_SERVICE", mApp, "127.0.0.1", mCar.getPort(), 0);
        mHubs[1] = new AudioManagerCarApplication("audiomanager", pkg, pkg + ".SECURITY_SERVICE",
                mApp, "127.0.0.1", mCar.getPort(), 0);
        for (int i = 0; i < mHubs.length; i++) {
            final CarContext hub = mHubs[i];
            mHubThreads[i].start();
            on(mHubThreads[i], new Runnable() {
                @Override
                public void run() {
                    hub.connect("127.0.0.1", mCar.getPort(), 0, 5000);
                }
            });
        }
        mCarThread.start();
        onCar(new Runnable() {
            @Override
            public void run() {
                mSocial = new SocialCarApplication("socialapp",
                        mApp.getPackageName() + ".SECURITY_SERVICE", mApp);
                mSocial.connect("127.0.0.1", mCar.getPort(), 0, 5000);
            }
        });
        for (RhmiApp app : mCar.getRhmiApps()) {
            mRhmi = app;
        }
    }

    private void readDescription() throws Exception {
        InputStream in = mApp.getAssets().open("carapplications/socialapp/rhmi/ui_description.xml");
        NodeList all = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                .getElementsByTagName("*");
        in.close();
        for (int i = 0; i < all.getLength(); i++) {
            Element e = (Element) all.item(i);
            if (e.getAttribute("id").isEmpty()) {
                continue;
            }
            int id = Integer.parseInt(e.getAttribute("id"));
            if (e.getTagName().endsWith("Action")) {
                mActions.put(id, e);
            } else {
                mComponents.put(id, e);
            }
        }
    }

    /** Disconnects and stops the head unit. */
    void stop() {
        try {
            onCar(new Runnable() {
                @Override
                public void run() {
                    mSocial.disconnect(1000);
                }
            });
            for (int i = 0; i < mHubs.length; i++) {
                final CarContext hub = mHubs[i];
                on(mHubThreads[i], new Runnable() {
                    @Override
                    public void run() {
                        hub.disconnect(1000);
                    }
                });
            }
        } finally {
            for (HandlerThread thread : mHubThreads) {
                thread.quit();
            }
            mCarThread.quit();
            mCar.stop();
        }
    }

    /** Runs on the car thread and waits for the end, running the main looper meanwhile. */
    void onCar(final Runnable run) {
        on(mCarThread, run);
    }

    private static void on(HandlerThread thread, final Runnable run) {
        final CountDownLatch done = new CountDownLatch(1);
        final RuntimeException[] failure = new RuntimeException[1];
        new Handler(thread.getLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    run.run();
                } catch (RuntimeException e) {
                    failure[0] = e;
                } finally {
                    done.countDown();
                }
            }
        });
        long end = System.currentTimeMillis() + 30000;
        try {
            while (!done.await(10, TimeUnit.MILLISECONDS)) {
                shadowOf(Looper.getMainLooper()).idle();
                if (System.currentTimeMillis() > end || !thread.isAlive()) {
                    throw new IllegalStateException("thread " + thread.getName() + " stuck");
                }
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        if (failure[0] != null) {
            throw failure[0];
        }
    }

    /**
     * Waits until what the car receives has settled: the car thread and the main looper are idle
     * and no call has reached the head unit for a while.
     */
    void settle() {
        int calls = -1;
        int quiet = 0;
        while (quiet < 4) {
            onCar(new Runnable() {
                @Override
                public void run() {
                }
            });
            // the app's clock goes on as the real one (delayed messages, media players)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
            int now = mCar.getCallLog().size();
            quiet = now == calls ? quiet + 1 : 0;
            calls = now;
            sleep(40);
        }
    }

    /**
     * Runs the app until the condition holds.
     *
     * @return whether it held within the time
     */
    boolean await(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            settle();
        }
        return true;
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private void hmiEvent(int component, RhmiEvent event, RhmiParameterType param, Object value) {
        Map<Byte, Object> args = new HashMap<Byte, Object>();
        args.put(param.toByte(), value);
        mCar.sendHmiEvent(mRhmi.getName(), component, event.toInteger(), args);
    }

    /** The head unit shows a state: the shown one is hidden, the new one shown and focused. */
    void show(int state) {
        if (mState != 0) {
            hmiEvent(mState, RhmiEvent.VISIBLE, RhmiParameterType.HMIEVENT_PARAM_VISIBLE, false);
        }
        mState = state;
        hmiEvent(state, RhmiEvent.VISIBLE, RhmiParameterType.HMIEVENT_PARAM_VISIBLE, true);
        hmiEvent(state, RhmiEvent.FOCUS, RhmiParameterType.HMIEVENT_PARAM_FOCUS, true);
        settle();
    }

    /** The driver clicks a row of a list; the head unit then goes where the action leads. */
    void click(int list, int row) {
        Map<Byte, Object> args = new HashMap<Byte, Object>();
        args.put(RhmiParameterType.ACTION_PARAM_LISTINDEX.toByte(), row);
        act(list, args);
    }

    /** The driver presses a button; the head unit then goes where the action leads. */
    void press(int button) {
        act(button, new HashMap<Byte, Object>());
    }

    /** The driver moves the focus onto a row of a list. */
    void select(int list, int row) {
        Map<Byte, Object> args = new HashMap<Byte, Object>();
        args.put(RhmiParameterType.ACTION_PARAM_LISTINDEX.toByte(), row);
        Element component = mComponents.get(list);
        mCar.sendAction(mRhmi.getName(), Integer.parseInt(component.getAttribute("selectAction")),
                args);
        settle();
    }

    private void act(int component, Map<Byte, Object> args) {
        Element action = mActions.get(Integer.parseInt(mComponents.get(component)
                .getAttribute("action")));
        int raAction = action.hasAttribute("raAction")
                ? Integer.parseInt(action.getAttribute("raAction"))
                : Integer.parseInt(action.getAttribute("id"));
        int acks = count("rhmi_ackActionEvent");
        mCar.sendAction(mRhmi.getName(), raAction, args);
        settle();
        int target = 0;
        if (action.hasAttribute("target")) {
            target = Integer.parseInt(action.getAttribute("target"));
        } else if (action.hasAttribute("targetModel") && count("rhmi_ackActionEvent") > acks) {
            Object now = mRhmi.getData(Integer.parseInt(action.getAttribute("targetModel")));
            if (now instanceof Integer) {
                target = (Integer) now;
            }
        }
        if (target != 0 && target != mState) {
            show(target);
        }
    }

    private int count(String method) {
        int n = 0;
        for (String call : mCar.getCallLog()) {
            if (call.contains(" " + method + "(")) {
                n++;
            }
        }
        return n;
    }

    /** @return the rows of a list: the head unit asks the app for all of them and shows them */
    Object[][] rows(int list) {
        Map<Byte, Object> args = new HashMap<Byte, Object>();
        args.put(RhmiParameterType.HMIEVENT_PARAM_REQUESTDATA_FROM.toByte(), 0);
        args.put(RhmiParameterType.HMIEVENT_PARAM_REQUESTDATA_SIZE.toByte(), 1000);
        mCar.sendHmiEvent(mRhmi.getName(), list, RhmiEvent.REQUESTDATA.toInteger(), args);
        settle();
        Object table = mRhmi.getData(Integer.parseInt(mComponents.get(list).getAttribute("model")));
        Object[][] data = table == null ? null : ((RHMIDataTable) table).data;
        return data == null ? new Object[0][] : data;
    }

    /**
     * @return a cell of a list row as last sent to the car (the app may send single rows), or
     *         null when the last update did not hold the row
     */
    Object cell(int list, int row, int column) {
        RHMIDataTable table = (RHMIDataTable) mRhmi.getData(Integer.parseInt(mComponents.get(list)
                .getAttribute("model")));
        int i = row - (table.fromRow == null ? 0 : table.fromRow);
        return table.data == null || i < 0 || i >= table.data.length ? null : table.data[i][column];
    }

    /** @return the value the car holds for a model attribute of a component */
    Object model(int component, String attribute) {
        return mRhmi.getData(Integer.parseInt(mComponents.get(component).getAttribute(attribute)));
    }

    /**
     * @return the value the app last set for a property of a component (ENABLED, VISIBLE ...), or
     *         null
     */
    Object property(int component, String name) {
        Map<Integer, Object> args = mRhmi.getProperty(component,
                com.sysalio.connected.internal.ui.RhmiPropertyType.valueOf(name).toInteger());
        return args == null ? null : args.get(RhmiParameterType.PARAM_VALUE.toInteger());
    }

    /**
     * @return what the app handed to a link action of the car (the "navigateAction" address, the
     *         "callAction" number ...), or null
     */
    Object linked(String actionName) {
        for (Element action : mActions.values()) {
            if (actionName.equals(action.getAttribute("name"))) {
                return mRhmi.getData(Integer.parseInt(action.getAttribute("linkModel")));
            }
        }
        return null;
    }

    /** @return the events the app triggered on the car */
    java.util.List<String> events() {
        return mRhmi.getTriggeredEvents();
    }

    /** The signed-in QQ user. */
    static final String ME = Tencent.TEST_USER_OPENID;

    /** Signs in the QQ test user (the token and user row the phone's QQ sign-in keeps). */
    void signInQQ() {
        Tencent tencent = Tencent.createInstance("test", mApp);
        tencent.setOpenId(ME);
        tencent.setAccessToken("TOKEN", "7776000");
        AccessQQTokenKeeper.writeAccessToken(mApp, tencent);
        addContact(ME, "Me", 0, 0);
    }

    /** @return the message database */
    DaoSession db() {
        return SocialCarApplication.getDaoSession(mApp);
    }

    /** Stores a QQ contact as the phone's message service does. */
    User addContact(String openId, String nickName, int newMsgCount, int timestamp) {
        User user = new User(null, openId, "", nickName, "", newMsgCount, timestamp);
        db().getUserDao().insert(user);
        return user;
    }

    /** Stores a message as the phone's message service does (unread when received). */
    Msg addMessage(String from, String to, int timestamp, String type, String text,
            String voicePath) {
        Msg msg = new Msg(null, from, to, timestamp, (long) timestamp, ME.equals(from) ? 1 : 0,
                type, "", voicePath, text, "", 0, "", 0f, 0f, "", "", "PTT".equals(type) ? 852
                        : 0, "");
        db().getMsgDao().insert(msg);
        return msg;
    }

    /** The car is at a position (navigation.currentPosition); waits until the app has it. */
    void position(final double latitude, final double longitude) {
        mCar.setCdsValue("navigation.currentPosition", "{\"currentPosition\":{\"latitude\":"
                + latitude + ",\"longitude\":" + longitude + "}}");
        boolean ok = await(() -> {
            com.velmeto.api.maps.model.LatLng at = com.sysalio.connected.social.cds.util
                    .SocialCarDataManager.INSTANCE.getCurrentPosition();
            return at != null && at.latitude == latitude && at.longitude == longitude;
        }, 10000);
        if (!ok) {
            throw new IllegalStateException("no position: " + mCar.dump());
        }
    }

    /** The navigation has a destination (navigation.finalDestination); waits for the app. */
    void destination(final double latitude, final double longitude) {
        mCar.setCdsValue("navigation.finalDestination", "{\"finalDestination\":{\"latitude\":"
                + latitude + ",\"longitude\":" + longitude + "}}");
        if (!await(() -> com.sysalio.connected.social.cds.util.SocialCarDataManager.INSTANCE
                .getFinalDestination() != null, 10000)) {
            throw new IllegalStateException("no destination");
        }
    }

    /** @return the first column of the first row of a query on the message database */
    String query(String sql, String... args) {
        android.database.Cursor c = db().getDatabase().rawQuery(sql, args);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /** The car drives at a speed in km/h (driving.actualSpeed); waits until the app has it. */
    void speed(final int kmh) {
        mCar.setCdsValue("driving.actualSpeed", "{\"actualSpeed\":" + kmh + "}");
        if (!await(() -> com.sysalio.connected.social.cds.util.SocialCarDataManager.INSTANCE
                .getCarSpeed() == kmh, 10000)) {
            throw new IllegalStateException("no speed " + kmh);
        }
    }

    /** @return the index of the first row of a list whose cell holds the text, or -1 */
    int find(int list, int column, String text) {
        Object[][] rows = rows(list);
        for (int i = 0; i < rows.length; i++) {
            if (String.valueOf(rows[i][column]).contains(text)) {
                return i;
            }
        }
        return -1;
    }
}
