/*
 * Exercises Application_Database's badge storage directly against Robolectric's SQLite. Each test
 * opens the database, writes rows through its insert or update methods, and reads them back
 * through the returned Cursor by column name. It then closes both the cursor and the database.
 */
package com.belronex.customer.storage;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApplicationDatabaseTest {

    @Test
    public void badgeOfATripChannelIsStoredAndUpdated() {
        Application_Database db = new Application_Database(RuntimeEnvironment.getApplication()).open();
        db.insertBadgeInfo("trip-1", 1);
        // The update returns true because a row for "trip-1" already exists; the count of 1
        // checked below shows that it changed that row instead of adding a second one.
        assertTrue(db.updateBadgeInfo("trip-1", 3));
        Cursor c = db.getBadgeInfo();
        assertTrue(c.moveToFirst());
        assertEquals("trip-1", c.getString(c.getColumnIndex(Application_Database.KEY_TRIP_CHANNEL)));
        assertEquals(3, c.getInt(c.getColumnIndex(Application_Database.KEY_BADGE)));
        assertEquals(1, c.getCount());
        c.close();
        db.close();
    }

    @Test
    public void bidBadgeIsReadPerTrip() {
        Application_Database db = new Application_Database(RuntimeEnvironment.getApplication()).open();
        db.insertBidBadgeInfo("t1", 2);
        db.insertBidBadgeInfo("t2", 5);
        // With rows stored for two trips, the per-trip query must filter by trip, giving one row
        // with badge 5 and not t1's 2.
        Cursor c = db.getTripBidBadgeInfo("t2");
        assertTrue(c.moveToFirst());
        assertEquals(5, c.getInt(c.getColumnIndex(Application_Database.KEY_BADGE)));
        assertEquals(1, c.getCount());
        c.close();
        db.close();
    }
}
