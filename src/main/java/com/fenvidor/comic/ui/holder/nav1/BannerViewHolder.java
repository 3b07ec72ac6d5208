/*
 * Shows an auto-turning carousel of banners for one nav1 module. bind copies the module's banners
 * into the list handed to the carousel at construction and then refreshes it. Item clicks route to
 * the banner's target through Router, and each selected page records an exposure event. The module
 * from the last bind is kept so the click and page callbacks can look up a banner by its position.
 */
package com.fenvidor.comic.ui.holder.nav1;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.fenvidor.comic.R;
import com.fenvidor.comic.launch.Router;
import com.fenvidor.comic.rest.model.ActionModule;
import com.fenvidor.comic.rest.model.Banner;
import com.fenvidor.comic.ui.adapter.nav1.Nav1Adapter;
import com.fenvidor.comic.ui.view.banner.BannerItemHolder;
import com.fenvidor.comic.util.Utility;
import com.fenvidor.comic.util.ViewHolderUtils;
import com.fenvidor.library.tracker.entity.BannerExposureModel;
import com.fenvidor.library.ui.banner.CBViewHolderCreator;
import com.fenvidor.library.ui.banner.ConvenientBanner;
import com.fenvidor.library.ui.banner.Holder;
import com.fenvidor.library.ui.banner.OnItemClickListener;
import com.fenvidor.library.ui.banner.OnPageChangeListener;
import com.fenvidor.library.util.log.Log;

import java.util.ArrayList;
import java.util.List;

public class BannerViewHolder extends BaseNav1ViewHolder implements OnItemClickListener, OnPageChangeListener {

    public static BannerViewHolder create(Nav1Adapter adapter, ViewGroup parent) {
        return new BannerViewHolder(adapter, ViewHolderUtils.inflateView(parent, R.layout.layout_banner));
    }

    private ActionModule module;
    private ConvenientBanner carousel;
    /**
     * Passed to setPages once in the constructor; after that, bind only refills it in place and
     * never reassigns it.
     */
    private List<Banner> banners = new ArrayList<>();

    public BannerViewHolder(Nav1Adapter adapter, View itemView) {
        super(adapter, itemView);
        carousel = (ConvenientBanner) itemView.findViewById(R.id.banner);
        // Pages are built from item_banner and wrapped in BannerItemHolder. The indicator uses the
        // plain and focus drawables, aligned right, and turning starts as soon as the holder
        // exists, before any data is bound.
        carousel.setPages(new CBViewHolderCreator() {
            @Override
            public Holder createHolder(View itemView) {
                return new BannerItemHolder(itemView);
            }

            @Override
            public int getLayoutId() {
                return R.layout.item_banner;
            }
        }, banners).setPageIndicator(new int[]{R.drawable.bg_banner_indicator, R.drawable.bg_banner_indicator_focus
        }).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT).setOnPageChangeListener((OnPageChangeListener) this)
                .setOnItemClickListener((OnItemClickListener) this).startTurning();
    }

    @Override
    public void bind(int position) {
        module = adapter.getModule(position);
        if (module != null) {
            // Clearing first keeps banners from a previously bound module from lingering when this
            // holder is recycled.
            banners.clear();
            Utility.addAll(banners, module.getBanners());
            carousel.notifyDataSetChanged();
            if (Log.isEnabled()) {
                log(getClass().getSimpleName(), ", position: ", position, ", itemType: ", module.getItemType(), ", title: ", module.getTitleSafely());
            }
        } else {
            if (Log.isEnabled()) {
                log(getClass().getSimpleName(), ", position: ", position, ", no data");
            }
        }
    }

    @Override
    public void onItemClick(int position) {
        if (module != null) {
            // The banner is looked up by position in the module's list; when getOrNull gives null,
            // the click does nothing.
            Banner banner = Utility.getOrNull(module.getBanners(), position);
            if (banner != null) {
                Router.of(banner.getActionType()).setTargetId(banner.getTargetId())
                        .setRouterData(banner.getValidRouterData()).launch(itemView.getContext());
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView parent, int dx, int dy) {
    }

    @Override
    public void onScrollStateChanged(RecyclerView parent, int newState) {
    }

    @Override
    public void onPageSelected(int position) {
        if (module != null) {
            // Each selected page is tracked with the banner's target title and its position as the
            // order number.
            Banner banner = Utility.getOrNull(module.getBanners(), position);
            if (banner != null){
                BannerExposureModel.create().triggerPage("CarefullyChosenPage")
                        .contentName(banner.getTargetTitle())    //内容名称
                        .triggerOrderNumber(position).track();
            }
        }
    }
}
