/*
 * Full-screen overlay that offers a chapter purchase. Static helpers attach one instance to the
 * activity's content view, find it again by its class-name tag, and reuse it on later calls. They
 * slide it in from the bottom and later slide it out or remove it at once. A caller first passes
 * the listener and price data through show, then sets the login state and title and calls
 * updateViews. updateViews fills in the prices, balance and auto-pay toggle, and shows either one
 * confirm button or a left/right pair. Button taps go to the listener, and showPaySuccess or
 * showPayFailure relabel whichever confirm button is in use.
 */
package com.fenvidor.comic.features.comic.pay;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenvidor.comic.R;
import com.fenvidor.comic.ui.animation.AnimatorUtils;
import com.fenvidor.comic.ui.listener.ICounter;
import com.fenvidor.comic.ui.listener.ILayerCreator;
import com.fenvidor.comic.ui.listener.IProgressShowListener;
import com.fenvidor.comic.ui.listener.OnResultListener;
import com.fenvidor.comic.ui.listener.OnShowingListener;
import com.fenvidor.comic.ui.view.BaseFrameLayout;
import com.fenvidor.comic.util.SafelyViewHelper;
import com.fenvidor.comic.util.SysUtils;
import com.fenvidor.comic.util.UIUtils;

public class ComicPayLayer extends BaseFrameLayout implements View.OnClickListener {

    /**
     * Serves as the view tag that marks the layer inside the content view; every static lookup
     * finds the layer by this value, so show reuses a tagged view it finds instead of adding
     * another.
     */
    private static final String TAG = ComicPayLayer.class.getSimpleName();

    /**
     * The host object the static helpers work through: they reach its activity, named counters,
     * progress display, result requests and showing-state callback, and ask it whether paying
     * without the layer is permitted.
     */
    public interface IPayLayerCreator extends ICounter, ILayerCreator, IProgressShowListener, OnResultListener, OnShowingListener {

        boolean isAutoPayAllowed();

    }

    public interface OnPayLayerActionListener {

        void onConfirm(ComicPayLayer payLayer);

        void onRightClick(ComicPayLayer payLayer);

        void onLeftClick(ComicPayLayer payLayer);

        void onAutoPayChanged(boolean autoPay);

    }

    /**
     * Read-only price and balance data that updateViews renders; the amounts are whole numbers
     * formatted into string resources.
     */
    public interface ILayerBaseData {

        int getActivityConsume();

        int getRechargeConsume();

        int getRealPrice();

        int getOriginPrice();

        int getAmount();

        boolean isAutoPay();

        boolean isEnough();

        boolean isHasTask();

    }

    private View autoPayView;
    private TextView balanceView;
    private TextView confirmButton;
    private View confirmLeftButton;
    private TextView confirmRightButton;
    private View doubleButtonLayout;
    private TextView originPriceView;
    private TextView payPriceView;
    private TextView salePriceView;
    private TextView subTitleView;
    private TextView titleView;

    private OnPayLayerActionListener actionListener;
    /**
     * Set by setLogin; updateViews shows a reduced guest layout when this is false, so it has to
     * be set before that call.
     */
    private boolean loggedIn;
    /**
     * Stays null until setData; while null, updateViews changes nothing.
     */
    private ILayerBaseData layerData;

    public ComicPayLayer(Context context) {
        super(context);
    }

    public ComicPayLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ComicPayLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.comic_pay_layer;
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.title);
        payPriceView = (TextView) findViewById(R.id.pay_price);
        originPriceView = (TextView) findViewById(R.id.origin_price);
        salePriceView = (TextView) findViewById(R.id.sale_price);
        subTitleView = (TextView) findViewById(R.id.sub_title);
        confirmButton = (TextView) findViewById(R.id.confirm);
        doubleButtonLayout = findViewById(R.id.double_button);
        confirmLeftButton = findViewById(R.id.confirm_left);
        confirmRightButton = (TextView) findViewById(R.id.confirm_right);
        balanceView = (TextView) findViewById(R.id.balance);
        autoPayView = findViewById(R.id.auto_pay);
    }

    /**
     * Outside touch listeners are ignored, so the consuming listener installed in setAttrs cannot
     * be replaced.
     */
    @Override
    public void setOnTouchListener(View.OnTouchListener l) {
    }

    @Override
    protected void setAttrs(AttributeSet attrs) {
        // Tints the backdrop and consumes every touch that reaches the layer itself, so taps on
        // the masked area do not fall through to views behind it; child buttons still receive
        // their clicks first.
        setBackgroundColor(UIUtils.getColor(R.color.mask));
        super.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Relies on initViews having already assigned these fields; otherwise these registrations
        // would throw.
        confirmButton.setOnClickListener(this);
        confirmLeftButton.setOnClickListener(this);
        confirmRightButton.setOnClickListener(this);
        autoPayView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                if (actionListener != null) {
                    actionListener.onConfirm(this);
                }
                break;
            case R.id.confirm_left:
                if (actionListener != null) {
                    actionListener.onLeftClick(this);
                }
                break;
            case R.id.confirm_right:
                if (actionListener != null) {
                    actionListener.onRightClick(this);
                }
                break;
            // The toggle flips only while a listener is attached; with none, a tap leaves the
            // selection unchanged. Example: selected true becomes false and
            // onAutoPayChanged(false) is sent.
            case R.id.auto_pay:
                if (actionListener != null) {
                    boolean autoPay = !autoPayView.isSelected();
                    autoPayView.setSelected(autoPay);
                    actionListener.onAutoPayChanged(autoPay);
                }
                break;
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setOnListener(OnPayLayerActionListener listener) {
        actionListener = listener;
    }

    public void setData(ILayerBaseData data) {
        layerData = data;
    }

    public void setLogin(boolean isLogin) {
        loggedIn = isLogin;
    }

    public boolean isAutoPaySelected() {
        return autoPayView.isSelected();
    }

    /**
     * A visible single confirm button marks the single-purchase layout; otherwise the right button
     * of the pair is the one relabelled.
     */
    public void showPaySuccess() {
        if (confirmButton.getVisibility() == View.VISIBLE) {//单个付费
            confirmButton.setText(R.string.comic_pay_success_text);
        } else {//付费任务
            confirmRightButton.setText(R.string.comic_pay_success_text);
        }
    }

    public void showPayFailure() {
        if (confirmButton.getVisibility() == View.VISIBLE) {//单个付费
            confirmButton.setText(R.string.comic_pay_failure_text);
        } else {//付费任务
            confirmRightButton.setText(R.string.comic_pay_failure_text);
        }
    }


    /**
     * With no data nothing changes. A guest sees the recharge cost, a balance of 0, a single
     * confirm button and auto-pay pre-selected, and the method returns before any logged-in data
     * is read.
     */
    public void updateViews() {
        if (layerData != null) {
            salePriceView.setText(getResources().getString(R.string.sale_price, layerData.getRealPrice()));
            if (!loggedIn) {
                payPriceView.setText(String.valueOf(layerData.getRechargeConsume()));
                originPriceView.setVisibility(View.GONE);
                doubleButtonLayout.setVisibility(View.GONE);
                confirmButton.setVisibility(View.VISIBLE);
                balanceView.setText(getResources().getString(R.string.comic_buy_balance, 0));
                // Colours the balance text from a fixed character offset to its end; the guest
                // layout uses a different offset from the logged-in one below.
                UIUtils.setForegroundColorSpan(balanceView, 6, balanceView.getText().length(), getResources().getColor(R.color.colorPrimary));
                autoPayView.setSelected(true);
                return;
            }

            final boolean isEnough = layerData.isEnough();
            // A positive activity consume shows the deduction line with its icon and passes the
            // amount for both placeholders; with no deduction and enough balance the subtitle is
            // hidden. When the balance is short, the branch below replaces this text and clears
            // the icon, so activity consume 10 with isEnough false ends with only the shortage
            // message.
            if (layerData.getActivityConsume() > 0) {
                subTitleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_comic_pay_deductible, 0, 0, 0);
                subTitleView.setVisibility(View.VISIBLE);
                final int activityConsume = layerData.getActivityConsume();
                subTitleView.setText(getResources().getString(R.string.use_coin, activityConsume, activityConsume));
            } else if (isEnough) {
                subTitleView.setVisibility(View.GONE);
            }
            // The struck-through original price appears only on a real discount: origin 50 and
            // real 40 shows it, 40 and 40 hides it.
            if (layerData.getOriginPrice() > layerData.getRealPrice()) {
                originPriceView.setText(getResources().getString(R.string.origin_price, layerData.getOriginPrice()));
                originPriceView.setVisibility(View.VISIBLE);
                originPriceView.getPaint().setAntiAlias(true);
                // setFlags replaces the paint's whole flag set, so anti-alias has to be given
                // again alongside strike-through.
                originPriceView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                originPriceView.setVisibility(View.GONE);
            }

            payPriceView.setText(String.valueOf(layerData.getRechargeConsume()));
            balanceView.setText(getResources().getString(R.string.comic_buy_balance, layerData.getAmount()));
            UIUtils.setForegroundColorSpan(balanceView, 5, balanceView.getText().length(), getResources().getColor(R.color.colorPrimary));
            autoPayView.setSelected(layerData.isAutoPay());

            // Enough balance gives one confirm button. A short balance with a task hides confirm
            // and shows the left/right pair; without a task the single confirm stays and the
            // subtitle asks for a recharge.
            if (isEnough) {
                confirmButton.setVisibility(View.VISIBLE);
                doubleButtonLayout.setVisibility(View.GONE);
            } else {
                subTitleView.setVisibility(View.VISIBLE);
                subTitleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                if (layerData.isHasTask()) {
                    confirmButton.setVisibility(View.GONE);
                    doubleButtonLayout.setVisibility(View.VISIBLE);
                    subTitleView.setText(R.string.not_enough_need_task);
                } else {
                    confirmButton.setVisibility(View.VISIBLE);
                    subTitleView.setText(R.string.not_enough_need_recharge);
                }
            }
        }
    }

    /**
     * Returns whatever view carries the tag, possibly null; callers check the type with
     * instanceof.
     */
    private static View findLayerView(IPayLayerCreator creator) {
        ViewGroup content = (ViewGroup) creator.getActivity().findViewById(android.R.id.content);
        return content.findViewWithTag(TAG);
    }

    /**
     * Reuses a tagged layer if one exists, otherwise creates one that fills the content view;
     * topMargin applies only on creation, so a reused layer keeps its first margin. The listener
     * and data are replaced on each call, but no views are refreshed here, so the caller must
     * follow with setLogin, setTitle and updateViews.
     */
    public static ComicPayLayer show(final IPayLayerCreator creator, ILayerBaseData data, OnPayLayerActionListener l,
                                     int topMargin) {
        final ViewGroup content = (ViewGroup) creator.getActivity().findViewById(android.R.id.content);
        final View view = content.findViewWithTag(TAG);
        final ComicPayLayer layer;
        if (!(view instanceof ComicPayLayer)) {
            layer = new ComicPayLayer(creator.getActivity());
            layer.setTag(TAG);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            if (topMargin != 0) {
                layoutParams.topMargin = topMargin;
            }
            content.addView(layer, layoutParams);
        } else {
            layer = (ComicPayLayer) view;
            layer.setVisibility(View.VISIBLE);
        }
        layer.setOnListener(l);
        layer.setData(data);
        // start off screen, then slide in
        SafelyViewHelper.setTranslationY(layer, SysUtils.getScreenHeight());
        // onShowingChanged(true) fires only once the slide-in ends, not when this method returns.
        AnimatorUtils.animateTranslationY(layer, 0.0F, new AnimatorUtils.SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                creator.onShowingChanged(true);
            }
        });
        return layer;
    }

    /**
     * Without animation the layer is removed at once; with it, removal and the callback wait until
     * the slide-out ends, so isShowing stays true during the animation. With no layer present the
     * creator is still told the layer is hidden.
     */
    public static void dismiss(final IPayLayerCreator creator, boolean anim) {
        final ViewGroup content = (ViewGroup) creator.getActivity().findViewById(android.R.id.content);
        final View view = content.findViewWithTag(TAG);
        if (view instanceof ComicPayLayer) {
            if (!anim) {
                content.removeView(view);
                creator.onShowingChanged(false);
            } else {
                AnimatorUtils.animateTranslationY(view, SysUtils.getScreenHeight(), new AnimatorUtils.SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        content.removeView(view);
                        creator.onShowingChanged(false);
                    }
                });
            }
        } else {
            creator.onShowingChanged(false);
        }
    }

    public static void dismissImmediately(IPayLayerCreator creator) {
        dismiss(creator, false);
    }

    public static boolean isShowing(IPayLayerCreator creator) {
        return findLayerView(creator) instanceof ComicPayLayer;
    }

    public static ComicPayLayer getLayer(IPayLayerCreator creator) {
        final ViewGroup content = (ViewGroup) creator.getActivity().findViewById(android.R.id.content);
        final View view = content.findViewWithTag(TAG);
        return view instanceof ComicPayLayer ? (ComicPayLayer) view : null;
    }

    /**
     * Switches the confirm, right and auto-pay controls while a payment is in flight; the left
     * task button is not touched, and nothing happens when no layer is attached.
     */
    public static void setButtonsEnabled(IPayLayerCreator creator, boolean enabled) {
        final ComicPayLayer layer = getLayer(creator);
        if (layer != null) {
            layer.confirmButton.setEnabled(enabled);
            layer.confirmRightButton.setEnabled(enabled);
            layer.autoPayView.setEnabled(enabled);
        }
    }
}
