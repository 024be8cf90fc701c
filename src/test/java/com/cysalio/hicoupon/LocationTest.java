package com.cysalio.hicoupon;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** J22: the last GPS fix is saved as mLatitude / mLongitude, and cleared when GPS is off. */
public class LocationTest extends AppTest {

    @Test
    public void gpsOnSavesTheLastFixAndGpsOffClearsIt() {
        AppRunner.gps(true, 22.2819, 114.158);
        app.getGpsLocation();
        assertEquals("22.2819", app.getInfo("mLatitude"));
        assertEquals("114.158", app.getInfo("mLongitude"));

        AppRunner.gps(false, 0, 0);
        app.getGpsLocation();
        assertEquals("", app.getInfo("mLatitude"));
        assertEquals("", app.getInfo("mLongitude"));
    }
}
