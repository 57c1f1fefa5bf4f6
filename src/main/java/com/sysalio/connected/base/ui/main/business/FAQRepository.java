package com.sysalio.connected.base.ui.main.business;

import android.content.Context;

import com.sysalio.connected.base.R;
import com.sysalio.connected.base.ui.main.business.parser.FAQParser;
import com.sysalio.connected.base.ui.main.interfaces.IContentListener;
import com.sysalio.connected.base.ui.main.model.FAQCollection;
import com.sysalio.connected.internal.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Holds the FAQ of the app, read from the asset that string ID_CE_CA_FAQ_BMW_BASE_ASSET names,
 * and tells registered listeners when it has been loaded.
 */
public class FAQRepository {

    protected static final Logger sLogger = Logger.getLogger("connected.base.faq");

    private static FAQRepository sInstance;

    /** Weakly held, so a screen that registers is not kept alive by the repository. */
    private static final Set<IContentListener> sContentListeners = Collections
            .newSetFromMap(new WeakHashMap<IContentListener, Boolean>());

    private FAQCollection mFAQCollection = new FAQCollection();

    private FAQRepository() {
    }

    /**
     * Returns the repository, loading the FAQ on the first call.
     *
     * @param context any context of the app
     * @return the repository
     */
    public static synchronized FAQRepository getInstance(final Context context) {
        if (sInstance == null) {
            sInstance = new FAQRepository();
            sInstance.load(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Registers a listener that is told when the FAQ has been (re)loaded.
     *
     * @param listener the listener
     */
    public static synchronized void registerContentListener(final IContentListener listener) {
        sContentListeners.add(listener);
    }

    /**
     * Unregisters a listener registered with {@link #registerContentListener}.
     *
     * @param listener the listener
     */
    public static synchronized void unregisterContentListener(final IContentListener listener) {
        sContentListeners.remove(listener);
    }

    /**
     * @return the FAQ; empty if it could not be read
     */
    public FAQCollection getFAQCollection() {
        return mFAQCollection;
    }

    private void load(final Context context) {
        String path = context.getString(R.string.ID_CE_CA_FAQ_BMW_BASE_ASSET);
        InputStream in = null;
        try {
            in = context.getAssets().open(path);
            mFAQCollection = FAQParser.parse(in);
            sLogger.d("FAQ %s loaded: %d topics", path, mFAQCollection.getTopics().size());
        } catch (IOException e) {
            sLogger.e(e, "cannot read FAQ %s", path);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    sLogger.w(e, "cannot close FAQ %s", path);
                }
            }
        }
        for (IContentListener listener : new ArrayList<IContentListener>(sContentListeners)) {
            listener.update();
        }
    }
}
