package com.sysalio.connected.core.services.application;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

import com.sysalio.connected.internal.ui.resource.AppInfoJsonParser;
import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.internal.util.VersionHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is used to store CarApplication data such as the status, the info
 * json, the icon and the CarApplicationID in a Sqlite Database. It also
 * contains public getter and setter methods for the database.
 * 
 */
public class CarApplicationStore {

    private static final Logger sLogger = Logger
            .getLogger("connected.core.appmanager");

    private final Context mContext;

    private List<String> mSortedAppNames;

    // Statuses of the old database, kept during an upgrade to migrate them.
    private static Map<String, String> statusMap = null;

    // Currently supported states of car application:
    public static final String STATUS_NOT_INSTALLED = "NOT_INSTALLED";

    private static final String DATABASE_NAME = "applications.db";
    private static final String TABLE_NAME = "applications";

    /**
     * Name and index of stored value
     * applications.
     */
    enum ColumnIdx {
        /**
         * Each ordinal is both the index into COLUMNS and the cursor column index, because queries
         * select all columns in table order. Reordering or inserting a constant without moving
         * COLUMNS and the schema to match makes every getter read the wrong column.
         */
        ID,
        INFO,
        STATUS,
        APP_ICON,
        RHMI_APP_ICON,
        MAIN_ACTION,
        SETTINGS_ACTION,
        LAUNCH_ACTION,
        HASH_VALUE,
        TIMESTAMP,
        PKG_NAME,
        /**
         * MAX_COLUMN is not a column. Its ordinal (11) is the column count, used as the loop bound
         * in createDb.
         */
        MAX_COLUMN
    }

    /**
     * One table column: its ColumnIdx, its SQL name and its SQL type with constraints.
     */
    static class Column {
        ColumnIdx mIdx;

        String mName;

        String mType;

        Column(ColumnIdx idx, String name, String type) {
            mIdx = idx;
            mName = name;
            mType = type;
        }
    }

    /**
     * Must list the columns in ColumnIdx order, since COLUMNS[idx.ordinal()] is used to look up
     * names.
     */
    private static final Column[] COLUMNS = {
            new Column(ColumnIdx.ID, "id", "TEXT PRIMARY KEY"),
            new Column(ColumnIdx.INFO, "info", "TEXT"),
            new Column(ColumnIdx.STATUS, "status", "TEXT"),
            new Column(ColumnIdx.APP_ICON, "icon", "BLOB"),
            new Column(ColumnIdx.RHMI_APP_ICON, "appIcon", "BLOB"),
            new Column(ColumnIdx.MAIN_ACTION, "mainAction", "TEXT"),
            new Column(ColumnIdx.SETTINGS_ACTION, "settingsAction", "TEXT"),
            new Column(ColumnIdx.LAUNCH_ACTION, "launchAction", "TEXT"),
            new Column(ColumnIdx.HASH_VALUE, "hashValue", "TEXT"),
            new Column(ColumnIdx.TIMESTAMP, "timestamp", "INTEGER"),
            new Column(ColumnIdx.PKG_NAME, "pkgName", "TEXT") };

    /**
     * The schema version is the application's version code, so any app update or downgrade runs
     * onUpgrade or onDowngrade. Both rebuild the table empty.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * Version whose table held the status in column 1; see onUpgrade.
         */
        private static final int DB_VERSION_RELEASE1 = 3;

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, VersionHelper
                    .getVersionCode(context));
        }

        /**
         * Builds the statement from COLUMNS, e.g. "CREATE TABLE applications (id TEXT PRIMARY KEY,
         * info TEXT, status TEXT, ..., pkgName TEXT);". The last column gets ");" instead of ", ".
         */
        private void createDb(SQLiteDatabase db) {

            String create = "CREATE TABLE " + TABLE_NAME + " (";
            for (int i = ColumnIdx.ID.ordinal(); i < ColumnIdx.MAX_COLUMN
                    .ordinal(); ++i) {
                create += COLUMNS[i].mName + " " + COLUMNS[i].mType;
                if (i + 1 < ColumnIdx.MAX_COLUMN.ordinal()) {
                    create += ", ";
                } else {
                    create += ");";
                }
            }

            db.execSQL(create);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            sLogger.d("DatabaseHelper: onCreate()");
            createDb(db);
        }

        /**
         * Keeps only id -> status pairs of the old table in the static statusMap, then drops and
         * recreates the table. All other stored fields are lost and must be written again through
         * updateApp.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            sLogger.i("Upgrading database from version %d to %d", oldVersion,
                    newVersion);
            // A new map per upgrade. Entries are removed one by one as updateApp re-inserts the
            // matching ids.
            statusMap = new HashMap<String, String>();
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables(TABLE_NAME);
            // A null projection returns every column in table order, so positions 0 and 2 below
            // follow the old table layout.
            Cursor query = builder.query(db, null, null, null, null, null, null);
            try {
                if (oldVersion == DB_VERSION_RELEASE1) {
                    while (query.moveToNext()) {
                        // In the DB_VERSION_RELEASE1 layout, column 0 is the id and column 1 the
                        // status.
                        statusMap.put(query.getString(0), query.getString(1));
                    }
                } else if (oldVersion >= 1035) {
                    while (query.moveToNext()) {
                        // From version 1035 on, column 0 is the id and column 2 the status, as in
                        // COLUMNS.
                        statusMap.put(query.getString(0), query.getString(2));
                    }
                } else {
                    String where = COLUMNS[ColumnIdx.ID.ordinal()].mName
                            + " = ?";
                    db.delete(TABLE_NAME, where, new String[] { "travelassistant" });
                    db.delete(TABLE_NAME, where, new String[] { "facebook" });
                    db.delete(TABLE_NAME, where, new String[] { "audioplayer" });
                }
            } catch (SQLiteException sqlEx) {
                // Errors are only logged, so the drop and recreate below still run. statusMap then
                // holds whatever was read before the failure.
                sLogger.e("SQLiteException %s", sqlEx.getMessage());
            }
            query.close();
            // Every row is gone after this. Statuses survive only through statusMap.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            createDb(db);
        }

        /**
         * Unlike onUpgrade, this keeps no statuses. Re-inserted apps start with the status passed
         * to updateApp, or "DEACTIVATED".
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion,
                int newVersion) {
            sLogger.i("Downgrading database from version %d to %d", oldVersion,
                    newVersion);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            createDb(db);
        }
    }

    private static CarApplicationStore sInstance;

    /**
     * Get the singleton instance of {@link CarApplicationStore}.
     * 
     * @param context
     *            The context to use.
     * @return The instance of CarApplicationStore.
     */
    public static CarApplicationStore getInstance(final Context context) {
        sLogger.d("CarApplicationStore.getInstance()");
        if (sInstance == null) {
            // Keeps the application context, so the long-lived singleton does not hold on to the
            // caller's context.
            sInstance = new CarApplicationStore(context.getApplicationContext());
        }
        return sInstance;
    }

    private CarApplicationStore(Context context) {
        sLogger.d("CarApplicationStore()");
        mContext = context;
    }

    /**
     * Checks if app exists in the database.
     * 
     * @param carAppID the identifier of the app
     * @return true if app information is in the database
     */
    private boolean hasApp(final String carAppID) {
        // An app counts as present only if its row has a non-null status. updateApp's insert path
        // always writes a non-null status.
        return getAppStatus(carAppID) != null;
    }

    /**
     * Updates the status of the car application.
     * 
     * @param carAppID
     *            The ID of the car application, whose status is to be upgraded.
     * @param status
     *            The new status.
     */
    public void updateAppStatus(final String carAppID, final String status) {
        // status must not be null, as it is dereferenced for logging. Only an existing row is
        // changed; an unknown id is ignored, and status is not checked against
        // isValidCarAppStatus.
        sLogger.d("updateAppStatus(%s, %s)", carAppID, status.toString());

        if (hasApp(carAppID)) {
            final CarApplicationStore.DatabaseHelper dbHelper = new CarApplicationStore.DatabaseHelper(
                    mContext);
            SQLiteDatabase sqlDB = dbHelper.getWritableDatabase();
            String query = "UPDATE "
                    + TABLE_NAME
                    + " SET "
                    + COLUMNS[ColumnIdx.STATUS.ordinal()].mName
                    + " = ? WHERE "
                    + COLUMNS[ColumnIdx.ID.ordinal()].mName
                    + " = ?";
            sLogger.d(" Query : %s", query);
            // Both values are bound as arguments, not concatenated into the SQL.
            sqlDB.execSQL(query, new Object[] { status, carAppID });
            sqlDB.close();
            dbHelper.close();
        }
    }

    /**
     * Gets the package name of the car application.
     * 
     * @param carAppID
     *            The ID of the car application, whose package name is to be
     *            fetched.
     * @return The package name.
     */
    public String getPkgName(final String carAppID) {
        sLogger.d("getPkgName(%s)", carAppID);
        final CarApplicationStore.DatabaseHelper dbHelper = new CarApplicationStore.DatabaseHelper(
                mContext);
        SQLiteDatabase sqlDB = dbHelper.getReadableDatabase();

        String result = null;

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        queryBuilder.setTables(TABLE_NAME);

        Cursor cursor = queryBuilder.query(sqlDB, null,
                COLUMNS[ColumnIdx.ID.ordinal()].mName + " = ?",
                new String[] { carAppID }, null, null, null, null);

        // Stays null when no row has this id or the column holds NULL.
        if (null != cursor && cursor.moveToFirst()) {
            result = cursor.getString(ColumnIdx.PKG_NAME.ordinal());
        }
        if (null != cursor) {
            cursor.close();
        }
        sqlDB.close();
        dbHelper.close();
        sLogger.d("getPkgName(%s) -- end -> %s", carAppID, result);
        return result;
    }

    /**
     * Gets the info json of the car application.
     * 
     * @param carAppID
     *            The ID of the car application, whose info json is to be
     *            fetched.
     * @return The info json.
     */
    public String getAppInfo(final String carAppID) {
        sLogger.d("getAppInfo(%s)", carAppID);
        final CarApplicationStore.DatabaseHelper dbHelper = new CarApplicationStore.DatabaseHelper(
                mContext);
        SQLiteDatabase sqlDB = dbHelper.getReadableDatabase();

        String result = null;

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        queryBuilder.setTables(TABLE_NAME);

        Cursor cursor = queryBuilder.query(sqlDB, null,
                COLUMNS[ColumnIdx.ID.ordinal()].mName + " = ?",
                new String[] { carAppID }, null, null, null, null);

        if (null != cursor && cursor.moveToFirst()) {
            result = cursor.getString(ColumnIdx.INFO.ordinal());
        }
        if (null != cursor) {
            cursor.close();
        }
        sqlDB.close();
        dbHelper.close();
        sLogger.d("getApp(%s) -- end -> %s", carAppID, result);
        return result;

    }

    /**
     * Gets a AppInfo parser for given car application.
     * 
     * @param carAppID
     *            The ID of the car application, whose info json is to be
     *            fetched.
     * @return The JSONParser for application information if successful -
     *         otherwise null.
     */
    public AppInfoJsonParser getAppInfoParser(final String carAppID) {
        sLogger.d("getAppInfoParser(%s)", carAppID);

        final String info = getAppInfo(carAppID);

        // Null when the id is unknown or has no info json.
        return info == null ? null : new AppInfoJsonParser(info);
    }

    /**
     * Queries AppIds from the applications.db.
     * 
     * @return The List of AppIds.
     */
    public List<String> getAppIds() {
        sLogger.d("getAppIds()");

        final CarApplicationStore.DatabaseHelper dbHelper = new CarApplicationStore.DatabaseHelper(
                mContext);

        SQLiteDatabase sqlDB = dbHelper.getReadableDatabase();
        List<String> data = new ArrayList<String>();

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        queryBuilder.setTables(TABLE_NAME);

        Cursor cursor = queryBuilder.query(sqlDB, null, null, null, null, null,
                null);

        // No ORDER BY, so ids come back in whatever order SQLite returns them.
        while (cursor.moveToNext()) {
            data.add(cursor.getString(ColumnIdx.ID.ordinal()));
        }
        cursor.close();
        sqlDB.close();
        dbHelper.close();

        sLogger.d("getAppIds() -- end; data: %s", data);
        return data;
    }

    /**
     * 
     * @return dynamic list of app names.
     */
    public List<String> getSortedAppNames() {
        sLogger.d("getSortedAppNames()");

        List<String> names = mSortedAppNames;

        // (Re)create the list of app names if necessary.
        // Do this in only two cases a) the names are
        // not at all created (null reference!) or b) we
        // know that there are new or no longer known applications.

        if (names == null || names.size() != getAppIds().size()) {
            // The list is rebuilt only when the number of ids differs from the number of cached
            // names. Replacing one app with another keeps the old names. If any app lacks an info
            // json the counts never match, e.g. 5 ids but 4 names, so the list is rebuilt on every
            // call.
            names = new ArrayList<String>();

            // Fill list with app names.
            for (String appId : getAppIds()) {
                AppInfoJsonParser appInfo = getAppInfoParser(appId);
                if (appInfo != null) {
                    names.add(appInfo.getName());
                } else {
                    sLogger.i(
                            "getSortedAppNames() - Could not get appInfo of %s",
                            appId);
                }
            }

            // Save sorted list so that we always
            // deliver the same list as long as the set
            // of applications is not modified.
            Collections.sort(names);
            // The cached list is handed out as is; callers share it.
            mSortedAppNames = names;
        }

        return names;
    }

    /**
     * Query status of a given carAppID from the application database.
     * 
     * @param carAppID
     *            The CarApplication ID of which the status is to be queried.
     * @return The status of the CarApplication.
     */
    public String getAppStatus(final String carAppID) {
        sLogger.d("getAppStatus(%s)", carAppID);
        final CarApplicationStore.DatabaseHelper dbHelper = new CarApplicationStore.DatabaseHelper(
                mContext);
        SQLiteDatabase sqlDB = dbHelper.getReadableDatabase();

        String result = null;

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        queryBuilder.setTables(TABLE_NAME);

        Cursor cursor = queryBuilder.query(sqlDB, null,
                COLUMNS[ColumnIdx.ID.ordinal()].mName + " = ?",
                new String[] { carAppID }, null, null, null, null);

        if (null != cursor && cursor.moveToFirst()) {
            // Null when the id is unknown. hasApp relies on this.
            result = cursor.getString(ColumnIdx.STATUS.ordinal());
        }
        if (null != cursor) {
            cursor.close();
        }
        sqlDB.close();
        dbHelper.close();

        sLogger.d("getAppStatus(%s) -- end -> %s", carAppID, result);
        return result;
    }

    /**
     * Get the small app icon image.
     * 
     * @param carAppID
     *            The CarApplication ID of which the icon is to be queried.
     * @return The icon of the CarApplication.
     */
    public byte[] getAppIcon(final String carAppID) {
        sLogger.d("getAppIcon(%s)", carAppID);
        final CarApplicationStore.DatabaseHelper dbHelper = new CarApplicationStore.DatabaseHelper(
                mContext);
        SQLiteDatabase sqlDB = dbHelper.getReadableDatabase();

        byte[] result = null;

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        queryBuilder.setTables(TABLE_NAME);

        Cursor cursor = queryBuilder.query(sqlDB, null,
                COLUMNS[ColumnIdx.ID.ordinal()].mName + " = ?",
                new String[] { carAppID }, null, null, null, null);

        if (null != cursor && cursor.moveToFirst()) {
            result = cursor.getBlob(ColumnIdx.APP_ICON.ordinal());
        }
        if (null != cursor) {
            cursor.close();
        }
        sqlDB.close();
        dbHelper.close();

        sLogger.d("getAppIcon(%s) -- end -> %s", carAppID, result);
        return result;
    }

    /**
     * Gets the big app icon image.
     * 
     * @param carAppID
     *            The CarApplication ID of which the app icon is to be queried.
     * @return The app icon of the CarApplication.
     */
    public byte[] getRhmiAppIcon(final String carAppID) {
        sLogger.d("getRhmiAppIcon(%s)", carAppID);
        final CarApplicationStore.DatabaseHelper dbHelper = new CarApplicationStore.DatabaseHelper(
                mContext);
        SQLiteDatabase sqlDB = dbHelper.getReadableDatabase();

        byte[] result = null;

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        queryBuilder.setTables(TABLE_NAME);

        Cursor cursor = queryBuilder.query(sqlDB, null,
                COLUMNS[ColumnIdx.ID.ordinal()].mName + " = ?",
                new String[] { carAppID }, null, null, null, null);

        if (null != cursor && cursor.moveToFirst()) {
            result = cursor.getBlob(ColumnIdx.RHMI_APP_ICON.ordinal());
        }
        if (null != cursor) {
            cursor.close();
        }
        sqlDB.close();
        dbHelper.close();

        sLogger.d("getRhmiAppIcon(%s) -- end -> %s", carAppID, result);
        return result;
    }

    /**
     * Gets the main action.
     * 
     * @param carAppID
     *            The CarApplication ID of which the main action is to be
     *            queried.
     * @return The main action of the CarApplication.
     */
    public String getAppMainAction(final String carAppID) {
        sLogger.d("getAppMainAtion(%s)", carAppID);

        final CarApplicationStore.DatabaseHelper dbHelper = new CarApplicationStore.DatabaseHelper(
                mContext);
        SQLiteDatabase sqlDB = dbHelper.getReadableDatabase();

        String result = null;

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        queryBuilder.setTables(TABLE_NAME);

        Cursor cursor = queryBuilder.query(sqlDB, null,
                COLUMNS[ColumnIdx.ID.ordinal()].mName + " = ?",
                new String[] { carAppID }, null, null, null, null);

        if (null != cursor && cursor.moveToFirst()) {
            result = cursor.getString(ColumnIdx.MAIN_ACTION.ordinal());
        }
        if (null != cursor) {
            cursor.close();
        }
        sqlDB.close();
        dbHelper.close();

        sLogger.d("getAppMainAction(%s) -- end -> %s", carAppID, result);
        return result;
    }

    /**
     * Gets the settings action.
     * 
     * @param carAppID
     *            The CarApplication ID of which the settings action is to be
     *            queried.
     * @return The settings action of the CarApplication.
     */
    public String getAppSettingsAction(final String carAppID) {
        sLogger.d("getAppSettingsAction(%s)", carAppID);

        final CarApplicationStore.DatabaseHelper dbHelper = new CarApplicationStore.DatabaseHelper(
                mContext);
        SQLiteDatabase sqlDB = dbHelper.getReadableDatabase();

        String result = null;

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        queryBuilder.setTables(TABLE_NAME);

        Cursor cursor = queryBuilder.query(sqlDB, null,
                COLUMNS[ColumnIdx.ID.ordinal()].mName + " = ?",
                new String[] { carAppID }, null, null, null, null);

        if (null != cursor && cursor.moveToFirst()) {
            result = cursor.getString(ColumnIdx.SETTINGS_ACTION.ordinal());
        }
        if (null != cursor) {
            cursor.close();
        }
        sqlDB.close();
        dbHelper.close();

        sLogger.d("getAppSettingsAction(%s) -- end -> %s", carAppID, result);
        return result;
    }

    /**
     * Gets the launch action.
     * 
     * @param carAppID
     *            The CarApplication ID of which the launch action is to be
     *            queried.
     * @return The launch action of the CarApplication.
     */
    public String getAppLaunchAction(final String carAppID) {
        sLogger.d("getAppLaunchAction(%s)", carAppID);

        final CarApplicationStore.DatabaseHelper dbHelper = new CarApplicationStore.DatabaseHelper(
                mContext);
        SQLiteDatabase sqlDB = dbHelper.getReadableDatabase();

        String result = null;

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        queryBuilder.setTables(TABLE_NAME);

        Cursor cursor = queryBuilder.query(sqlDB, null,
                COLUMNS[ColumnIdx.ID.ordinal()].mName + " = ?",
                new String[] { carAppID }, null, null, null, null);

        if (null != cursor && cursor.moveToFirst()) {
            result = cursor.getString(ColumnIdx.LAUNCH_ACTION.ordinal());
        }
        if (null != cursor) {
            cursor.close();
        }
        sqlDB.close();
        dbHelper.close();

        sLogger.d("getAppLaunchAction(%s) -- end -> %s", carAppID, result);
        return result;
    }

    /**
     * Gets the hash value.
     * 
     * @param carAppID
     *            The CarApplication ID of which the hash value is to be
     *            queried.
     * @return The hash value of the CarApplication.
     */
    public String getAppHashValue(final String carAppID) {
        sLogger.d("getAppHashValue(%s)", carAppID);

        final CarApplicationStore.DatabaseHelper dbHelper = new CarApplicationStore.DatabaseHelper(
                mContext);
        SQLiteDatabase sqlDB = dbHelper.getReadableDatabase();

        String result = null;

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        queryBuilder.setTables(TABLE_NAME);

        Cursor cursor = queryBuilder.query(sqlDB, null,
                COLUMNS[ColumnIdx.ID.ordinal()].mName + " = ?",
                new String[] { carAppID }, null, null, null, null);

        if (null != cursor && cursor.moveToFirst()) {
            result = cursor.getString(ColumnIdx.HASH_VALUE.ordinal());
        }
        if (null != cursor) {
            cursor.close();
        }
        sqlDB.close();
        dbHelper.close();

        sLogger.d("getAppHashValue(%s) -- end -> %s", carAppID, result);
        return result;
    }

    /**
     * Checks for a valid Car Application status.
     * 
     * @param status
     *            The status to be checked.
     * @return {@code true} if the supplied status is a valid Car Application
     *         status, else {@code false}.
     */
    private boolean isValidCarAppStatus(String status) {
        // Null is accepted: updateApp then keeps the stored status, or uses "DEACTIVATED" for a
        // new row. Comparison ignores case, so "activated" passes and is stored in that spelling.
        return status == null
                || status.equalsIgnoreCase("ACTIVATED")
                || status.equalsIgnoreCase("ACTIVATED_AND_LOGGED_OUT")
                || status.equalsIgnoreCase("DEACTIVATED")
                || status.equalsIgnoreCase("DEACTIVATED_AND_LOGGED_OUT")
                || status.equalsIgnoreCase("READ_DISCLAIMER")
                || status.equalsIgnoreCase("LOGGED_OUT")
                || status.equalsIgnoreCase("NOT_CONFIGURED")
                || status.equalsIgnoreCase("NOT_INSTALLED");
    }

    /**
     * 
     * @param carAppID
     * @param pkgName
     * @param infoJson
     * @param status
     * @param appIconArray
     * @param rhmiAppIconArray
     * @param mainIconArray
     * @param settingsIconArray
     * @param launchIconArray
     * @param hashValue
     * @param timeStamp
     * @return {@code true} if database was updated, otherwise {@code false}.
     */
    public boolean updateApp(final String carAppID, final String pkgName,
            final String infoJson, String status,
            final byte[] appIconArray, final byte[] rhmiAppIconArray,
            final String mainIconArray, final String settingsIconArray,
            final String launchIconArray, final String hashValue,
            final long timeStamp) {

        // Inserts a row for an unknown id or updates the existing one. Returns false only when the
        // status is rejected, and then writes nothing.
        sLogger.d(
                "updateApp(): %s %s %s %s %s %s %s %s %s %d", carAppID, infoJson, status,
                appIconArray, rhmiAppIconArray, mainIconArray, settingsIconArray,
                launchIconArray, hashValue, timeStamp);

        final CarApplicationStore.DatabaseHelper dbHelper = new CarApplicationStore.DatabaseHelper(
                mContext);
        SQLiteDatabase sqlDB = dbHelper.getWritableDatabase();

        ContentValues senValues = new ContentValues();

        // Missing icons are only logged; the entry is still written.
        if (appIconArray == null || appIconArray.length < 1) {
            sLogger.w(
                    "updateApp(): Invalid app icon while creating new Database entry for %s %s", carAppID,
                    infoJson
                    );
        }
        if (rhmiAppIconArray == null || rhmiAppIconArray.length < 1) {
            sLogger.w("updateApp(): Invalid rhmi app icon while creating new Database entry for %s %s",
                    carAppID, infoJson);
        }

        boolean result = false;

        // The database opened above is closed unused on this path.
        if (!isValidCarAppStatus(status)) {
            sLogger.e("updateApp(): Invalid app status while creating new Database entry for %s %s",
                    carAppID, infoJson);
            sqlDB.close();
            dbHelper.close();
        } else {
            // Update path: a null argument leaves its column unchanged, so callers pass null for
            // fields they don't want to touch.
            if (hasApp(carAppID)) {
                if (infoJson != null) {
                    senValues.put(COLUMNS[ColumnIdx.INFO.ordinal()].mName,
                            infoJson);
                }

                if (status != null) {
                    senValues.put(COLUMNS[ColumnIdx.STATUS.ordinal()].mName,
                            status);
                }

                if (appIconArray != null) {
                    senValues.put(
                            COLUMNS[ColumnIdx.APP_ICON.ordinal()].mName,
                            appIconArray);
                }

                if (rhmiAppIconArray != null) {
                    senValues.put(
                            COLUMNS[ColumnIdx.RHMI_APP_ICON.ordinal()].mName,
                            rhmiAppIconArray);
                }

                // The main, settings and launch values go into the action columns, whatever their
                // parameter names say.
                if (mainIconArray != null) {
                    senValues.put(
                            COLUMNS[ColumnIdx.MAIN_ACTION.ordinal()].mName,
                            mainIconArray);
                }

                if (settingsIconArray != null) {
                    senValues.put(
                            COLUMNS[ColumnIdx.SETTINGS_ACTION.ordinal()].mName,
                            settingsIconArray);
                }

                if (launchIconArray != null) {
                    senValues.put(
                            COLUMNS[ColumnIdx.LAUNCH_ACTION.ordinal()].mName,
                            launchIconArray);
                }

                if (hashValue != null) {
                    senValues.put(
                            COLUMNS[ColumnIdx.HASH_VALUE.ordinal()].mName,
                            hashValue);
                }
                
                // A timestamp of zero or less keeps the stored one. Such a row can still match a
                // later deleteAppsWithTimeStamp for an older stamp.
                if (timeStamp > 0) {
                    senValues.put(
                            COLUMNS[ColumnIdx.TIMESTAMP.ordinal()].mName,
                            timeStamp);
                }
                
                if (pkgName != null) {
                    senValues.put(
                            COLUMNS[ColumnIdx.PKG_NAME.ordinal()].mName,
                            pkgName);
                }

                sqlDB.update(TABLE_NAME, senValues,
                        COLUMNS[ColumnIdx.ID.ordinal()].mName + " = ?",
                        new String[] { carAppID });

            } else {
                // Insert path: unlike the update path, null arguments are stored as NULL.
                senValues.put(COLUMNS[ColumnIdx.ID.ordinal()].mName, carAppID);
                senValues.put(COLUMNS[ColumnIdx.INFO.ordinal()].mName, infoJson);
                // A status saved by onUpgrade takes precedence over the status passed in. It is
                // used only once, because the entry is removed.
                if (statusMap != null && statusMap.containsKey(carAppID)) {
                    // Migrate the car application status.
                    status = statusMap.get(carAppID);
                    statusMap.remove(carAppID);
                }
                sLogger.d("id = %s Status = %s", carAppID, status);
                // The default "DEACTIVATED" also covers a migrated status that was NULL.
                senValues
                        .put(COLUMNS[ColumnIdx.STATUS.ordinal()].mName,
                                status != null ? status
                                        : "DEACTIVATED");
                senValues.put(COLUMNS[ColumnIdx.APP_ICON.ordinal()].mName,
                        appIconArray);
                senValues.put(
                        COLUMNS[ColumnIdx.RHMI_APP_ICON.ordinal()].mName,
                        rhmiAppIconArray);

                senValues.put(COLUMNS[ColumnIdx.MAIN_ACTION.ordinal()].mName,
                        mainIconArray);
                senValues.put(
                        COLUMNS[ColumnIdx.SETTINGS_ACTION.ordinal()].mName,
                        settingsIconArray);
                senValues.put(COLUMNS[ColumnIdx.LAUNCH_ACTION.ordinal()].mName,
                        launchIconArray);
                senValues.put(COLUMNS[ColumnIdx.HASH_VALUE.ordinal()].mName,
                        hashValue);
                senValues.put(COLUMNS[ColumnIdx.TIMESTAMP.ordinal()].mName,
                        timeStamp);
                senValues.put(COLUMNS[ColumnIdx.PKG_NAME.ordinal()].mName,
                        pkgName);

                sqlDB.insert(TABLE_NAME, null, senValues);
            }
            sqlDB.close();
            dbHelper.close();
            sLogger.d("updateApp() -- end; id: %s", carAppID);
            // Also set when the update matched no row or the insert failed; neither result is
            // checked.
            result = true;
        }

        return result;
    }

    /**
     * Deletes the application with the given ID.
     * 
     * @param appNotPresentID
     *            The carAppID of the application to delete.
     */
    public void deleteApp(String appNotPresentID) {
        sLogger.d("deleteApp(%s)", appNotPresentID);
        final CarApplicationStore.DatabaseHelper dbHelper = new CarApplicationStore.DatabaseHelper(
                mContext);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String whereClause = COLUMNS[ColumnIdx.ID.ordinal()].mName + " = ?";
        // Deleting an unknown id changes nothing.
        db.delete(TABLE_NAME, whereClause, new String[] { appNotPresentID });
        db.close();
        dbHelper.close();

    }

    /**
     * Queries AppIds and it's hashvalues from the applications.db.
     * 
     * @return The List of AppIds along with hashvalues.
     */
    public List<String> getAppIdsWithHash() {
        List<String> appIdList = getAppIds();
        List<String> appsWithHash = new ArrayList<String>();
        for (String appId : appIdList) {
            final String hashValue = getAppHashValue(appId);
            // Example: "app1:abc". An app without a hash yields "app1:null".
            String appWithHash = appId + ":" +hashValue;
            appsWithHash.add(appWithHash);
            sLogger.d("getAppIdsWithHash() %s ", appWithHash);
        }

        return appsWithHash;
    }

    /**
     * This method gets the timestamp by application id.
     * @param carAppID
     *            The CarApplication ID of which the timestamp is to be
     *            queried.
     * @return The timestamp of the CarApplication.
     */
    public long getAppTimeStamp(final String carAppID) {
        sLogger.d("getAppTimeStamp(%s)", carAppID);

        final CarApplicationStore.DatabaseHelper dbHelper = new CarApplicationStore.DatabaseHelper(
                mContext);
        SQLiteDatabase sqlDB = dbHelper.getReadableDatabase();

        // Returned when no row has this id.
        long result = 0L;

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        queryBuilder.setTables(TABLE_NAME);

        Cursor cursor = queryBuilder.query(sqlDB, null,
                COLUMNS[ColumnIdx.ID.ordinal()].mName + " = ?",
                new String[] { carAppID }, null, null, null, null);

        if (null != cursor && cursor.moveToFirst()) {
            result = cursor.getLong(ColumnIdx.TIMESTAMP.ordinal());
        }
        if (null != cursor) {
            cursor.close();
        }
        sqlDB.close();
        dbHelper.close();

        sLogger.d("getAppTimeStamp(%s) -- end -> %d", carAppID, result);
        return result;
    }

    /**
     * This method initializes the timestamp for all the installed applications when the core is started.
     * @param timeStamp
     *            The value to be set for timestamp for all installed applications.
     */
    public void initStartupTimeStamp(final long timeStamp) {
        sLogger.d(
                "initStartupTimeStamp(%d)", timeStamp);
        final CarApplicationStore.DatabaseHelper dbHelper = new CarApplicationStore.DatabaseHelper(
                mContext);
        SQLiteDatabase sqlDB = dbHelper.getWritableDatabase();

        List<String> appIds = getAppIds();
        // Every stored app gets the same stamp. Apps later written through updateApp with a
        // different positive timestamp no longer match it in deleteAppsWithTimeStamp.
        for (String appId : appIds) {
            String query = "UPDATE "
                + TABLE_NAME
                + " SET "
                + COLUMNS[ColumnIdx.TIMESTAMP.ordinal()].mName
                + " = ? WHERE "
                + COLUMNS[ColumnIdx.ID.ordinal()].mName
                + " = ?";
            sLogger.d(" Query : %s", query);
            sqlDB.execSQL(query, new Object[] { timeStamp, appId });
        }
        sqlDB.close();
        dbHelper.close();
    }
    
    /**
     * This method deletes the applications with give time stamp as last update time.
     * @param timeStamp
     *            The value of time stamp corresponding to the applications that need to be deleted.
     */
    public void deleteAppsWithTimeStamp(final long timeStamp) {
        sLogger.d(
            "deleteAppsWithTimeStamp(%d)", timeStamp);

        List<String> appIds = getAppIds();
        for (String appId : appIds) {
            final long dbTimeStamp = getAppTimeStamp(appId);
            // Only exact matches are deleted, so rows stamped with timeStamp and not rewritten
            // since then are removed.
            if(dbTimeStamp == timeStamp) {
                sLogger.d(
                        "deleteAppsWithTimeStamp(%d) and appId %s", timeStamp, appId);
                deleteApp(appId);
            }
        }
    }
}
