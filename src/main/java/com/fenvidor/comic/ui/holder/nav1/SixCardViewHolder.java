/*
 * Binds a card of six vertical topic cards, set in two rows of three, below a header. The
 * constructor tags each item with a string and sizes every image. bind fills slot n from the
 * module's topic at index n through bindCard. onClick turns the tag back into that index and opens
 * the topic through the adapter. A header tap opens the whole module.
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

public class SixCardViewHolder extends BaseNav1HeaderViewHolder implements View.OnClickListener {

    public static SixCardViewHolder create(Nav1Adapter adapter, ViewGroup parent){
        return new SixCardViewHolder(adapter, ViewHolderUtils.inflateView(parent, R.layout.holder_six_card));
    }

    /**
     * Module from the latest bind, read by bindCard and onClick.
     */
    ActionModule module;
    ThreeImageModuleView threeModule1;
    ThreeImageModuleView threeModule2;

    public SixCardViewHolder(Nav1Adapter adapter, View itemView) {
        super(adapter, itemView);
        threeModule1 = (ThreeImageModuleView) findView(R.id.three_module);
        threeModule2 = (ThreeImageModuleView) findView(R.id.three_module2);
        // String tags, not view ids, tell the six items apart in onClick; the tag "layoutN" maps
        // to topic index N-1.
        threeModule1.getFirstItem().setTag("layout1");
        threeModule1.getSecondItem().setTag("layout2");
        threeModule1.getThirdItem().setTag("layout3");

        threeModule2.getFirstItem().setTag("layout4");
        threeModule2.getSecondItem().setTag("layout5");
        threeModule2.getThirdItem().setTag("layout6");

        threeModule1.getFirstItem().setOnClickListener(this);
        threeModule1.getSecondItem().setOnClickListener(this);
        threeModule1.getThirdItem().setOnClickListener(this);

        threeModule2.getFirstItem().setOnClickListener(this);
        threeModule2.getSecondItem().setOnClickListener(this);
        threeModule2.getThirdItem().setOnClickListener(this);

        // Screen width minus two 14dp margins and two 10dp gaps, split three ways: if those
        // resolve to 42 px and 30 px on a 1080 px screen, (1080-84-60)/3 gives 312.
        int mImageWidth = (int) ((SysUtils.getScreenWidth()- UIUtils.getDimensionPixelSize(R.dimen.dimens_14dp) * 2 - UIUtils.getDimensionPixelSize(R.dimen.dimens_10dp) * 2)/3);
        // Keeps a 109:144 width-to-height ratio, so 312 wide gives (int) 412.2, which is 412 high.
        int mImageHeight = (int) (mImageWidth * 144f/109f);
        threeModule1.setItemImageSize(mImageWidth,mImageHeight);
        threeModule2.setItemImageSize(mImageWidth,mImageHeight);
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
            // The first row takes topics 0 to 2 and the second row takes 3 to 5, the same order
            // that onClick's tags use.
            bindCard(threeModule1.getFirstItem(), 0);
            bindCard(threeModule1.getSecondItem(), 1);
            bindCard(threeModule1.getThirdItem(), 2);

            bindCard(threeModule2.getFirstItem(), 3);
            bindCard(threeModule2.getSecondItem(), 4);
            bindCard(threeModule2.getThirdItem(), 5);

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
     * Reads module, so it must only run after bind has set a non-null module.
     */
    private void bindCard(VerticalImage2TextModuleView view, int index){
        Topic topic = Utility.getOrNull(module.getTopics(), index);
        if(topic == null){
            // INVISIBLE keeps the empty slot's space, so the grid keeps its shape when there are
            // fewer than six topics.
            view.setVisibility(View.INVISIBLE);
        }else{
            view.setVisibility(View.VISIBLE);
            view.setText(topic.getTitle());
            view.setSummary(topic.getTags(3));
            String url = topic.getVerticalImageUrl();
            TreatedImageLoader.load(itemView.getContext(), view.getImage(), url);
            // The whole card is registered with the adapter for this topic, index and module
            // title.
            adapter.registerTopicImp(view, topic, position, index, module.getTitleSafely());
        }
    }

    @Override
    public void onClick(View v) {
        // A view without a String tag is ignored.
        Object object = v.getTag();
        if(object instanceof String){
            String tag = (String) object;
            int index = -1;
            switch (tag){
                case "layout1": {
                    index = 0;
                    break;
                }
                case "layout2": {
                    index = 1;
                    break;
                }
                case "layout3": {
                    index = 2;
                    break;
                }
                case "layout4":{
                    index = 3;
                    break;
                }
                case "layout5":{
                    index = 4;
                    break;
                }
                case "layout6":{
                    index = 5;
                    break;
                }
            }
            // The module check comes after the tag mapping; a tap before any bind does nothing.
            if(index >= 0 && module != null){
                Topic topic = Utility.getOrNull(module.getTopics(), index);
                adapter.openTopic(itemView.getContext(), topic, position, index, module.getTitleSafely());
            }
        }
    }
}
