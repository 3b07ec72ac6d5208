/*
 * Shows up to four banner images from the module at a list position and sends a tap on one of them
 * to that banner's target. bind stores the module in a field that onClick reads later, so a tap
 * acts on whatever was last bound. Image slots one to four match banner indexes 0 to 3, both when
 * binding and when clicking. While no module is bound, taps do nothing.
 */
package com.fenvidor.comic.ui.holder.nav1;

import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvidor.comic.R;
import com.fenvidor.comic.launch.Router;
import com.fenvidor.comic.manager.TreatedImageLoader;
import com.fenvidor.comic.rest.model.ActionModule;
import com.fenvidor.comic.rest.model.Banner;
import com.fenvidor.comic.ui.adapter.nav1.Nav1Adapter;
import com.fenvidor.comic.util.Utility;
import com.fenvidor.comic.util.ViewHolderUtils;
import com.fenvidor.library.tracker.entity.ClickFourModuleModel;
import com.fenvidor.library.util.log.Log;

import java.util.List;

public class QuadrupleViewHolder extends BaseNav1ViewHolder implements View.OnClickListener {

    /**
     * Inflates the quadruple layout under parent and wraps it with the adapter that bind later
     * asks for module data.
     */
    public static QuadrupleViewHolder create(Nav1Adapter adapter, ViewGroup parent){
        return new QuadrupleViewHolder(adapter, ViewHolderUtils.inflateView(parent, R.layout.holder_nav1_quadruple));
    }

    /**
     * The four image slots, matched in order to banners 0 to 3.
     */
    private SimpleDraweeView image1View;
    private SimpleDraweeView image2View;
    private SimpleDraweeView image3View;
    private SimpleDraweeView image4View;

    /**
     * Module from the latest bind; onClick reads it, so it must match the current position.
     */
    private ActionModule module;

    public QuadrupleViewHolder(Nav1Adapter adapter, View itemView) {
        super(adapter, itemView);
        image1View = (SimpleDraweeView) findView(R.id.image1);
        image2View= (SimpleDraweeView) findView(R.id.image2);
        image3View = (SimpleDraweeView) findView(R.id.image3);
        image4View = (SimpleDraweeView) findView(R.id.image4);

        // One listener, this holder, serves all four images, so onClick tells them apart by view
        // id.
        image1View.setOnClickListener(this);
        image2View.setOnClickListener(this);
        image3View.setOnClickListener(this);
        image4View.setOnClickListener(this);
    }

    @Override
    public void bind(int position) {
        // Refreshed on every bind; when the adapter returns null, the images keep whatever the
        // previous bind set.
        module = adapter.getModule(position);
        if(module != null){
            List<Banner> banners = module.getBanners();
            if(banners != null){
                // Index lookups return null past the end, so a list shorter than four leaves the
                // later images unloaded and hidden, rather than showing what a recycled holder had.
                Banner banner = Utility.getOrNull(banners, 0);
                // INVISIBLE rather than GONE keeps the slot's space, so the remaining images stay
                // where they are.
                image1View.setVisibility(banner != null ? View.VISIBLE : View.INVISIBLE);
                if(banner != null)TreatedImageLoader.load(itemView.getContext(), image1View, banner.getPic());
                Banner banner2 = Utility.getOrNull(banners, 1);
                image2View.setVisibility(banner2 != null ? View.VISIBLE : View.INVISIBLE);
                if(banner2 != null)TreatedImageLoader.load(itemView.getContext(), image2View, banner2.getPic());
                Banner banner3 = Utility.getOrNull(banners, 2);
                image3View.setVisibility(banner3 != null ? View.VISIBLE : View.INVISIBLE);
                if(banner3 != null)TreatedImageLoader.load(itemView.getContext(), image3View, banner3.getPic());
                Banner banner4 = Utility.getOrNull(banners, 3);
                image4View.setVisibility(banner4 != null ? View.VISIBLE : View.INVISIBLE);
                if(banner4 != null)TreatedImageLoader.load(itemView.getContext(), image4View, banner4.getPic());
            }
            // The log arguments are built only when debug logging is on.
            if(Log.isDebugEnabled()){
                log(getClass().getSimpleName(),", position: ",position
                        ,", itemType: ", module.getItemType()
                        ,", title: ", module.getTitleSafely());
            }
        }else{
            if(Log.isDebugEnabled()){
                log(getClass().getSimpleName(),", position: ",position
                        ,", no data");
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(module != null){
            // Stays -1 when the view id is none of the four images, and then nothing happens.
            int index = -1;
            switch (v.getId()){
                case R.id.image1:{
                    index = 0;
                    break;
                }
                case R.id.image2:{
                    index = 1;
                    break;
                }
                case R.id.image3:{
                    index = 2;
                    break;
                }
                case R.id.image4:{
                    index = 3;
                    break;
                }
            }
            if(index >= 0){
                // The banner is read again from the current list; with three banners, a tap on
                // image4 gives index 3, a null banner, and no action.
                Banner banner = Utility.getOrNull(module.getBanners(), index);
                if(banner != null){
                    // The click is tracked before navigation, with a fixed page name and the
                    // banner's target title.
                    ClickFourModuleModel.create()
                            .triggerPage("CarefullyChosenPage")
                            .iconName(banner.getTargetTitle())
                            .track();
                    // The router is chosen by the banner's action type, given its router data and
                    // launched from the item view's context.
                    Router.of(banner.getActionType())
                            .setValue(banner.getValidRouterData())
                            .launch(itemView.getContext());
                }
            }
        }
    }
}
