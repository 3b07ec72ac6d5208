/*
 * Shows a chapter's images in a RecyclerView, optionally framed by a header row at the top and
 * bottom, and preloads images by list position. The chapter response set through setDetailResponse
 * drives the item count, the view types and the image lookup; until it is set the list is empty.
 * With headers on, list positions run one ahead of image indices, so getImageAt and loadImage both
 * subtract one, and loadImage skips the two header positions. loadedImages records each image
 * index already requested, so repeated calls for the same position do not request it again.
 */
package com.fenvidor.comic.ui.adapter.comic;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.ViewGroup;

import com.fenvidor.comic.R;
import com.fenvidor.comic.features.comic.detail.ComicDetailImageUtils;
import com.fenvidor.comic.rest.api.ComicDetailResponse;
import com.fenvidor.comic.rest.model.ComicImage;
import com.fenvidor.comic.ui.holder.BaseViewHolder;
import com.fenvidor.comic.ui.holder.comic.ComicDetailImageHolder;
import com.fenvidor.comic.ui.holder.comic.GeneralHeaderViewHolder;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.library.util.log.Log;

/**
 * 漫画详情预加载adapter
 */

public class ComicDetailAdapter extends RecyclerView.Adapter {
    // 用来记录已加载过的图片，不然rv来回滑动的话，图片会被重复加载
    public SparseBooleanArray loadedImages = new SparseBooleanArray();
    /**
     * Passed to image loading as disk-cache-only; the reader sets it while it shows its stored copy
     * of the chapter. Changing it does not reload images already marked in loadedImages.
     */
    public boolean useOriginalImages;
    /**
     * Header heights in pixels, read once in the constructor: the top header uses toolbarHeight
     * and the bottom one settingToolHeight, as chosen in onBindViewHolder.
     */
    private final int toolbarHeight;
    private final int settingToolHeight;
    /**
     * Taken from the parent of the first holder created and later passed to image loading, so it
     * stays null until onCreateViewHolder has run once.
     */
    private Context context;
    private ComicDetailResponse detailResponse;
    private boolean hasHeader;

    public ComicDetailAdapter(boolean hasHeader) {
        this.hasHeader = hasHeader;
        toolbarHeight = UIUtils.getDimensionPixelSize(R.dimen.toolbar_height);
        settingToolHeight = UIUtils.getDimensionPixelSize(R.dimen.comic_setting_tool_height);
    }

    public void setDetailResponse(ComicDetailResponse response) {
        detailResponse = response;
    }

    // 是否不同的漫画
    public boolean isDifferentResponse(ComicDetailResponse other) {
        // With no response stored yet, any response counts as a different comic; otherwise the
        // decision is left to isDifferentToken.
        return detailResponse == null || detailResponse.isDifferentToken(other);
    }

    public boolean getHasHeader() {
        return hasHeader;
    }

    public boolean isTraditional() {
        return detailResponse != null && detailResponse.isTraditionalComic();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
        }
        // View type 0 is a header and 1 an image, matching getItemViewType; any other type matches
        // no case and leaves holder null.
        BaseViewHolder holder = null;
        switch (viewType) {
            case 0:
                GeneralHeaderViewHolder headerViewHolder = GeneralHeaderViewHolder.create(parent);
                headerViewHolder.itemView.setBackgroundColor(Color.BLACK);
                holder = headerViewHolder;
                break;
            case 1:
                holder = ComicDetailImageHolder.create(this, parent);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BaseViewHolder) {
            if (hasHeader && (holder instanceof GeneralHeaderViewHolder)) {
                GeneralHeaderViewHolder headerViewHolder = (GeneralHeaderViewHolder) holder;
                // Position 0 is the top header, so any other header position is the bottom one;
                // with 10 images, position 11 gets settingToolHeight.
                int height = (position == 0 ? toolbarHeight : settingToolHeight);
                headerViewHolder.setHeight(height);
            } else {
                ((BaseViewHolder) holder).bind(position);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With headers and 3 images the count is 5, so positions 0 and 4 are headers and 1 to 3
        // are images; without headers every position is type 1.
        return hasHeader && (position == 0 || position == getItemCount() - 1) ? 0 : 1;
    }

    // 获取某个position对应的ComicImage
    public ComicImage getImageAt(int index) {
        ComicImage image = null;
        if (detailResponse != null) {
            if (hasHeader) {
                // Converts a list position to an image index: position 1 becomes image 0 because
                // the top header holds position 0.
                index--;
            }
            image = detailResponse.getImage(index);
        }
        return image;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if (detailResponse != null) {
            int imageCount = detailResponse.getImageCount();
            // A response with no images gives zero rows, so the headers never show on their own.
            if (imageCount > 0) {
                count = hasHeader ? imageCount + 2 : imageCount; // 加上头尾的两个header
            }
        }
        return count;
    }

    // 加载一个图片
    public void loadImage(int totalComicCount, int realPos) {
        if (detailResponse != null) {
            if (hasHeader) {
                // 过滤掉头尾两个header的position
                if (realPos == 0 || realPos == getItemCount() - 1) {
                    return;
                }
                realPos--;
            }
            if (Log.isEnabled()) {
                Log.log("ComicDetailAdapter", "totalCount: ", totalComicCount, ", realPos: ", realPos);
            }
            // 检查下是否已经加载过
            if (!loadedImages.get(realPos)) {
                ComicImage image = detailResponse.getImage(realPos);
                if (image != null) {
                    loadedImages.put(realPos, true);
                    ComicDetailImageUtils.loadImage(context, image, useOriginalImages, null,
                            0, null);
                }
            }

        }
    }
}
