/*
 * Keeps a list of listeners for each action id and passes each incoming action to every listener
 * registered for that id. Registration first checks the id with the WidgetManager, which Services
 * looks up by the app name. Dispatch looks listeners up by id alone.
 */
package com.sysalio.connected.internal.ui;

import com.sysalio.connected.internal.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RhmiActionDispatcher {
    private static final Logger sLogger = Logger.getLogger("connected.library.rhmi");
    
    /**
     * Maps an action id to its listeners, kept in the order they were added.
     */
    private final Map<Integer, List<OnActionListener>> mActionListeners;

    private final String mAppName;
    
    public RhmiActionDispatcher(String appName) {
        mActionListeners = new HashMap<Integer, List<OnActionListener>>();
        mAppName = appName;
    }
    
    public void dispatchAction(int handle, String appName, int actionId, Map<Byte, Object> args) {
        sLogger.d("dispatchAction(%d, %s)", actionId, args);
        // Only actionId chooses the listeners. An id with no listeners is ignored without logging.
        List<OnActionListener> l = mActionListeners.get(actionId);
        if (l != null) {
            for (OnActionListener a :  l) {
                a.onAction(actionId, args);
            }
        }
    }
    
    public void addActionListener(int actionId, OnActionListener actionListener) throws IllegalStateException {
        WidgetManager wm = (WidgetManager) Services.getInstance(mAppName, "WidgetManager");
        // This check runs before the map changes, so if it throws, no empty list is left behind.
        wm.checkAction(actionId);
        List<OnActionListener> l = mActionListeners.get(actionId);
        if (l == null) {
            l = new ArrayList<OnActionListener>();
            mActionListeners.put(actionId, l);
        }
        // Duplicates are detected with equals, so a listener added twice is still called only once
        // per action.
        if (!l.contains(actionListener)) {
            l.add(actionListener);
        }       
    }
}
