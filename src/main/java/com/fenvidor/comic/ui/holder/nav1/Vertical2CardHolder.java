/*
 * Binds two large vertical topic cards, each with a cover image, title, tags, description,
 * popularity count and a read button. The button is hidden when the topic has no continue-read
 * comic id. When the continue flag is set, the button reads "continue"; otherwise it reads "read"
 * while an async history lookup runs, and a lookup that finds history sets the flag and comic id
 * and rebinds that slot. onHistoryInserted clears the flag on the matching topic and rebinds it.
 * Tapping a card opens its topic, and tapping its button opens the comic detail for the
 * continue-read comic id.
 */
package com.fenvidor.comic.ui.holder.nav1;

import android.view.View;
import android.view.ViewGroup;

import com.fenvidor.comic.R;
import com.fenvidor.comic.db.model.TopicHistoryModel;
import com.fenvidor.comic.launch.LaunchComicDetail;
import com.fenvidor.comic.listener.InsertHistoryListener;
import com.fenvidor.comic.manager.TreatedImageLoader;
import com.fenvidor.comic.rest.model.ActionModule;
import com.fenvidor.comic.rest.model.Topic;
import com.fenvidor.comic.ui.adapter.nav1.Nav1Adapter;
import com.fenvidor.comic.ui.view.nav1.Vertical2CardItemView;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.comic.util.Utility;
import com.fenvidor.comic.util.ViewHolderUtils;
import com.fenvidor.library.db.UIDaoCallback;
import com.fenvidor.library.util.log.Log;

import java.util.List;

/**
 * 两张卡片
 */
public class Vertical2CardHolder extends BaseNav1HeaderViewHolder implements View.OnClickListener,
        InsertHistoryListener {

    public static Vertical2CardHolder create(Nav1Adapter adapter, ViewGroup parent){
        return new Vertical2CardHolder(adapter, ViewHolderUtils.inflateView(parent, R.layout.holder_vertical_2_card));
    }

    /**
     * Module from the latest bind; bindItem, the click handlers and the history callbacks all read
     * it.
     */
    private ActionModule module;

    private Vertical2CardItemView item1View;
    private Vertical2CardItemView item2View;

    public Vertical2CardHolder(Nav1Adapter adapter, View itemView) {
        super(adapter, itemView);
        item1View = (Vertical2CardItemView) findView(R.id.layout1);
        item2View = (Vertical2CardItemView) findView(R.id.layout2);

        // Tags tell the cards ("layout") apart from their buttons ("action") in onClick; the digit
        // gives topic index plus one.
        item1View.setTag("layout1");
        item2View.setTag("layout2");
        item1View.getAction().setTag("action1");
        item2View.getAction().setTag("action2");

        item1View.setOnClickListener(this);
        item2View.setOnClickListener(this);
        item1View.getAction().setOnClickListener(this);
        item2View.getAction().setOnClickListener(this);
    }

    @Override
    public void bind(int position) {
        module = adapter.getModule(position);
        if(module != null){
            header.setText(module.getTitleSafely());
            // With a null topic list, both cards keep what the previous bind showed.
            if(module.getTopics() != null){
                bindItem(0);
                bindItem(1);
            }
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
     * Maps index 0 and 1 to the two cards; any other index gives null, so bindItem does nothing
     * for it.
     */
    private Vertical2CardItemView getItemView(int index){
        Vertical2CardItemView view;
        switch (index){
            case 0: {
                view = item1View;
                break;
            }
            case 1: {
                view = item2View;
                break;
            }
            default: {
                view = null;
                break;
            }
        }
        return view;
    }

    private void bindItem(int index){
        Topic topic = Utility.getOrNull(module.getTopics(), index);
        Vertical2CardItemView view = getItemView(index);
        if(view != null){
            // INVISIBLE keeps the empty card's space.
            view.setVisibility(topic != null ? View.VISIBLE : View.INVISIBLE);
        }
        if(topic != null && view != null){
            String url = topic.getVerticalImageUrl();
            TreatedImageLoader.load(itemView.getContext(), view.getImage(), url);
            view.getTitle().setText(topic.getTitle());
            view.getSubtitle().setText(topic.getTags(2));
            view.getSummary().setText(topic.getDescription());
            view.getHot().setText(UIUtils.formatCount(topic.getPopularity()));
            // A comic id of zero or less hides the button.
            if(topic.getContinueReadComicId() <= 0){
                view.getAction().setVisibility(View.INVISIBLE);
            }else{
                view.getAction().setVisibility(View.VISIBLE);
                // When the flag is already true, the rebind shows "continue" and starts no new
                // lookup, which ends the load-then-rebind cycle.
                if(topic.isShowContinueReadButton()){
                    view.getAction().setText(R.string.continue_read);
                }else{
                    view.getAction().setText(R.string.read);
                    loadContinueRead(topic, index);
                }
            }

            adapter.registerTopicImp(view, topic, position, index, module.getTitleSafely());
        }
    }

    private void loadContinueRead(final Topic topic, final int index){
        // The callback result is cast to a history model; a null result leaves the "read" label as
        // it is.
        TopicHistoryModel.loadByTopicIdAsync(topic.getId(), new UIDaoCallback() {
            @Override
            public void onCallback(Object result) {
                onHistoryLoaded((TopicHistoryModel) result);
            }

            public void onHistoryLoaded(TopicHistoryModel model){
                if(model != null){
                    // The flag and comic id are written onto the topic itself, and bindItem then
                    // reads the slot from the current module, so a holder rebound in the meantime
                    // shows its new module's topic at that index.
                    topic.setShowContinueReadButton(true);
                    topic.setContinueReadComicId(model.comicId);
                    bindItem(index);
                }
            }
        });
    }

    @Override
    void onHeaderClick(int position) {
        adapter.openModule(itemView.getContext(), position);
    }

    @Override
    public void onClick(View v) {
        if(module != null){
            Object object = v.getTag();
            if(object instanceof String){
                String tag = (String) object;
                switch (tag){
                    case "layout1": {
                        // Tapping a card opens its topic through the adapter, the same as the
                        // other card holders.
                        openTopic(0);
                        break;
                    }
                    case "layout2": {
                        openTopic(1);
                        break;
                    }
                    case "action1": {
                        openContinueRead(0);
                        break;
                    }
                    case "action2": {
                        openContinueRead(1);
                        break;
                    }
                }
            }
        }
    }

    private void openTopic(int index){
        Topic topic = Utility.getOrNull(module.getTopics(), index);
        adapter.openTopic(itemView.getContext(), topic, position, index, module.getTitleSafely());
    }

    /**
     * Launches the comic detail for the stored continue-read id; a slot with no topic does
     * nothing.
     */
    private void openContinueRead(int index){
        Topic topic = Utility.getOrNull(module.getTopics(), index);
        if(topic != null){
            LaunchComicDetail.fromId(topic.getContinueReadComicId())
                    .launch(itemView.getContext());
        }
    }

    @Override
    public void onHistoryInserted(long topicId) {
        if(module != null){
            List<Topic> topics = module.getTopics();
            // The loop runs over the list's size and stops at the first matching topic.
            int count = Utility.size(topics);
            for(int index = 0;index < count; index++){
                Topic topic = topics.get(index);
                if(topic != null && topic.getId() == topicId){
                    topic.setShowContinueReadButton(false);
                    bindItem(index);
                    break;
                }
            }
        }
    }
}
