package com.fenvidor.comic.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.fenvidor.comic.AppHarness;
import com.fenvidor.comic.AppTestRunner;
import com.fenvidor.comic.DeviceXMApp;
import com.fenvidor.comic.R;
import com.fenvidor.comic.features.setting.SettingActivity;
import com.fenvidor.comic.ui.MainActivity;
import com.fenvidor.comic.ui.view.SwitchItemView;
import com.fenvidor.standin.StandInServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.util.List;

@RunWith(AppTestRunner.class)
@Config(application = DeviceXMApp.class)
public class LowTrafficTest {
    private static StandInServer standIn;

    @BeforeClass
    public static void startServer() throws IOException {
        standIn = AppHarness.server();
    }

    @AfterClass
    public static void stopServer() throws IOException {
        AppHarness.server().stop();
    }

    @Test
    public void lowTrafficModeIsAskedForOnMobileDataOnly() throws Exception {
        // The fake network is set first, so the first click below happens on mobile data.
        network(ConnectivityManager.TYPE_MOBILE);
        MainActivity main = AppHarness.main(3);
        main.findViewById(R.id.my_setting).performClick();
        SettingActivity settings = AppHarness.next(SettingActivity.class);
        ((SwitchItemView) settings.findViewById(R.id.switch_traffic)).getSwitchView().performClick();
        settings.finish();

        // Back on the main screen, the first tab is reached through its tag. The daily-update item
        // shows only once that feed has loaded, hence the wait.
        main.getWindow().getDecorView().findViewWithTag("TabIndicator_Tab_0").performClick();
        AppHarness.until("the daily updates", () -> dailyItem(main.getWindow().getDecorView()) != null);
        dailyItem(main.getWindow().getDecorView()).performClick();
        assertEquals("Yes", lowerFlowOfClick(1));

        // on Wi-Fi the same switch asks for nothing
        network(ConnectivityManager.TYPE_WIFI);
        dailyItem(main.getWindow().getDecorView()).performClick();
        assertEquals("No", lowerFlowOfClick(2));
    }

    /** The Lower-Flow header of the n-th click report that reached the data host. */
    private static String lowerFlowOfClick(int n) throws Exception {
        // Polls until at least n clicks have arrived. n counts from 1, so click n is at index n -
        // 1.
        AppHarness.until("click report " + n, () -> clicks().size() >= n);
        JSONObject headers = clicks().get(n - 1).getJSONObject("headers");
        return headers.getJSONArray("Lower-flow").getString(0);
    }

    private static List<JSONObject> clicks() {
        List<JSONObject> clicks = new java.util.ArrayList<>();
        // Keeps track reports in the order the server returns them. A report that is not JSON or
        // lacks params.event fails the test with an AssertionError.
        for (String report : standIn.reports("track")) {
            try {
                JSONObject json = new JSONObject(report);
                if ("ItemClk".equals(json.getJSONObject("params").getString("event"))) {
                    clicks.add(json);
                }
            } catch (org.json.JSONException e) {
                throw new AssertionError(e);
            }
        }
        return clicks;
    }

    private static void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Replaces the active network that the ConnectivityManager shadow reports with a
        // connected, available one of the given type and subtype 0.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static View dailyItem(View view) {
        // Matches by simple class name only. The waits that call this treat a null result as the
        // item not yet shown.
        return AppHarness.find(view, each -> each.getClass().getSimpleName().equals("DailyUpdateModuleItemView"));
    }
}
