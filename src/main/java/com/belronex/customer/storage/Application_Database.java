/*
 * Keeps badge counts on the device in a small SQLite database with two tables, one keyed by
 * channel name and one keyed by trip id, each row holding an integer badge. The nested helper
 * creates and upgrades the schema, and the outer class wraps one writable connection. Call open
 * before any insert, update or query, because the db field stays null until then; close releases
 * the connection through the helper. Inserts always add a new row, while updates change the badge
 * of every row matching the key, so callers must choose between them.
 */
package com.belronex.customer.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class Application_Database
{

    public static final String KEY_TABLE_BADGE_INFO = "BadgeTable";
    public static final String KEY_TABLE_BID_INFO = "BidsTable";
    public static final String KEY_TRIP_CHANNEL = "tripChannel";
    public static final String KEY_TRIP_ID = "tripId";
    public static final String KEY_BADGE = "badge";
    public static final String KEY_TIME = "time";
    public static final String KEY_COUNT = "count";
    public static final String KEY_LAT = "latitude";
    public static final String KEY_LONG = "longitude";
    public static final String KEY_STREET1 = "street1";
    public static final String KEY_STREET2 = "street2";
    public static final String KEY_CITY = "city";
    public static final String KEY_PROVINCE = "province";
    public static final String KEY_POSTAL = "postalCode";
    public static final String KEY_COUNTRY = "country";
    public static final String KEY_ADDRESS_NAME = "name";
    public static final String KEY_ADDRESS_VALUE = "addressText";
    private final Context context;
    private DatabaseHelper DBHelper;
    private SQLiteDatabase db;
    public Application_Database(Context ctx)
    {
        this.context = ctx;
        // Building the helper does not open the file; the database is created or upgraded on the
        // first open.
        DBHelper = new DatabaseHelper(context);
    }
    private static final String TAG = "DBAdapter";

    private static final String DATABASE_NAME = "Location_db";
    /**
     * Raising this number makes the helper call onUpgrade on devices that hold an older file.
     */
    private static final int DATABASE_VERSION = 3;

    /****** SQL queries to create the tables  ******/

    private static final String DATABASE_CREATE_BADGEINFO =
            "create table if not exists " + KEY_TABLE_BADGE_INFO + " ( " + KEY_TRIP_CHANNEL
                    + " text not null," +KEY_BADGE+" integer);";


    private static final String DATABASE_CREATE_BIDINFO =
            "create table if not exists " + KEY_TABLE_BID_INFO + " ( " + KEY_TRIP_ID
                    + " text not null," +KEY_BADGE+" integer);";


    private static class DatabaseHelper extends SQLiteOpenHelper
    {

        DatabaseHelper(Context context)
        {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
            db.execSQL(DATABASE_CREATE_BADGEINFO);
            db.execSQL(DATABASE_CREATE_BIDINFO);
        }

        //upgrade queries to update the table.
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            Log.w(TAG, "Upgrading database from version " + oldVersion
                    + " to "
                    + newVersion + ", which will destroy all old data");
            // The switch keys on the target version. Moving to 3, for example from 2, drops both
            // tables. Any other target drops only the badge table, and the bid table then survives
            // because its create statement uses if not exists.
            switch (newVersion)
            {
                case 3:
                    db.execSQL("DROP TABLE IF EXISTS "+KEY_TABLE_BADGE_INFO);
                    db.execSQL("DROP TABLE IF EXISTS "+KEY_TABLE_BID_INFO);
                    break;
                default:
                    db.execSQL("DROP TABLE IF EXISTS " + KEY_TABLE_BADGE_INFO);
                    break;
            }
            // Recreating the tables after the drops leaves the schema complete, whichever branch
            // ran.
            onCreate(db);
        }
    }

    //open the database
    public Application_Database open() throws SQLException {
        // This may create or upgrade the file and throws if it cannot be opened for writing; it
        // returns this so that a call can be chained after open.
        db = DBHelper.getWritableDatabase();
        return this;
    }

    //close the database
    public void close() {
        DBHelper.close();
    }


    // Insert Badge data
    public long insertBadgeInfo(String strChannelName,int badgeVal) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_TRIP_CHANNEL, strChannelName);
        initialValues.put(KEY_BADGE,badgeVal);
        // Returns the new row id, or -1 if the insert failed.
        return db.insert(KEY_TABLE_BADGE_INFO, null, initialValues);
    }

    // update Badge data
    public boolean updateBadgeInfo(String strChannelName,int badgeVal) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_BADGE,badgeVal);
        // Returns true when at least one row with this channel name changed; a channel that was
        // never inserted gives false and adds no row.
        return db.update(KEY_TABLE_BADGE_INFO, initialValues, KEY_TRIP_CHANNEL
                + "=?", new String[] { strChannelName }) > 0;
    }

    // get Badge data
    public Cursor getBadgeInfo() {
        // The caller owns the returned cursor and must close it; its columns follow the create
        // statement.
        Cursor mCursor =
                db.rawQuery("Select * from " + KEY_TABLE_BADGE_INFO, null);
        return mCursor;
    }

    // Insert Bid badge data
    public long insertBidBadgeInfo(String strTripId,int badgeVal) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_TRIP_ID, strTripId);
        initialValues.put(KEY_BADGE,badgeVal);
        return db.insert(KEY_TABLE_BID_INFO, null, initialValues);
    }

    // get Bid badge data
    public Cursor getBidsBadgeInfo() {
        Cursor mCursor =
                db.rawQuery("Select * from " + KEY_TABLE_BID_INFO, null);
        return mCursor;
    }

    // get Bid badge data for the trip
    public Cursor getTripBidBadgeInfo(String strTripId) {
        // Instead of binding null, the query compares with the literal NULL; in SQL, = NULL is
        // never true, so this cursor always comes back empty.
        if (strTripId == null) {
            return db.rawQuery("Select * from " + KEY_TABLE_BID_INFO
                    + " WHERE "+KEY_TRIP_ID+" = NULL", null);
        }
        Cursor mCursor =
                db.rawQuery("Select * from " + KEY_TABLE_BID_INFO
                        + " WHERE "+KEY_TRIP_ID+" = ?", new String[] { strTripId });
        return mCursor;
    }

    // update Bid badge data
    public boolean updateBidInfo(String strTripID,int badgeVal) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_BADGE,badgeVal);
        // Like updateBadgeInfo, this returns false when no row has this trip id, and in that case
        // insertBidBadgeInfo is needed to add one.
        return db.update(KEY_TABLE_BID_INFO, initialValues, KEY_TRIP_ID
                + "=?", new String[] { strTripID }) > 0;
    }

}
