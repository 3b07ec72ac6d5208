/*
 * Binds a card of three vertical topic cards below a header, all in one row, using the same sizing
 * and per-slot binding as the six-card layout. onClick identifies the items by view id instead of
 * tags, so a tap opens a topic only when the item's id is layout1, layout2 or layout3. A header
 * tap opens the whole module through the adapter.
 */
package com.fenvidor.comic.ui.holder.nav1;

import android.view.View;
import android.view.ViewGroup;

import com.fenvidor.comic.R;
import com.fenvidor.comic.manager.TreatedImageLoader;
import com.fenvidor.comic.rest.model.ActionModule;
import com.fenvidor.comic.rest.model.Topic;
import com.fenvidor.comic.ui.adapter.nav1.Nav1Adapter;
import com.fenvidor.comic.ui.view.nav1.ThreeImageModuleView;
import com.fenvidor.comic.ui.view.nav1.VerticalImage2TextModuleView;
import com.fenvidor.comic.util.SysUtils;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.comic.util.Utility;
import com.fenvidor.comic.util.ViewHolderUtils;
import com.fenvidor.library.util.log.Log;

/**
 * 三张竖图卡片样式
 */
public class ThreeCardViewHolder extends BaseNav1HeaderViewHolder implements View.OnClickListener {

    public static ThreeCardViewHolder create(Nav1Adapter adapter, ViewGroup parent){
        return new ThreeCardViewHolder(adapter, ViewHolderUtils.inflateView(parent, R.layout.holder_three_card));
    }

    /**
     * Module from the latest bind, read by bindCard and onClick.
     */
    ActionModule module;
    ThreeImageModuleView threeModule;

    public ThreeCardViewHolder(Nav1Adapter adapter, View itemView) {
        super(adapter, itemView);
        threeModule = (ThreeImageModuleView) findView(R.id.three_module);

        threeModule.getFirstItem().setOnClickListener(this);
        threeModule.getSecondItem().setOnClickListener(this);
        threeModule.getThirdItem().setOnClickListener(this);

        // Screen width minus two 14dp margins and two 10dp gaps, divided by three; with 42 px and
        // 30 px on a 1080 px screen, this gives 312.
        int width1 = (int) ((SysUtils.getScreenWidth()- UIUtils.getDimensionPixelSize(R.dimen.dimens_14dp) * 2 - UIUtils.getDimensionPixelSize(R.dimen.dimens_10dp) * 2)/3);
        // The height keeps a 144/109 ratio to the width, so 312 becomes 412.
        threeModule.setItemImageSize(width1,(int) (width1 * 144f/109f));
    }

    @Override
    void onHeaderClick(int position) {
        adapter.openModule(itemView.getContext(), position);
    }

    @Override
    public void bind(int position) {
        module = adapter.getModule(position);
        if(module != null){
            header.setText(module.getTitleSafely());
            // Slots 0 to 2 take the module's first three topics.
            bindCard(threeModule.getFirstItem(), 0);
            bindCard(threeModule.getSecondItem(), 1);
            bindCard(threeModule.getThirdItem(), 2);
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

    /**
     * Reads module, so it is called only from bind after module has been checked.
     */
    private void bindCard(VerticalImage2TextModuleView view, int index){
        Topic topic = Utility.getOrNull(module.getTopics(), index);
        if(topic == null){
            // A missing topic hides the card but keeps its space, so the row's layout stays fixed.
            view.setVisibility(View.INVISIBLE);
        }else{
            view.setVisibility(View.VISIBLE);
            view.setText(topic.getTitle());
            view.setSummary(topic.getTags(3));
            String url = topic.getVerticalImageUrl();
            TreatedImageLoader.load(itemView.getContext(), view.getImage(), url);
            // Registers the card with the adapter for this topic, index and module title.
            adapter.registerTopicImp(view, topic, position, index, module.getTitleSafely());
        }
    }

    @Override
    public void onClick(View v) {
        // Stays -1 for any other id, so the tap is dropped.
        int index = -1;
        switch (v.getId()){
            case R.id.layout1:{
                index = 0;
                break;
            }
            case R.id.layout2:{
                index = 1;
                break;
            }
            case R.id.layout3:{
                index = 2;
                break;
            }
        }
        if(index >= 0 && module != null){
            // Clicks are ignored while no module is bound.
            Topic topic = Utility.getOrNull(module.getTopics(), index);
            adapter.openTopic(itemView.getContext(), topic, position, index, module == null ? "" : module.getTitleSafely());
        }
    }
}
