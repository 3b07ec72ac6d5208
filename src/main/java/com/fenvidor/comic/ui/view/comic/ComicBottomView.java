/*
 * A reader's bottom control bar that sends button taps and brightness changes to a single
 * OnComicBottomViewListener. It also runs two panels, page settings and brightness, itself, and
 * only one of them is open at a time. initViews routes every click to onClick, which either calls
 * the listener or toggles one panel while hiding the other. The page-mode and page-click views
 * keep their state in the selected flag, which is set from outside and read back by isPageMode.
 * The bar consumes touches so they never reach the views beneath it.
 */
package com.fenvidor.comic.ui.view.comic;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvidor.comic.R;
import com.fenvidor.comic.ui.view.BaseFrameLayout;
import com.fenvidor.comic.util.UIUtils;

public class ComicBottomView extends BaseFrameLayout implements View.OnClickListener {

    /**
     * This may be null; every callback checks it, so taps then only toggle panels.
     */
    private OnComicBottomViewListener listener;

    public void setOnListener(OnComicBottomViewListener listener) {
        this.listener = listener;
    }

    /**
     * SeekBar also reports this to onProgressChanged when the value changes, so the listener hears
     * programmatic updates as brightness changes.
     */
    public void setBrightnessProgress(int progress) {
        brightnessSeekBar.setProgress(progress);
    }

    /**
     * Selected means horizontal; isPageMode reads the same flag back.
     */
    public void setPageMode(boolean horizontal) {
        pageModeView.setSelected(horizontal);
    }

    public void setPageModeEnabled(boolean enabled) {
        pageModeView.setEnabled(enabled);

        String string = getResources().getString(R.string.page_mode);

        // Both branches assume the page_mode string has at least four characters. Enabled shows
        // only the first four; disabled shows the full text with index 4 onward in color_999999.
        // For example, a ten-character string keeps indices 0–3 unchanged and colours indices 4–9.
        if (enabled) {
            modeText.setText(string.substring(0, 4));
        } else {
            modeText.setText(string);
            UIUtils.setTextColorSpan(modeText, 4, string.length(), getResources().getColor(R.color.color_999999));
        }
    }

    public void setPageClickChange(boolean positive) {
        pageClickView.setSelected(positive);
    }

    public boolean isPageMode() {
        return pageModeView.isSelected();
    }

    /**
     * Panels that are already gone are left untouched.
     */
    public void hideSettings() {
        if (pageSettingLayout.getVisibility() != GONE) {
            pageSettingLayout.setVisibility(GONE);
        }

        if (brightnessLayout.getVisibility() != GONE) {
            brightnessLayout.setVisibility(GONE);
        }
    }

    public ComicBottomView(Context context) {
        super(context);
    }

    public ComicBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ComicBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ComicBottomView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.comic_bttom_view;
    }

    private View pageSettingLayout;

    private View pageModeView;

    private TextView modeText;

    private View pageClickView;

    private View brightnessLayout;

    private SeekBar brightnessSeekBar;

    @Override
    protected void initViews() {

        findViewById(R.id.page_setting).setOnClickListener(this);
        findViewById(R.id.brightness_setting).setOnClickListener(this);
        findViewById(R.id.slide_menu).setOnClickListener(this);
        findViewById(R.id.previous_comic).setOnClickListener(this);
        findViewById(R.id.next_comic).setOnClickListener(this);

        pageSettingLayout = findViewById(R.id.page_setting_layout);

        pageModeView = findViewById(R.id.comic_page_mode);
        modeText = (TextView) findViewById(R.id.comic_mode_text);
        pageModeView.setOnClickListener(this);

        pageClickView = findViewById(R.id.comic_page_click);
        pageClickView.setOnClickListener(this);

        brightnessLayout = findViewById(R.id.brightness_layout);
        brightnessSeekBar = (SeekBar) findViewById(R.id.brightness_seek_bar);

        initPageText();

        // The fromUser flag is ignored, so both drags and setBrightnessProgress reach the
        // listener. The bar's max is passed along so the receiver can scale the progress.
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    listener.onBrightnessChanged(progress, seekBar.getMax());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Returning true consumes every touch on the bar's own area, so taps don't fall through to
        // the reader behind it; child buttons still get their clicks first.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    protected void setAttrs(AttributeSet attrs) {
        // The attrs are not read; only the mask background is applied.
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.mask));
    }

    private void initPageText() {
        TextView textView = (TextView) findViewById(R.id.comic_page_text);
        // Passes index 4 through the text length to UIUtils.setTextColorSpan with color_999999, as
        // setPageModeEnabled does for its disabled label, so the text needs at least four
        // characters.
        UIUtils.setTextColorSpan(textView, 4, textView.getText().length(), getResources().getColor(R.color.color_999999));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //页面点击切换
            case R.id.comic_page_click:
                if (listener != null) {
                    listener.onPageClickToggle();
                }
                break;

            //页面模式切换
            case R.id.comic_page_mode:
                if (listener != null) {
                    listener.onPageModeToggle();
                }
                break;

            //菜单点击
            case R.id.slide_menu:
                if (listener != null) {
                    listener.onSlideMenuClick();
                }
                break;

            //上一话
            case R.id.previous_comic:
                if (listener != null) {
                    listener.onPreviousComic();
                }
                break;

            //下一话
            case R.id.next_comic:
                if (listener != null) {
                    listener.onNextComic();
                }
                break;

            //page 设置
            case R.id.page_setting:
                // INVISIBLE counts as closed, so it opens. Either way, the brightness panel is
                // then hidden, which keeps at most one panel on screen.
                if (pageSettingLayout.getVisibility() == VISIBLE) {
                    pageSettingLayout.setVisibility(GONE);
                } else {
                    pageSettingLayout.setVisibility(VISIBLE);
                }

                if (brightnessLayout.getVisibility() != GONE) {
                    brightnessLayout.setVisibility(GONE);
                }
                break;

            //亮度设置
            case R.id.brightness_setting:
                // This mirrors the page-setting case: it toggles this panel and always hides the
                // other one.
                if (brightnessLayout.getVisibility() == VISIBLE) {
                    brightnessLayout.setVisibility(GONE);
                } else {
                    brightnessLayout.setVisibility(VISIBLE);
                }

                if (pageSettingLayout.getVisibility() != GONE) {
                    pageSettingLayout.setVisibility(GONE);
                }
                break;
        }
    }

    /**
     * onBrightnessChanged receives the raw progress and the bar's maximum. The toggle callbacks
     * carry no state, and the bar never flips its own selected flags, so the receiver must call
     * setPageMode or setPageClickChange to update them.
     */
    public interface OnComicBottomViewListener {
        void onBrightnessChanged(int progress, int max);

        void onPageModeToggle();

        void onPageClickToggle();

        void onSlideMenuClick();

        void onPreviousComic();

        void onNextComic();
    }

}
