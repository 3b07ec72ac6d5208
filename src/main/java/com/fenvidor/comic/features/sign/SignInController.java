/*
 * Runs the sign-in request and keeps its result for the sign-in screen. requestSignIn calls the
 * REST client. On success, the callback copies the sign count, day bonus list, bonus and gift bag
 * into fields, and only then posts "refresh_sign_in_info". Getters read after that event therefore
 * see the new values; before it, they return zero or null.
 */
package com.fenvidor.comic.features.sign;

import android.content.Context;

import com.fenvidor.comic.eventbus.SignInEvent;
import com.fenvidor.comic.rest.APIRestClient;
import com.fenvidor.comic.rest.SimpleCallback;
import com.fenvidor.comic.rest.api.SignInDoResponse;

import java.util.List;

public class SignInController {
    private Context context;
    private int signCount;
    /**
     * Null until a request succeeds.
     */
    private List<SignInDoResponse.DayBonus> dayBonuses;
    private int bonus, giftBag;

    public SignInController(Context context) {
        this.context = context;
    }

    public void requestSignIn() {
        APIRestClient.getInstance().getSignInDoResult(new SimpleCallback<SignInDoResponse>(context) {
            @Override
            protected void onSuccess(SignInDoResponse doResponse) {
                signCount = doResponse.getSignCount();
                dayBonuses = doResponse.getBonusList();
                bonus = doResponse.getBonus();
                giftBag = doResponse.getGiftBag();
                SignInEvent.create().setMessage("refresh_sign_in_info").post();
            }
        });
    }

    public int getAwardType() {
        // Gift bag takes priority over bonus. giftBag 3 gives 2 whatever the bonus, giftBag 0 with
        // bonus 20 gives 1, and both zero gives 0.
        return giftBag > 0 ? 2 : bonus > 0 ? 1 : 0;
    }

    public List<SignInDoResponse.DayBonus> getDayBonuses() {
        return dayBonuses;
    }

    public int getSignCount() {
        return signCount;
    }

    public int getBonus() {
        return bonus;
    }

    public int getGiftBag() {
        return giftBag;
    }
}
