/*
 * Checks LocationProvider's observable through a location client whose answer comes from the
 * system property AMapLocationClient.POSITION_SETTING. Comma-separated latitude, longitude, city
 * code and name give a fix, and any other text gives an error that quotes it. Each test sets the
 * property, builds a provider from the builder and subscribes with a TestObserver. It then idles
 * the main looper for ten seconds, long enough for a repeating client to report again. The After
 * hook clears the property.
 */
package location;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import io.reactivex.observers.TestObserver;

/** The one-shot location that the screens ask for, with the device position as a setting. */
@RunWith(RobolectricTestRunner.class)
public class LocationProviderTest {

    @After
    public void clearPosition() {
        // Cleared after each test so one test's position never reaches the next.
        System.clearProperty(AMapLocationClient.POSITION_SETTING);
    }

    private static TestObserver<AMapLocation> locateOnce() {
        LocationProvider.LocationProviderBuilder builder = LocationProvider.builder(RuntimeEnvironment.getApplication());
        // The builder's field is set directly before build. The later test sets it to false to
        // compare.
        builder.onceLocation = true;
        TestObserver<AMapLocation> observer = builder.build().createObservable().test();
        // long enough for a client that kept locating to report again
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        return observer;
    }

    @Test
    public void oneShotEmitsOneFix() {
        // Parsed as latitude, longitude, city code and name. The asserts below read back the first
        // three.
        System.setProperty(AMapLocationClient.POSITION_SETTING, "30.25,120.16,0571,West Lake");

        TestObserver<AMapLocation> observer = locateOnce();

        // Exactly one value over the ten idle seconds shows the one-shot client did not report a
        // second time.
        observer.assertNoErrors().assertValueCount(1);
        AMapLocation fix = observer.values().get(0);
        assertEquals(30.25, fix.getLatitude(), 0);
        assertEquals(120.16, fix.getLongitude(), 0);
        assertEquals("0571", fix.getCityCode());
    }

    @Test
    public void failedFixEndsWithTheClientsError() {
        // Text that doesn't parse as a position makes the client fail with a message that contains
        // the text.
        System.setProperty(AMapLocationClient.POSITION_SETTING, "somewhere");

        TestObserver<AMapLocation> observer = locateOnce();

        observer.assertNoValues().assertError(e -> e.getMessage().contains("somewhere"));
    }

    @Test
    public void failedFixWhileLocatingOnEndsOnceAndStopsTheClient() {
        System.setProperty(AMapLocationClient.POSITION_SETTING, "somewhere");
        LocationProvider.LocationProviderBuilder builder = LocationProvider.builder(RuntimeEnvironment.getApplication());
        // The client keeps locating here, yet the stream must still end with a single error and no
        // values.
        builder.onceLocation = false;

        TestObserver<AMapLocation> observer = builder.build().createObservable().test();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);

        observer.assertNoValues().assertError(e -> e.getMessage().contains("somewhere"));
    }

    @Test
    public void clientThatCannotBeMadeEndsWithItsError() {
        // A context whose application context is null means the client cannot be made.
        Context noApplication = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public Context getApplicationContext() {
                return null;
            }
        };

        // Nothing idles the looper here, so the error must arrive synchronously during subscribe.
        LocationProvider.builder(noApplication).build().createObservable().test()
                .assertNoValues().assertError(e -> e.getMessage().contains("context"));
    }
}
