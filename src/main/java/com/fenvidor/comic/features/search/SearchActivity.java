/*
 * Runs the search screen: a search bar above a container that shows either the
 * recommend-and-history fragment or the result fragment. Typing non-blank text starts a fresh
 * search and shows results, and clearing the text goes back to recommendations. SearchController
 * does the loading; its callbacks post SearchEvent messages on the EventBus, and onEvent handles
 * them on the main thread by pushing the controller's shared entity or result list into the
 * matching fragment. The bus registration is made in onCreate and undone in onDestroy.
 */
package com.fenvidor.comic.features.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenvidor.comic.R;
import com.fenvidor.comic.eventbus.SearchEvent;
import com.fenvidor.comic.features.tracker.TrackRouterManger;
import com.fenvidor.comic.launch.LaunchSearchActivity;
import com.fenvidor.comic.ui.GestureBaseActivity;
import com.fenvidor.comic.ui.animation.ActivityAnimation;
import com.fenvidor.comic.ui.fragment.SearchRecommendAndHistoryFragment;
import com.fenvidor.comic.ui.fragment.SearchResultFragment;
import com.fenvidor.comic.util.FragmentUtils;
import com.fenvidor.comic.util.SysUtils;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.comic.util.Utility;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchActivity extends GestureBaseActivity implements View.OnClickListener, View.OnKeyListener {

    public static final String TAG = SearchActivity.class.getSimpleName();

    //搜索入口界面元素
    @BindView(R.id.search_bar_cancel)
    TextView mCancelBtn;
    @BindView(R.id.ic_search_searchbar_del)
    ImageView mSearchBarDel;
    @BindView(R.id.search_input)
    EditText mInputEdt;
    @BindView(R.id.status_bar_holder)
    View mStatusBarHolder;

    private LaunchSearchActivity launchInfo;

    //推荐列表和搜索历史(0)，搜索结果(1)
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private SearchController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_old_search);
        ButterKnife.bind(this);
        // Registration comes before initFragments starts the first load, so events posted by that
        // load are delivered here.
        EventBus.getDefault().register(this);

        TrackRouterManger.getInstance().navigateTo(13);

        //初始化搜索栏
        initSearchBar();
        //初始化搜索栏事件监听
        initListeners();

        //初始化搜索栏Fragment
        initFragments();
    }

    private void initSearchBar() {
        UIUtils.setTranslucentStatusBar(this);
        UIUtils.setViewHeight(mStatusBarHolder, SysUtils.getStatusBarHeight(this), findViewById(R.id.activity_old_search));
        String hint = getResources().getString(R.string.search_hint);
        mInputEdt.setHint(hint);
        mInputEdt.requestFocus();
    }

    private void initListeners() {
        mCancelBtn.setOnClickListener(this);
        mSearchBarDel.setOnClickListener(this);
        mInputEdt.setOnKeyListener(this);
        // Returning true swallows the keyboard search action. That happens only when the trimmed
        // input is empty and the hint is still the default search hint; every other case returns
        // false and default handling goes on.
        mInputEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //判断是否是搜索键
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //这里认为用户输入空时，是无法执行搜索操作的，即使点击键盘上的搜索按钮也无济于事
                    if (TextUtils.isEmpty(mInputEdt.getText().toString().trim())) {
                        // 只有在EditText没有内容的时候，才忽略键盘上的搜索按钮事件
                        if (TextUtils.equals(mInputEdt.getHint().toString().trim(), getString(R.string.search_hint))) {
                            //输入为空且hint为默认提示，忽略该事件
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        mInputEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Runs on every edit, so each keystroke that leaves non-blank text clears the previous
            // results and starts a new search from the first page. Text made only of whitespace
            // counts as empty.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //控制下面控件的显示
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    if (mSearchBarDel.getVisibility() != View.VISIBLE) {
                        mSearchBarDel.setVisibility(View.VISIBLE);
                    }
                    showSearchResult();
                } else {
                    if (mSearchBarDel.getVisibility() != View.GONE) {
                        mSearchBarDel.setVisibility(View.GONE);
                    }
                    // false keeps the history and hot words already loaded; only the first show in
                    // initFragments reloads them.
                    showRecommendFragment(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * fragments must hold the recommend fragment at index 0 and the result fragment at index 1,
     * because showOnlyFragment and both getters pick them by those indexes. The controller must
     * exist before showRecommendFragment(true) calls loadData(0). The text watcher added earlier
     * also uses the controller, so the text must not change before this runs.
     */
    private void initFragments() {
        launchInfo = (LaunchSearchActivity) LaunchSearchActivity.fromIntent(getIntent());
        controller = new SearchController(this);

        SearchRecommendAndHistoryFragment recommendFragment = new SearchRecommendAndHistoryFragment();
        SearchResultFragment resultFragment = new SearchResultFragment();
        fragments.add(recommendFragment);
        fragments.add(resultFragment);

        showRecommendFragment(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean success = false;
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                success = true;
                break;

            default:
                success = false;
                break;
        }

        return success;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_bar_cancel:
                finish();
                break;
            case R.id.ic_search_searchbar_del:
                mInputEdt.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled = false;
        //监测键盘输入中是否是回车键
        if (keyCode == KeyEvent.KEYCODE_ENTER && v.getId() == R.id.search_input) {
            String keyWord = getKeyword();
            SearchController.saveSearchHistory(keyWord);
            SysUtils.hideSoftInputForActivity(SearchActivity.this);
            handled = true;
        }

        return handled;
    }


    /**
     * 拦截Touch事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        boolean handled = false;
        // A press outside the focused EditText hides the keyboard first, then the event is
        // dispatched normally so the touched view still receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (UIUtils.isTouchOutsideEditText(getCurrentFocus(), ev)) {
                SysUtils.hideSoftInput(getApplicationContext(), mInputEdt);
            }
            //不进行事件拦截
            handled = super.dispatchTouchEvent(ev);
        } else {
            // Other actions bypass the superclass dispatchTouchEvent and go straight to the
            // window's view tree, falling back to onTouchEvent when no view consumes them.
            handled = getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
        }

        return handled;
    }

    //搜索框取值
    public String getKeyword() {
        // Never returns null: an unbound input yields the empty string. Trimming matches the
        // keyword compared in the controller's stale-response check.
        return mInputEdt != null ? mInputEdt.getText().toString().trim() : "";
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void finish() {
        // The fade transition is used only when the launch info reports an all scope; otherwise
        // the default exit animation stays. launchInfo is read here, so finish must not run before
        // initFragments has set it.
        super.finish();
        if (launchInfo.isScopeAll()) {
            overridePendingTransition(ActivityAnimation.FADE.enterAnim, ActivityAnimation.FADE.exitAnim);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SearchEvent event) {
        switch (event.getSource()) {
            //添加了搜索记录，刷新搜索记录列表
            case "refresh_history": {
                controller.loadData(3);
            }
            break;
            case "delete_history_item": {
                if (event.isPageValid() && !event.isKeywordEmpty()) {
                    // Tag 2 is the only tag for which deleteHistoryItem deletes; the event's page
                    // is used as the keyword's position in the history texts.
                    HotWordAndHistoryEntity entity = controller.deleteHistoryItem(2, event.getKeyword(), event.getPage());
                    getRecommendFragment().updateEntity(entity);
                }
            }
            break;

            case "clear_history": {
                // Tag 1 clears the in-memory history and returns the entity directly, so the
                // fragment is updated at once without waiting for an event.
                HotWordAndHistoryEntity entity = controller.loadData(1);
                getRecommendFragment().updateEntity(entity);
            }
            break;

            case "get_hot_word": {
                controller.loadData(4);
            }
            break;

            case "refresh_recommend_and_history_view": {
                HotWordAndHistoryEntity entity = controller.getHistoryEntity();
                getRecommendFragment().updateEntity(entity);
            }
            break;

            case "set_search_text": {
                if (!event.isKeywordEmpty()) {
                    // setText fires the text watcher, which switches to results and searches for
                    // this keyword; the selection at the keyword's length puts the cursor at the
                    // end.
                    mInputEdt.setText(event.getKeyword());
                    mInputEdt.setSelection(event.getKeywordLength());
                }
            }
            break;

            case "refresh_search_result": {
                getResultFragment().setSearchResults(controller.getSearchResults());
            }
            break;

            case "add_more_search_result": {
                // Fetches the next page for the current keyword. The controller keeps the page
                // offset and appends to the same result list, then posts refresh_search_result.
                controller.searchTopics(getKeyword());
            }
            break;

            default:
                break;
        }
    }

    //展示推荐或搜索历史
    public void showRecommendFragment(boolean historyChanged) {
        // loadData(0) reloads history and hot words only when asked; the fragment is switched
        // either way.
        if (historyChanged) {
            controller.loadData(0);
        }
        FragmentUtils.showOnlyFragment(getSupportFragmentManager(),
                R.id.content_main, fragments, 0);
    }

    //展示当前关键字的搜索结果
    public void showSearchResult() {
        // Clearing first resets the page offset to 0, so results for the new keyword are not
        // appended to those of the old one.
        controller.clearSearchResults();
        controller.searchTopics(getKeyword());
        FragmentUtils.showOnlyFragment(getSupportFragmentManager(),
                R.id.content_main, fragments, 1);
    }

    private SearchRecommendAndHistoryFragment getRecommendFragment() {
        SearchRecommendAndHistoryFragment fragment;
        // A non-empty list is assumed to hold this fragment at index 0, and the cast fails if
        // another type sits there. Only an empty list gets a new instance, put first.
        if (!Utility.isEmpty(fragments)) {
            fragment = (SearchRecommendAndHistoryFragment) Utility.getOrNull(fragments, 0);
        } else {
            fragment = SearchRecommendAndHistoryFragment.newInstance();
            fragments.add(0, fragment);
        }
        return fragment;
    }

    private SearchResultFragment getResultFragment() {
        SearchResultFragment fragment;
        if (!Utility.isEmpty(fragments)) {
            // Relies on the result fragment sitting at index 1, where initFragments places it.
            fragment = (SearchResultFragment) Utility.getOrNull(fragments, 1);
        } else {
            fragment = SearchResultFragment.newInstance();
            fragments.add(1, fragment);
        }
        return fragment;
    }

}
