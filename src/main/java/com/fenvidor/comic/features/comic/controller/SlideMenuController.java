/*
 * Shows the chapter list for the current topic as a ComicSlideMenu that slides in from the right
 * over the activity content. The menu view lives in the android.R.id.content container and is
 * found again by menuTag, so one view is created on the first showMenu and reused afterwards. Its
 * visibility is the state isMenuShowing reports. As the adapter's listener this controller loads
 * the tapped comic and marks comics already read; as the menu's listener it hides the menu on
 * close.
 */
package com.fenvidor.comic.features.comic.controller;

import android.animation.Animator;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenvidor.comic.features.comic.detail.ComicDetailActivity;
import com.fenvidor.comic.rest.model.ComicContent;
import com.fenvidor.comic.ui.adapter.comic.SlideMenuAdapter;
import com.fenvidor.comic.ui.animation.AnimatorUtils;
import com.fenvidor.comic.ui.view.comic.ComicSlideMenu;
import com.fenvidor.comic.util.SafelyViewHelper;

/**
 * 加载Slide菜单
 */
public class SlideMenuController implements SlideMenuAdapter.OnSlideMenuAdapterListener,
        ComicSlideMenu.OnComicSlideMenuListener {
    /**
     * The tag is the only link to the menu view; findViewWithTag matches it with equals.
     */
    private final String menuTag = "SlideMenuController_menu_tag";
    private ComicDetailActivity activity;
    private SlideMenuAdapter menuAdapter;

    public SlideMenuController(ComicDetailActivity activity) {
        this.activity = activity;
    }

    public void toggleMenu() {
        if (isMenuShowing()) {
            hideMenu();
        } else {
            showMenu();
        }
    }

    public void showMenu() {
        if (activity.comicController.response == null) {
            return;
        }
        ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        View view = contentView.findViewWithTag(menuTag);
        boolean hadMenu = (view instanceof ComicSlideMenu);
        if (menuAdapter == null) {
            menuAdapter = new SlideMenuAdapter();
            menuAdapter.setListener(this);
        }

        // own is true whenever the response has a comic, and only then is the current comic id
        // marked in the adapter.
        boolean own = false;
        if (activity.comicController.response.getComic() != null) {
            own = true;
        }
        if (own) {
            menuAdapter.setCurrentId(activity.comicController.response.getComicId());
        }
        // Items are set again on every show, so the list follows the latest response.
        menuAdapter.setItems(activity.comicController.response.getContents());
        ComicSlideMenu menu;
        // A reused view gets the new items through notifyDataSetChanged; title, listener and
        // adapter are set only when the view is first created.
        if (hadMenu) {
            menu = (ComicSlideMenu) view;
            menu.setVisibility(View.VISIBLE);
            menuAdapter.notifyDataSetChanged();
        } else {
            menu = new ComicSlideMenu(activity);
            menu.setTag(menuTag);
            menu.setOnListener(this);
            menu.setTitle(activity.comicController.response.getTopicTile());
            menu.setAdapter(menuAdapter);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.RIGHT;
            contentView.addView(menu, lp);
        }
        // 放在屏幕外
        SafelyViewHelper.setTranslationX(menu, activity.screenWidth);
        // New and reused menus alike are first placed one screen width to the right, so every show
        // slides in from the edge to 0.
        AnimatorUtils.animateTranslationX(menu, 0, null);
    }

    public void hideMenu() {
        ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        final View view = contentView.findViewWithTag(menuTag);
        if (view instanceof ComicSlideMenu) {
            AnimatorUtils.animateTranslationX(view, activity.screenWidth, new AnimatorUtils.SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Visibility becomes GONE only when the slide-out ends, so isMenuShowing stays
                    // true during the animation.
                    view.setVisibility(View.GONE);
                }
            });
        }
    }

    public boolean isMenuShowing() {
        ComicSlideMenu menu = findMenu();
        return menu != null && menu.getVisibility() == View.VISIBLE;
    }

    private ComicSlideMenu findMenu() {
        ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        View view = contentView.findViewWithTag(menuTag);
        if (view instanceof ComicSlideMenu) {
            return (ComicSlideMenu) view;
        }
        return null;
    }

    @Override
    public void onItemClick(int position, ComicContent content) {
        // 加载漫画
        hideMenu();
        activity.comicController.loadComicById(content.getId());
    }

    public void reset() {

    }

    @Override
    public void onClose() {
        hideMenu();
    }

    /**
     * A comic counts as selected if either the read progress controller or the current response
     * reports it as read.
     */
    @Override
    public boolean isItemSelected(long comicId) {
        // 是否阅读过
        return activity.readProgressController.isRead(comicId)
                || (activity.comicController.response != null
                && activity.comicController.response.hasRead(comicId));
    }

}
