/*
 * Supplies the pages of a swipeable image viewer, one page per ImageInfo, and picks an
 * animated-image view or a tiled large-image view for each item. Each created page keeps its views
 * and GIF player in a PageHolder stored by position, and destroyItem stops that player and drops
 * the holder. When the pager reports a new primary page, playOnlyPage plays the GIF on that page
 * and stops the GIFs on every other held page. Single taps from either view go to onViewTap, which
 * passes them on to the context. loadLargeImage can later reload a page from its cached local
 * file.
 */
package com.fenvidor.comic.ui.photo.preview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.chrisbanes.photoview.OnViewTapListener;
import com.fenvidor.comic.R;
import com.fenvidor.comic.util.FileUtils;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.comic.util.Utility;
import com.fenvidor.fresco.KKGifPlayer;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.fenvidor.library.ui.view.ninegrid.ImageInfo;
import com.fenvidor.library.util.log.Log;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ImagePreviewAdapter extends PagerAdapter implements OnViewTapListener {
    private static final String TAG = ImagePreviewAdapter.class.getSimpleName();
    private List<ImageInfo> imageInfos;
    private Context context;
    /**
     * Views and player of each page that is currently created, keyed by adapter position. Entries
     * are added in instantiateItem and removed in destroyItem.
     */
    private SparseArray<PageHolder> holders = new SparseArray<>();
    /**
     * Positions that loadLargeImage has switched to the cached local file, read back through
     * isDecoded. Nothing in this class removes entries, so a position stays marked after its page
     * is destroyed.
     */
    private SparseBooleanArray decodedPages = new SparseBooleanArray();
    private View.OnLongClickListener longClickListener;
    /**
     * Starts at -1 so that the first setPrimaryItem call, for any valid position, counts as a page
     * change and triggers playOnlyPage.
     */
    private int currentPosition = -1;
    private View currentView;
    /**
     * 自动播放动图的页码
     */
    private int autoPlayPosition;

    public ImagePreviewAdapter(Context context, List<ImageInfo> imageInfos) {
        this.imageInfos = imageInfos;
        this.context = context;
    }

    public void setLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * Only the page whose position equals this value gets the always-auto-play GIF policy when it
     * loads. The field defaults to 0, the first page.
     */
    public void setAutoPlayPosition(int autoPlayPosition) {
        this.autoPlayPosition = autoPlayPosition;
    }

    @Override
    public int getCount() {
        return Utility.size(imageInfos);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page's root view itself as the key object, so an identity
        // comparison is enough.
        return view == object;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // the view is being displayed
        currentView = (View) object;
        // setPrimaryItem can be called more than once for the same page. This check keeps GIF
        // playback from being restarted on every call.
        if (currentPosition != position) {
            currentPosition = position;
            // 播放当前页面
            playOnlyPage(position);
        }
    }

    public View getCurrentView() {
        return currentView;
    }

    public Drawable getPlaceholderDrawable() {
        return UIUtils.getDrawable(R.drawable.ic_common_placeholder_black);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A holder is reused only while one is still stored for this position. Otherwise the page
        // layout is inflated and the animated view gets a progress bar drawable. In both cases the
        // matching load method then refreshes the views for the current item.
        PageHolder holder = holders.get(position);
        if (holder == null) {
            holder = new PageHolder();
            holder.itemView = LayoutInflater.from(context).inflate(R.layout.item_photoview, container, false);
            holder.progressBar = (ProgressBar) holder.itemView.findViewById(R.id.pb);
            holder.largeImage = (SubsamplingScaleImageView) holder.itemView.findViewById(R.id.pv);
            holder.preImage = (ImageView) holder.itemView.findViewById(R.id.pre_image);
            holder.dynamicImage = (SimpleDraweeView) holder.itemView.findViewById(R.id.dynamic_image);
            ProgressBarDrawable progressBarDrawable = new ProgressBarDrawable();
            progressBarDrawable.setBackgroundColor(UIUtils.getColor(R.color.color_33FFFFFF));
            progressBarDrawable.setColor(UIUtils.getColor(R.color.color_FFFF00));
            holder.dynamicImage.getHierarchy().setProgressBarImage(progressBarDrawable);
            holders.put(position, holder);
        }
        ImageInfo item = imageInfos.get(position);
        if (item.isDynamic()) {
            // 加载动态图片
            loadDynamicImage(holder, item, position);
        } else {
            // 加载静态图片
            loadStaticImage(holder, item);
        }
        // The same root view is added to the container and returned, which is what
        // isViewFromObject relies on.
        container.addView(holder.itemView);
        return holder.itemView;
    }

    /**
     * Shows the page through the animated-image view and hides the large-image view. The thumbnail
     * URL serves as the preview while the full imageUrl loads. With autoPlayPosition 2, for
     * example, only the page at position 2 starts by itself; the other pages wait until
     * playOnlyPage plays them.
     */
    private void loadDynamicImage(final PageHolder holder, ImageInfo item, int position) {
        holder.largeImage.setVisibility(View.INVISIBLE);
        holder.dynamicImage.setVisibility(View.INVISIBLE);

        if (longClickListener != null) {
            holder.dynamicImage.setOnLongClickListener(longClickListener);
        }

        String url = item.getThumbnailUrl();
        Log.d(TAG, "loadDynamicImage, position: " + position);

        holder.dynamicImage.setVisibility(View.VISIBLE);
        KKGifPlayer.PlayPolicy playPolicy = position == autoPlayPosition ?
                KKGifPlayer.PlayPolicy.Auto_Always : KKGifPlayer.PlayPolicy.Not_Auto;
        KKGifPlayer gifPlayer = KKGifPlayer.with(context).load(item.imageUrl)
                .playPolicy(playPolicy)
                .thumb(url).into(holder.dynamicImage);
        // If a reused holder already has a player, that player is kept, and it is the one
        // playOnlyPage and destroyItem control. The new player is stored only when the holder had
        // none.
        if (holder.gifPlayer == null) {
            holder.gifPlayer = gifPlayer;
        }
        // The touch listener feeds every event to this detector. Only confirmed single taps reach
        // onViewTap, so a double tap is not reported as a tap.
        final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onViewTap(holder.dynamicImage, e.getX(), e.getY());
                return true;
            }
        });
        holder.dynamicImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });
    }

    /**
     * Shows the page through the tiled large-image view with a small preview underneath, and stops
     * and drops any GIF player left in a reused holder. If the image's cached file is readable,
     * the compat decoders are set up and the view loads the cached JPG path. Otherwise the Picasso
     * decoders are set up and the view loads imageUrl directly.
     */
    private void loadStaticImage(final PageHolder holder, ImageInfo item) {
        holder.dynamicImage.setVisibility(View.INVISIBLE);
        holder.largeImage.setVisibility(View.VISIBLE);
        holder.preImage.setVisibility(View.VISIBLE);
        if (holder.gifPlayer != null) {
            holder.gifPlayer.stop();
            holder.gifPlayer = null;
        }

        if (longClickListener != null) {
            holder.largeImage.setOnLongClickListener(longClickListener);
        }

        String originalPath = item.imageUrl;
        if (FileUtils.isCachedImageReadable(originalPath)) {
            DecoderHelper.setupCompatDecoders(holder.largeImage, context, originalPath);
            originalPath = FileUtils.getOriginalJpgPath(originalPath);
        } else {
            DecoderHelper.setupPicassoDecoders(holder.largeImage, context, originalPath);
        }

        String thumbImageUrl = item.getThumbnailUrl();
        // Final copy of the chosen path, which the Picasso callback below must capture.
        final String originalpath = originalPath;
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.largeImage.setDoubleTapZoomScale(1.6f);
        holder.largeImage.setOrientation(-1);
        holder.largeImage.setParallelLoadingEnabled(true);
        holder.largeImage.setMinimumTileDpi(160);
        holder.largeImage.setMaxTileSize(4069, 4069);
        holder.largeImage.setMinimumScaleType(1);
        final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // 图片就绪后才响应单击
                if (holder.largeImage.isReady()) {
                    onViewTap(holder.largeImage, e.getX(), e.getY());
                }
                return true;
            }
        });
        holder.largeImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });

        // Hides the spinner on any load error. Once the full image is loaded it also hides the
        // preview image. Only a failure of the full image shows the network-unavailable toast.
        holder.largeImage.setOnImageEventListener(new SubsamplingScaleImageView.DefaultOnImageEventListener() {
            @Override
            public void onReady() {

            }

            @Override
            public void onImageLoaded() {
                holder.progressBar.setVisibility(View.GONE);
                holder.preImage.setVisibility(View.GONE);
            }

            @Override
            public void onPreviewLoadError(Exception e) {
                holder.progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onImageLoadError(Exception e) {
                holder.progressBar.setVisibility(View.GONE);
                UIUtils.showToast(R.string.network_disable, 0);
            }

            @Override
            public void onPreviewReleased() {

            }

            @Override
            public void onTileLoadError(Exception e) {
                holder.progressBar.setVisibility(View.GONE);
            }
        });
        // With a thumbnail URL, the full image is set only after the thumbnail attempt ends,
        // whether it succeeds or fails, so the preview appears first. The thumbnail comes from
        // Picasso's cache only, because of the offline policy, and is scaled to fit a 150dp square
        // at high priority. Without a thumbnail URL the full image is set at once.
        if (TextUtils.isEmpty(thumbImageUrl)) {
            holder.largeImage.setImage(ImageSource.uri(originalPath));
        } else {
            Picasso.with(context).load(thumbImageUrl).networkPolicy(NetworkPolicy.OFFLINE)
                    .resize(UIUtils.getDimensionPixelSize(R.dimen.dimens_150dp), UIUtils.getDimensionPixelSize(R.dimen.dimens_150dp)).centerInside().priority(Picasso.Priority.HIGH)
                    .into(holder.preImage, new Callback() {
                        @Override
                        public void onSuccess() {
                            holder.largeImage.setImage(ImageSource.uri(originalpath));
                        }

                        @Override
                        public void onError() {
                            holder.largeImage.setImage(ImageSource.uri(originalpath));
                        }
                    });
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Stops this page's GIF before the holder is dropped, so a destroyed page does not keep
        // playing. A page created again later gets a new holder.
        container.removeView((View) object);
        final PageHolder holder = holders.get(position);
        if (holder != null && holder.gifPlayer != null) {
            holder.gifPlayer.stop();
            holder.gifPlayer = null;
        }
        holders.remove(position);
    }

    /**
     * Returns false for any position never passed to loadLargeImage, because SparseBooleanArray
     * returns false for missing keys.
     */
    public boolean isDecoded(int position) {
        return decodedPages.get(position);
    }

    /**
     * Reloads a page's large image from the cached local file. It does nothing unless the page's
     * holder exists and the cache is readable. It marks the position decoded before loading and
     * installs a listener that, unlike the one in loadStaticImage, shows no toast on failure. The
     * position must be a valid list index, because the item is fetched before the holder check.
     */
    public void loadLargeImage(int position) {
        final PageHolder holder = holders.get(position);
        final String originalPath = imageInfos.get(
                position).imageUrl;
        if (holder != null && FileUtils.isCachedImageReadable(originalPath)) {
            decodedPages.put(position, true);
            // The decoders are given the original path while the image source gets the cached JPG
            // path, the same split as in loadStaticImage.
            final String originalpath = FileUtils.getOriginalJpgPath(originalPath);
            DecoderHelper.setupCompatDecoders(holder.largeImage, context, originalPath);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.largeImage.setOnImageEventListener(new SubsamplingScaleImageView.DefaultOnImageEventListener() {
                @Override
                public void onReady() {
                    Log.i(TAG, "onReady ");
                }

                @Override
                public void onImageLoaded() {
                    holder.progressBar.setVisibility(View.GONE);
                    holder.preImage.setVisibility(View.GONE);
                }

                @Override
                public void onPreviewLoadError(Exception e) {
                    holder.progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onImageLoadError(Exception e) {
                    holder.progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onPreviewReleased() {

                }
                @Override
                public void onTileLoadError(Exception e) {
                    holder.progressBar.setVisibility(View.GONE);
                }
            });
            holder.largeImage.setImage(ImageSource.uri(originalpath));
        }
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        // Taps are dropped when the context does not implement OnViewTapListener.
        if (context instanceof OnViewTapListener) {
            ((OnViewTapListener) context).onViewTap(view, x, y);
        }
    }

    /**
     * 播放某一页的GIF
     * @param position
     */
    public void playOnlyPage(int position) {
        // Does nothing until setPrimaryItem has stored a current view. Every position below
        // getCount is checked, but only pages that still hold a GIF player are affected: the
        // selected page is started if idle and the others are stopped if playing. Static pages
        // have no player and are skipped.
        if (currentView != null && holders != null) {
            for (int i = 0; i < getCount(); i++) {
                PageHolder holder = holders.get(i);
                if (holder != null && holder.gifPlayer != null) {
                    if (position == i) {
                        Log.d(TAG, " onPageSelected play " + i);
                        if (!holder.gifPlayer.isPlaying()) {
                            holder.gifPlayer.play();
                        }
                    } else {
                        Log.d(TAG, " onPageSelected stop " + i);
                        if (holder.gifPlayer.isPlaying()) {
                            holder.gifPlayer.stop();
                        }
                    }
                }
            }
        }
    }

    /**
     * Views of one page plus its GIF player. gifPlayer is null for static pages and after
     * destroyItem or loadStaticImage stops it.
     */
    private static class PageHolder {
        View itemView;
        ProgressBar progressBar;
        SubsamplingScaleImageView largeImage;
        ImageView preImage;
        SimpleDraweeView dynamicImage;
        KKGifPlayer gifPlayer;
    }
}
