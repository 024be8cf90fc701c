package com.cysalio.hicoupon;

import com.mapbox.mapboxsdk.location.LocationServices;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the app's tests: the stand-in back end is up before any app class loads, and each test
 * starts as a fresh install (the preferences singleton outlives Robolectric's per-test app).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static {
        AppRunner.server();
    }

    protected BaseApplication app;

    @Before
    public void freshInstall() throws Exception {
        app = (BaseApplication) RuntimeEnvironment.getApplication();
        app.preferencesManager.clearAllConfigValue();
        // Mapbox keeps one LocationServices for the process: give it this test's application.
        Field instance = LocationServices.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field services = BaseApplication.class.getDeclaredField("mLocationServices");
        services.setAccessible(true);
        services.set(app, LocationServices.getLocationServices(app));
    }
}
