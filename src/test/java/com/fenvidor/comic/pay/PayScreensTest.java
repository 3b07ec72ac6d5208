package com.fenvidor.comic.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenvidor.comic.AppHarness;
import com.fenvidor.comic.AppTestRunner;
import com.fenvidor.comic.DeviceXMApp;
import com.fenvidor.comic.HostConfigs;
import com.fenvidor.comic.R;
import com.fenvidor.comic.features.comic.pay.UserAmountActivity;
import com.fenvidor.comic.features.comic.pay.UserCoinActivity;
import com.fenvidor.comic.features.setting.ComicAutoPayActivity;
import com.fenvidor.comic.features.setting.SettingActivity;
import com.fenvidor.comic.features.task.TaskCenterActivity;
import com.fenvidor.comic.launch.LaunchHybrid;
import com.fenvidor.comic.pay.fragment.ConsumeHistoryFragment;
import com.fenvidor.comic.pay.fragment.RechargeHistoryFragment;
import com.fenvidor.comic.pay.activity.RechargeCenterActivity;
import com.fenvidor.comic.ui.MainActivity;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;

@RunWith(AppTestRunner.class)
@Config(application = DeviceXMApp.class)
public class PayScreensTest {

    @BeforeClass
    public static void startServer() throws IOException {
        AppHarness.server();
    }

    @AfterClass
    public static void stopServer() throws IOException {
        AppHarness.server().stop();
    }

    @Test
    public void rechargingWithoutWeChatLeavesAnUnpaidOrderAndTheBalance() throws IOException {
        MainActivity main = meTab("13900003737");
        main.findViewById(R.id.recharge_center).performClick();
        RechargeCenterActivity recharge = AppHarness.next(RechargeCenterActivity.class);
        TextView balance = recharge.findViewById(R.id.recharge_center_kb_balance_count);
        // The goods list may not exist yet, so it is checked for null before its child count is
        // read. The wait needs three products and a non-empty balance text.
        AppHarness.until("the products and balance", () -> recharge.findViewById(R.id.recharge_center_goods_view) != null
                && ((RecyclerView) recharge.findViewById(R.id.recharge_center_goods_view)).getChildCount() == 3 && balance.getText().length() > 0);
        assertEquals("Balance: 0 diamonds", balance.getText().toString());

        ((RecyclerView) recharge.findViewById(R.id.recharge_center_goods_view)).getChildAt(1).findViewById(R.id.content).performClick();
        // The pay_unsupport toast marks the end of the attempt, so the server's orders are read
        // only after it.
        AppHarness.until("the order", () -> recharge.getString(R.string.pay_unsupport).equals(ShadowToast.getTextOfLatestToast()));
        List<JsonObject> orders = AppHarness.server().ordersOf("13900003737");
        assertEquals(1, orders.size());
        assertEquals(300, orders.get(0).get("recharge_amount").getAsInt());
        // Order status 0 together with a balance of 0: the order exists but was not paid.
        assertEquals(0, orders.get(0).get("order_status").getAsInt());
        assertEquals(0, AppHarness.data(HostConfigs.payHost, "pay/account/balance").get("amount").getAsInt());
    }

    @Test
    public void diamondPageShowsTheBalanceAndEmptyHistories() throws IOException {
        MainActivity main = meTab("13900003838");
        main.findViewById(R.id.layout_diamond).performClick();
        UserAmountActivity amount = AppHarness.next(UserAmountActivity.class);
        TextView count = amount.findViewById(R.id.amount_count_tv);
        // Waits for both the balance text and the recharge history's empty view, the page shown
        // first.
        AppHarness.until("the balance and recharges", () -> count.getText().length() > 0 && emptyShown(amount, RechargeHistoryFragment.class));
        assertEquals("0", count.getText().toString());
        ((ViewPager) amount.findViewById(R.id.vp_content)).setCurrentItem(1);
        AppHarness.until("the consume history", () -> emptyShown(amount, ConsumeHistoryFragment.class));

        amount.findViewById(R.id.pay_rb).performClick();
        // Robolectric records the started intent instead of launching the screen, so only its
        // target class is checked.
        assertEquals(RechargeCenterActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void coinPageListsTheLoginRewardAndLinksToTasksAndSpending() throws IOException {
        MainActivity main = meTab("13900003939");
        main.findViewById(R.id.layout_coin).performClick();
        UserCoinActivity coins = AppHarness.next(UserCoinActivity.class);
        // The coin count of 10 matches the login reward awaited in meTab.
        AppHarness.until("the records and the coins", () -> AppHarness.texts(coins).contains("Log in")
                && "10".equals(((TextView) coins.findViewById(R.id.amount_count_tv)).getText().toString()));

        coins.findViewById(R.id.earn_task_rb).performClick();
        assertEquals(TaskCenterActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        AppHarness.run(100);
        coins.findViewById(R.id.others_buy_rb).performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        String url = null;
        // Scans every extra for a LaunchHybrid. If there are several, the last one seen wins. If
        // there is none, url stays null and the assertion fails.
        for (String key : page.getExtras().keySet()) {
            Object extra = page.getExtras().get(key);
            url = extra instanceof LaunchHybrid ? ((LaunchHybrid) extra).getPage() : url;
        }
        assertEquals(AppHarness.server().baseUrl() + "page/coins.html", url);
    }

    @Test
    public void cancellingAutoPayInTheSettingsEmptiesTheList() throws IOException {
        MainActivity main = meTab("13900004040");
        // Buys a comic through the pay host with auto_pay=true. The test expects this to create
        // the auto-pay entry listed below.
        AppHarness.call(HostConfigs.payHost, "pay/comic_buy/pay",
                "topic_id=106&comic_id=10603&recharge_consume=0&activity_consume=10&auto_pay=true");

        main.findViewById(R.id.my_setting).performClick();
        AppHarness.next(SettingActivity.class).findViewById(R.id.layout_auto_pay).performClick();
        ComicAutoPayActivity autoPay = AppHarness.next(ComicAutoPayActivity.class);
        RecyclerView list = autoPay.findViewById(R.id.rv_content);
        AppHarness.until("the auto-pay list", () -> AppHarness.texts(autoPay).contains("Last Train Home"));
        list.getChildAt(0).findViewById(R.id.tv_cancel).performClick();
        // The empty view turning visible marks the end of the cancel. By then both the on-screen
        // list and the server's auto-pay list must be empty.
        AppHarness.until("the cancel", () -> autoPay.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE);
        assertEquals(autoPay.getString(R.string.cancel_success), ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getChildCount());
        assertEquals(0, AppHarness.data(HostConfigs.payHost, "pay/auto_pay/list").getAsJsonArray("list").size());
    }

    /** The Me tab of a user who has just signed up and got the login reward. */
    private static MainActivity meTab(String phone) throws IOException {
        MainActivity main = AppHarness.main(3);
        AppHarness.logIn(phone);
        // Returns only after the login-reward toast, which the coin-page test relies on for its
        // count of 10.
        AppHarness.until("the login reward", () -> "+10 coins: Log in".equals(ShadowToast.getTextOfLatestToast()));
        return main;
    }

    /** Whether this history tab shows its empty view. */
    private static boolean emptyShown(UserAmountActivity amount, Class<? extends Fragment> tab) {
        for (Fragment page : amount.getSupportFragmentManager().getFragments()) {
            // A page without a view yet counts as not shown. Only the first fragment of the asked
            // class is checked.
            if (tab.isInstance(page) && page.getView() != null) {
                return page.getView().findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE;
            }
        }
        // Also false when the tab has no fragment yet, so callers poll this with until.
        return false;
    }
}
