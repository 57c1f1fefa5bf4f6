/*
 * Persists venues in one private app file as a serialized map from a per-type string key to a list
 * of venues, and reads them back for counts, membership checks and listings. Every public call
 * reloads the whole map through getMap. Adding and removing change one list and then rewrite the
 * entire file, so the file is the only state shared between calls. Adding and removing also send a
 * broadcast carrying the venue before the file is touched. getKey is the single mapping from event
 * type to key, used on every path so that stored and queried lists line up.
 */
package com.sysalio.connected.social.hmi.store;

import android.content.Context;
import android.content.Intent;

import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.social.feature.CommonVenue;
import com.sysalio.connected.social.feature.CommonVenue.EventType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class Store {
    private final Logger sLogger = Logger.getLogger(Store.class.getSimpleName());
    /**
     * Name of the file under the app's files directory; getMap checks it with File before opening
     * it through the Context, so both must refer to the same name.
     */
    private final String FILE_NAME = "store";
    private final String FILE_DATA_NAME = "data";

    /**
     * These strings are the keys written into the serialized map, so changing one makes venues
     * saved under the old value unreachable through getKey.
     */
    private final String KEY_MOVIE = "movie";
    private final String KEY_PARKING = "parking";
    private final String KEY_GAS = "gas";
    private final String KEY_RESTAURANT = "restaurant";
    private final String KEY_ACTIVITY = "activity";
    private final String KEY_HOTEL = "hotel";

    private Store() {
    }

    public static Store mStore;

    /**
     * Created on first call; the instance holds no venue data of its own, since everything is read
     * from and written to the file.
     */
    public static Store getInstance() {
        if (mStore == null) {
            mStore = new Store();
        }
        return mStore;
    }

    /**
     * Maps each of the six handled event types to its key; a type outside these cases returns the
     * initial value of key.
     */
    private String getKey(EventType eventType) {
        String key = "";
        switch (eventType) {
        case EVENT_TYPE_HOTEL:
            key = KEY_HOTEL;
            break;
        case EVENT_TYPE_MOVIE:
            key = KEY_MOVIE;
            break;
        case EVENT_TYPE_RESTAURANT:
            key = KEY_RESTAURANT;
            break;
        case EVENT_TYPE_ACTIVITY:
            key = KEY_ACTIVITY;
            break;
        case EVENT_TYPE_GAS:
            key = KEY_GAS;
            break;
        case EVENT_TYPE_PARKING:
            key = KEY_PARKING;
            break;
        }
        return key;
    }

    /**
     * Broadcasts the addition and stores the venue under its type's key.
     *
     * @param context
     * @param cv
     * @return always true
     */
    public boolean storeEvent(Context context, CommonVenue cv) {
        Intent i = new Intent("com.sysalio.connected.social.android.fragment.add");
        // putExtra only accepts a Serializable or Parcelable value, and the write below uses
        // writeObject, so CommonVenue has to stay serializable for both.
        i.putExtra("cv", cv);
        context.sendBroadcast(i);
        String key = getKey(cv.getEventType());
        return storeEvent(context, cv, key);
    }

    private boolean storeEvent(Context context, CommonVenue cv, String key) {
        FileOutputStream os = null;
        try {

            // The full current map is loaded so that the rewrite below keeps every other type's
            // list intact.
            HashMap<String, ArrayList<CommonVenue>> map = getMap(context);
            ArrayList<CommonVenue> list = null;
            if (map.containsKey(key)) {
                list = map.get(key);
            } else {
                list = new ArrayList<CommonVenue>();
            }
            // ArrayList.contains compares with equals, so storing the same venue twice leaves that
            // list with one copy, not two.
            if (!list.contains(cv)) {
                list.add(cv);
            }
            // Needed when the list is new; for an existing list this re-puts the same reference.
            map.put(key, list);

            // MODE_PRIVATE truncates and replaces the file, so the map written here must be the
            // complete store, not just the changed list.
            os = context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
            ObjectOutputStream oos;

            oos = new ObjectOutputStream(os);
            oos.writeObject(map);
            oos.flush();
            // Closing oos also closes os; the close in finally matters when an exception is thrown
            // before this point.
            oos.close();
        } catch (IOException e) {
            e.printStackTrace();
            sLogger.e("storeEvent IOException", e.toString());
            return true;
        } finally {
            try {
                if (os != null)
                    os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Broadcasts the deletion and removes the venue from the store.
     *
     * @param context
     * @param cv
     * @return true if no IOException
     */
    public boolean removeEvent(Context context, CommonVenue cv) {
        Intent i = new Intent("com.sysalio.connected.social.android.fragment.delete");
        i.putExtra("cv", cv);
        context.sendBroadcast(i);

        String key = getKey(cv.getEventType());
        return removeEvent(context, cv, key);
    }

    private boolean removeEvent(Context context, CommonVenue cv, String key) {
        FileOutputStream os = null;
        ObjectOutputStream oos = null;
        boolean isRemovedSucccess = true;
        try {
            sLogger.e("removeEvent");
            HashMap<String, ArrayList<CommonVenue>> map = getMap(context);

            // With no list under the key there is nothing to remove, but the loaded map is still
            // written back below.
            if (map.containsKey(key)) {
                ArrayList<CommonVenue> list = null;
                list = map.get(key);

                // remove(Object) drops only the first equal element; storeEvent's contains check
                // keeps at most one equal venue per list.
                if (list.contains(cv)) {
                    list.remove(cv);
                }
                map.put(key, list);
            }
            os = context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);

            oos = new ObjectOutputStream(os);

            oos.writeObject(map);
            oos.flush();
            oos.close();
        } catch (IOException e) {
            e.printStackTrace();
            sLogger.e("removeEvent IOException", e.toString());
            // getMap handles its own exceptions, so an IOException here comes from opening or
            // writing the file.
            isRemovedSucccess = false;
        } finally {
            try {
                if (os != null)
                    os.close();
                if (oos != null)
                    oos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return isRemovedSucccess;
    }

    /**
     * Missing or unreadable-header files give an empty map. An OptionalDataException,
     * ClassNotFoundException or other IOException also gives an empty map.
     */
    private HashMap<String, ArrayList<CommonVenue>> getMap(Context context) {
        HashMap<String, ArrayList<CommonVenue>> map = null;
        FileInputStream is = null;
        ObjectInputStream ois = null;
        try {
            // Checking existence first lets a run before any venue is stored produce an empty map
            // without going through an exception.
            File f = new File(context.getFilesDir(), FILE_NAME);
            if (f.exists()) {
                is = context.openFileInput(FILE_NAME);
                ois = new ObjectInputStream(is);
                map = (HashMap<String, ArrayList<CommonVenue>>)ois.readObject();
                // readObject gives null if null was written; this turns it into an empty map.
                if (map == null) {
                    map = new HashMap<String, ArrayList<CommonVenue>>();
                }
            } else {
                map = new HashMap<String, ArrayList<CommonVenue>>();
            }
        } catch (StreamCorruptedException e) {
            sLogger.e("getMap  StreamCorruptedException:%s", e.toString());
            e.printStackTrace();
            map = new HashMap<String, ArrayList<CommonVenue>>();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            map = new HashMap<String, ArrayList<CommonVenue>>();
            sLogger.e("getMap FileNotFoundException:%s", e.toString());
        } catch (OptionalDataException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            sLogger.e("getMap ClassNotFoundException:%s", e.toString());
            e.printStackTrace();
        } catch (IOException e) {
            sLogger.e("getMap IOException:%s", e.toString());
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (ois != null) {
                    ois.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Because of this, getMap never returns null, and callers use containsKey and entrySet on
        // its result without a null check.
        if (map == null) {
            map = new HashMap<String, ArrayList<CommonVenue>>();
        }
        return map;
    }

    /**
     * getCount
     *
     * @param context
     * @param eventType
     * @return the list size
     */
    public int getCount(Context context, EventType eventType) {
        // Returns 0 when the type has no list yet; a list emptied by removals also gives 0, since
        // removeEvent keeps the key.
        String key = getKey(eventType);
        HashMap<String, ArrayList<CommonVenue>> map = getMap(context);
        if (map.containsKey(key)) {
            return map.get(key).size();
        }
        return 0;
    }

    /**
     * Only the list under the venue's own type key is searched, matched by equals.
     */
    public boolean isContains(Context context, CommonVenue cv) {
        String key = getKey(cv.getEventType());
        HashMap<String, ArrayList<CommonVenue>> map = getMap(context);
        if (map.containsKey(key)) {
            ArrayList<CommonVenue> list = map.get(key);
            if (list.contains(cv)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the list from a freshly read map, or null if no venue of this type was ever stored;
     * a list emptied by removals comes back empty rather than null.
     */
    public ArrayList<CommonVenue> getEventList(Context context, EventType eventType) {
        String key = getKey(eventType);
        HashMap<String, ArrayList<CommonVenue>> map = getMap(context);
        return map.get(key);
    }

    /**
     * Flattens every stored list into one new list; the order follows HashMap iteration, so types
     * are not grouped in a fixed order.
     */
    public ArrayList<CommonVenue> getAllEvent(Context context) {
        ArrayList<CommonVenue> allList = new ArrayList<CommonVenue>();
        HashMap<String, ArrayList<CommonVenue>> map = getMap(context);

        Iterator<Entry<String, ArrayList<CommonVenue>>> iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, ArrayList<CommonVenue>> entry = iter.next();
            ArrayList<CommonVenue> list = entry.getValue();
            for (CommonVenue cv : list) {
                // Gas and parking venues are left out, judged by each venue's own type rather than
                // the key it was stored under.
                if (cv.getEventType() != EventType.EVENT_TYPE_GAS
                        && cv.getEventType() != EventType.EVENT_TYPE_PARKING) {
                    allList.add(cv);
                }
            }
        }
        return allList;
    }

}
