/*
 * One day cell of a sign-in row, inflated from sign_item through the base class hooks;
 * setImageByData picks the icon from a day bonus record and, for the coin case, shows the coin
 * amount.
 */
package com.fenvidor.comic.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvidor.comic.R;
import com.fenvidor.comic.rest.api.SignInDoResponse;
import com.fenvidor.comic.util.UIUtils;

public class SignInDayItem extends BaseFrameLayout {

    private ImageView signImage;
    private TextView dayText;
    private TextView coinCountText;
    private TextView coinHintText;

    public SignInDayItem(Context context) {
        super(context);
    }

    public SignInDayItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageByData(SignInDoResponse.DayBonus bonus) {
        // Type 0 shows the signed icon, 1 the coin icon with its amount, 2 the box icon; any other
        // value leaves the image unchanged. Only type 1 touches the coin views, so for 0 and 2
        // they keep their earlier visibility.
        switch (bonus.getShowImageType()) {
            case 0:
                setImage(R.drawable.ic_signed);
                break;
            case 1:
                setImage(R.drawable.ic_unsign_coin);
                setCoinCount(bonus.getBonus());
                break;
            case 2:
                setImage(R.drawable.ic_unsign_box);
                break;
        }
    }

    private void setImage(int imageRes) {
        signImage.setImageDrawable(UIUtils.getDrawable(imageRes));
    }


    private void setCoinCount(int mCoinCount) {
        // Zero or negative amounts hide the count and hint with INVISIBLE, keeping their space so
        // the cell's size does not change.
        if (mCoinCount > 0) {
            coinHintText.setVisibility(VISIBLE);
            coinCountText.setVisibility(VISIBLE);
            coinCountText.setText(String.valueOf(mCoinCount));
        } else {
            coinHintText.setVisibility(INVISIBLE);
            coinCountText.setVisibility(INVISIBLE);
        }
    }

    public void setDayTV(int mDay) {
        // The day number is formatted into the sign_continue_day string.
        dayText.setText(UIUtils.getFormattedString(R.string.sign_continue_day, new Object[]{mDay}));
    }

    public void setLightBackground() {
        // Sets the background behind the icon, leaving the icon drawable itself unchanged.
        signImage.setBackgroundResource(R.drawable.ic_sign_light);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sign_item;
    }

    @Override
    protected void initViews() {
        signImage = (ImageView) findViewById(R.id.sign_iv);
        dayText = (TextView) findViewById(R.id.sign_tv);
        coinCountText = (TextView) findViewById(R.id.tv_coin_count);
        coinHintText = (TextView) findViewById(R.id.tv_coin_hint);
    }

    @Override
    protected void setAttrs(AttributeSet attrs) {

    }
}
