package com.sysalio.connected.socialsettings;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sysalio.connected.socialsettings.db.PostTemplateDao;
import com.sysalio.connected.socialsettings.db.PostTemplateTableConfig;
import com.sysalio.connected.socialsettings.model.PostTemplate;
import com.sysalio.connected.socialsettings.model.PostTemplateEnum;

/**
 * Holds the managers of the message template settings: the database of the templates (created
 * with the predefined templates of {@link PostTemplateEnum}) and the icon of the calling app.
 */
public class ManagerHolder {

    private static final String DATABASE_NAME = "socialsettings.db";
    private static final int DATABASE_VERSION = 1;
    private static ManagerHolder sInstance;

    private final DaoManager mDaoManager;

    private ManagerHolder(Context context) {
        mDaoManager = new DaoManager(new DatabaseHelper(context).getWritableDatabase());
    }

    /**
     * @param context
     *            any context of the application.
     * @return the single holder of the application.
     */
    public static synchronized ManagerHolder getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ManagerHolder(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * @return the access to the template database.
     */
    public DaoManager getDaoManager() {
        return mDaoManager;
    }

    /**
     * @return the drawable id of the icon of the app that shows the template settings.
     */
    public int getCallerAppIcon() {
        return R.drawable.main_common_android_icon_connected;
    }

    /**
     * The data access objects of the template database.
     */
    public static class DaoManager {

        private final PostTemplateDao mPostTemplateDao;

        DaoManager(SQLiteDatabase db) {
            mPostTemplateDao = new PostTemplateDao(db);
        }

        /**
         * @return the data access object of the templates.
         */
        public PostTemplateDao getPostTemplateDao() {
            return mPostTemplateDao;
        }
    }

    /** Creates the template table and fills it with the predefined templates. */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(PostTemplateTableConfig.CREATE_TABLE);
            PostTemplateDao dao = new PostTemplateDao(db);
            int sortOrder = 0;
            for (PostTemplateEnum template : PostTemplateEnum.values()) {
                dao.insert(new PostTemplate(null, template.getTemplateId(), template.getRId(),
                        null, sortOrder++, template.getCondition()));
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
