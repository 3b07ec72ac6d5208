/*
 * Checks the analytics wrapper without sending anything. Network requests are off, and every event
 * the Sensors Data SDK tracks goes first to a callback that records its name and properties and
 * returns false. awaitEvents polls until enough events have arrived. eventWith picks an event by a
 * property value, since arrival order is not promised. The tests cover open-app events, models
 * that reset after tracking, and the encoded server track data.
 */
package com.fenvidor.library.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import com.fenvidor.library.tracker.entity.BannerExposureModel;
import com.fenvidor.library.tracker.entity.BaseModel;
import com.fenvidor.library.tracker.entity.OpenAppModel;
import com.fenvidor.library.tracker.manager.KKTrackAgent;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataTrackEventCallBack;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KKTrackAgentTest {

    /**
     * Parallel lists: index i of each belongs to the same event, and both are guarded by the lock
     * on events.
     */
    private final List<String> events = new ArrayList<String>();
    private final List<JSONObject> properties = new ArrayList<JSONObject>();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // "store" is the value later expected in the "channels" property of both SDK events and
        // server data.
        KKTrackAgent.getInstance().init(app, false, true, "device-1", null, "store");
        SensorsDataAPI sdk = SensorsDataAPI.sharedInstance(app);
        sdk.enableNetworkRequest(false);
        // the SDK hands each event here first; false keeps it from being stored or sent
        sdk.setTrackEventCallBack(new SensorsDataTrackEventCallBack() {
            @Override
            public boolean onTrackEvent(String eventName, JSONObject eventProperties) {
                synchronized (events) {
                    events.add(eventName);
                    properties.add(eventProperties);
                }
                return false;
            }
        });
    }

    /** The SDK hands events over on its own thread(s), in no promised order. */
    private void awaitEvents(int count) throws InterruptedException {
        // Polls every 20 ms for up to 30 s and fails with the events seen so far.
        long deadline = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < deadline) {
            synchronized (events) {
                if (events.size() >= count) {
                    return;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("expected " + count + " events, got " + events);
    }

    /** The properties of the one tracked event that carries this value under this key. */
    private JSONObject eventWith(String key, int value) {
        synchronized (events) {
            for (JSONObject each : properties) {
                // The -1 default skips events without the key, so -1 itself can't be searched for.
                // The first match wins.
                if (each.optInt(key, -1) == value) {
                    return each;
                }
            }
        }
        throw new AssertionError("no event with " + key + " " + value + " in " + properties);
    }

    @Test
    public void openingTheAppHandsAnOpenAppEventWithItsPropertiesToTheSdk() throws Exception {
        OpenAppModel.create().wayShortcut().track(app);
        OpenAppModel.create().wayDeskShortcut().track(app);

        awaitEvents(2);
        assertEquals("[OpenApp, OpenApp]", events.toString());
        // The shortcut open is the one carrying OpenWay 6, and as the first open it has FirstOpen
        // true.
        JSONObject first = eventWith("OpenWay", 6);
        assertTrue(first.getBoolean("FirstOpen"));
        assertEquals("store", first.getString("channels"));
        assertEquals("OpenApp", first.getString("PropertyEvent"));
        // the second open of the day is no first open, and the model was fresh again
        assertFalse(eventWith("OpenWay", 1).getBoolean("FirstOpen"));
    }

    @Test
    public void aModelKeepsItsPropertiesUntilTrackedAndThenStartsAfresh() throws Exception {
        // The value set through one create() call shows up when another create() tracks, so create
        // hands back the same pending model until it is tracked.
        BannerExposureModel.create().triggerOrderNumber(3);
        BannerExposureModel.create().track();
        awaitEvents(1);
        assertEquals("BannerExposure", events.get(0));
        assertEquals(3, properties.get(0).getInt("TriggerOrderNumber"));

        BannerExposureModel.create().track();
        awaitEvents(2);
        // After tracking, the model starts afresh, so the unset number reads 0.
        assertEquals(0, properties.get(1).getInt("TriggerOrderNumber"));
    }

    @Test
    public void serverTrackDataIsUrlSafeBase64JsonOfTheEventWithTheDeviceGroup() throws Exception {
        KKTrackAgent agent = KKTrackAgent.getInstance();
        String data = agent.createServerTrackData(BaseModel.create(EventType.ReadComic), "user-9", "9");

        // Decoding must use the same flags: the URL-safe alphabet without line wrapping.
        JSONObject event = new JSONObject(new String(Base64.decode(data, Base64.URL_SAFE | Base64.NO_WRAP)));
        assertEquals("user-9", event.getString("distinct_id"));
        assertEquals("ReadComic", event.getString("event"));
        assertEquals("project_x_1_prod", event.getString("project"));
        JSONObject eventProperties = event.getJSONObject("properties");
        assertEquals(agent.getAbtestGroup(), eventProperties.getInt("abtest_group"));
        assertEquals("store", eventProperties.getString("channels"));
        // No '+', '/' or newline confirms the URL-safe alphabet and no wrapping; '=' padding is
        // not checked.
        assertFalse(data.contains("+") || data.contains("/") || data.contains("\n"));
    }
}
