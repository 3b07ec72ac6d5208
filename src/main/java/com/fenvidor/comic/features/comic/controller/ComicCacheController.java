/*
 * Starts a one-time prefetch of the next chapter's first images once the reader reaches 90% of the
 * current chapter. onPageChanged is called from ComicController.updatePosition and tests the
 * threshold. It then calls cacheNextComic, which fetches the next chapter's detail and loads up to
 * five of its images. hasMatched stays true after the first match, hasCompleted is false while a
 * request is pending, and reset clears both for a new chapter.
 */
package com.fenvidor.comic.features.comic.controller;

import com.fenvidor.comic.features.comic.detail.ComicDetailActivity;
import com.fenvidor.comic.features.comic.detail.ComicDetailImageUtils;
import com.fenvidor.comic.rest.APIRestClient;
import com.fenvidor.comic.rest.SimpleCallback;
import com.fenvidor.comic.rest.api.ComicDetailResponse;
import com.fenvidor.comic.rest.model.ComicImage;
import com.fenvidor.library.util.log.Log;

/**
 * <pre>
 *  cache the first images of the next comic once the reader reaches
 *  the last 10% of the current comic chapter.
 * </pre>
 *
 */
public class ComicCacheController {

    /**
     * 最后的10%，不再加载
     */
    private boolean hasMatched;
    /**
     * False only from sending the detail request until the callback's first loading change;
     * onPageChanged ignores pages in the meantime.
     */
    private boolean hasCompleted = true;

    private ComicDetailActivity activity;

    public ComicCacheController(ComicDetailActivity activity) {
        this.activity = activity;
    }

    public void onPageChanged(boolean isVerticalMode, int position) {
        if (!hasMatched && hasCompleted) {
            // Horizontal positions are zero-based, so one is added to count the page being shown;
            // vertical positions are used as they are, matching how updatePosition stores
            // position.
            int realPos = isVerticalMode ? position : position + 1;
            if (Log.isEnabled()) Log.debug(getClass().getSimpleName(), "realPos: ", realPos);
            // Integer test for realPos >= 90% of the image count: with 20 images, horizontal
            // position 17 gives realPos 18 and 180 >= 180 matches, while vertical position 17
            // gives 170 and does not. With no response the count is 0, so any non-negative page
            // matches.
            hasMatched = realPos * 10 >= activity.comicController.getImageCount() * 9;
            if (hasMatched) {
                long nextId = activity.comicController.getNextComicId();
                cacheNextComic(nextId);
                if (Log.isEnabled()) Log.debug(getClass().getSimpleName(), "加载，comicId: ", nextId);
            }
        } else {
            if (Log.isEnabled()) Log.debug(getClass().getSimpleName(), "阻止加载，hasMatched: ",
                    hasMatched, ", hasCompleted: ", hasCompleted);
        }

    }

    private void cacheNextComic(long comicId) {
        // No next chapter: hasCompleted stays true but hasMatched remains set, so nothing is
        // retried before reset.
        if (comicId <= 0) {
            if (Log.isEnabled()) Log.debug(getClass().getSimpleName(), "cacheNextComicImages，comicId: ", comicId);
            return;
        }
        hasCompleted = false;
        APIRestClient.getInstance().getComicDetail(comicId, new SimpleCallback<ComicDetailResponse>(this.activity) {
            @Override
            protected void onLoadingChanged(boolean isLoading) {
                // Set back to true on any loading change, whatever isLoading says.
                hasCompleted = true;
                if (Log.isEnabled()) Log.info(getClass().getSimpleName(), "onCompleted");
            }

            @Override
            protected void onSuccess(ComicDetailResponse response) {
                int imageCount = response.getImageCount();
                if (imageCount <= 0) {
                    if (Log.isEnabled()) Log.debug(getClass().getSimpleName(), "onSuccess, imageCount: ", imageCount);
                    return;
                }

                // Caps the prefetch at five images; null entries are skipped, not replaced.
                int finalCount = imageCount > 5 ? 5 : imageCount;
                for (int i = 0; i < finalCount; i++) {
                    ComicImage image = response.getImage(i);
                    if (image != null) {
                        ComicDetailImageUtils.loadImage(activity, image, false, null, 0, null);
                    }
                }
                if (Log.isEnabled()) Log.debug(getClass().getSimpleName(), "onSuccess, 执行完毕");
            }
        });
    }

    /**
     * 重置预加载状态
     */
    public void reset() {
        hasCompleted = true;
        hasMatched = false;
    }
}
