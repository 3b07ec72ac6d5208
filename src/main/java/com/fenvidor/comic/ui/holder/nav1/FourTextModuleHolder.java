/*
 * Shows up to four topics of a nav1 module in fixed slots, each with a cover, title, tags,
 * new-episode count and subscribe button. Every slot and subscribe button shares this holder as
 * its click listener and carries a string tag naming its slot, so onClick maps the tag back to a
 * topic index and either opens or subscribes to that topic. A successful subscribe marks the topic
 * as favourite and rebinds only that slot. The module from the last bind is shared by bindItem and
 * the click handlers.
 */
package com.fenvidor.comic.ui.holder.nav1;

import android.view.View;
import android.view.ViewGroup;

import com.fenvidor.comic.R;
import com.fenvidor.comic.account.manager.WhenLoggedInTaskManager;
import com.fenvidor.comic.features.topic.SubscribeController;
import com.fenvidor.comic.manager.TreatedImageLoader;
import com.fenvidor.comic.rest.model.ActionModule;
import com.fenvidor.comic.rest.model.Topic;
import com.fenvidor.comic.ui.adapter.nav1.Nav1Adapter;
import com.fenvidor.comic.ui.view.nav1.FourTextModuleItemView;
import com.fenvidor.comic.util.SysUtils;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.comic.util.Utility;
import com.fenvidor.comic.util.ViewHolderUtils;
import com.fenvidor.library.util.log.Log;

import java.util.List;

public class FourTextModuleHolder extends BaseNav1HeaderViewHolder implements View.OnClickListener {

    private FourTextModuleItemView firstItem;
    private FourTextModuleItemView secondItem;
    private FourTextModuleItemView thirdItem;
    private FourTextModuleItemView fourthItem;
    private ActionModule module;

    public static FourTextModuleHolder create(Nav1Adapter adapter, ViewGroup parent) {
        return new FourTextModuleHolder(adapter, ViewHolderUtils.inflateView(parent, R.layout.holder_four_text_module));
    }

    public FourTextModuleHolder(Nav1Adapter adapter, View itemView) {
        super(adapter, itemView);
        firstItem = findView(R.id.layout1);
        secondItem = findView(R.id.layout2);
        thirdItem = findView(R.id.layout3);
        fourthItem = findView(R.id.layout4);
        // The tags layout1 to layout4 and action1 to action4 are matched literally in onClick, so
        // a change here needs the same change there.
        firstItem.setTag("layout1");
        secondItem.setTag("layout2");
        thirdItem.setTag("layout3");
        fourthItem.setTag("layout4");

        firstItem.getAction().setTag("action1");
        secondItem.getAction().setTag("action2");
        thirdItem.getAction().setTag("action3");
        fourthItem.getAction().setTag("action4");

        firstItem.setOnClickListener(this);
        secondItem.setOnClickListener(this);
        thirdItem.setOnClickListener(this);
        fourthItem.setOnClickListener(this);
        firstItem.getAction().setOnClickListener(this);
        secondItem.getAction().setOnClickListener(this);
        thirdItem.getAction().setOnClickListener(this);
        fourthItem.getAction().setOnClickListener(this);

        // Two cards per row: the screen width minus a 9dp gap and two 10dp margins, halved, with a
        // 173:108 image. For example, 1080px at 3x gives (1080 - 27 - 60) / 2 = 496 after integer
        // division, and a height of 496 * 108 / 173 = 309.
        int itemWidth = (SysUtils.getScreenWidth() - UIUtils.getDimensionPixelSize(R.dimen.dimens_9dp)
                - UIUtils.getDimensionPixelSize(R.dimen.dimens_10dp) * 2) / 2;
        int itemHeight = (int) ((float) itemWidth * 108 / 173);
        firstItem.setImageSize(itemWidth, itemHeight);
        secondItem.setImageSize(itemWidth, itemHeight);
        thirdItem.setImageSize(itemWidth, itemHeight);
        fourthItem.setImageSize(itemWidth, itemHeight);
    }

    @Override
    public void bind(int position) {
        module = adapter.getModule(position);
        if (module != null) {
            header.setText(module.getTitleSafely());
            // Exactly four slots; missing topics leave a slot hidden.
            bindItem(0);
            bindItem(1);
            bindItem(2);
            bindItem(3);
            if (Log.isEnabled()) {
                log(getClass().getSimpleName(), ", position: ", position, ", itemType: ", module.getItemType(), ", title: ", module.getTitleSafely());
            }
        } else {
            if (Log.isEnabled()) {
                log(getClass().getSimpleName(), ", position: ", position, ", no data");
            }
        }
    }

    /**
     * Fills the slot with the topic at this index, or makes it INVISIBLE, which keeps its space in
     * the layout, when the module has no topics or fewer than index + 1.
     */
    private void bindItem(int index) {
        FourTextModuleItemView itemView = getItemView(index);
        List<Topic> topics = module.getTopics();
        if (itemView != null) {
            Topic topic = topics != null ? Utility.getOrNull(topics, index) : null;
            itemView.setVisibility(topic != null ? View.VISIBLE : View.INVISIBLE);
            if (topic != null) {
                itemView.getTitle().setText(topic.getTitle());
                itemView.getSubtitle().setText(topic.getTags(2));
                itemView.getSummary().setText(UIUtils.getFormattedString(R.string.search_new_episode, topic.getComicCount()));
                itemView.getAction().setText(R.string.action_subscribe);
                // The subscribe button is hidden for favourite topics, so once subscribe rebinds
                // this slot the button disappears.
                itemView.getAction().setVisibility(topic.isFavourite() ? View.INVISIBLE : View.VISIBLE);
                String imageUrl = topic.getCoverImageUrl();
                TreatedImageLoader.load(this.itemView.getContext(), itemView.getImage(), imageUrl);
                // position here is the public position field from BaseNav1ViewHolder, not the
                // argument of bind.
                adapter.registerTopicImp(itemView, topic, position, index, module.getTitleSafely());
            }
        }
    }

    /**
     * Maps slot index 0 to 3 to its view; any other index gives null, which bindItem skips.
     */
    private FourTextModuleItemView getItemView(int index) {
        FourTextModuleItemView itemView = null;
        switch (index) {
            case 0:
                itemView = firstItem;
                break;
            case 1:
                itemView = secondItem;
                break;
            case 2:
                itemView = thirdItem;
                break;
            case 3:
                itemView = fourthItem;
                break;
            default:
                break;
        }
        return itemView;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while no module is bound.
        if (module != null) {
            Object tag = v.getTag();
            if (tag instanceof String) {
                switch ((String) tag) {
                    case "layout1":
                        openTopic(0);
                        break;
                    case "layout2":
                        openTopic(1);
                        break;
                    case "layout3":
                        openTopic(2);
                        break;
                    case "layout4":
                        openTopic(3);
                        break;
                    case "action1":
                        subscribe(0);
                        break;
                    case "action2":
                        subscribe(1);
                        break;
                    case "action3":
                        subscribe(2);
                        break;
                    case "action4":
                        subscribe(3);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void openTopic(int index) {
        Topic topic = Utility.getOrNull(module.getTopics(), index);
        // Opening is left to Nav1Adapter.openTopic, which receives the topic from getOrNull, the
        // holder's position field, the slot index and the module title.
        adapter.openTopic(itemView.getContext(), topic, position, index, module.getTitleSafely());
    }

    /**
     * The index is final so the deferred task can rebind the same slot once the subscribe reply
     * arrives.
     */
    private void subscribe(final int index) {
        final Topic topic = Utility.getOrNull(module.getTopics(), index);
        if (topic != null) {
            // Subscribing is wrapped in a task handed to runWhenLoggedIn together with the view's
            // context.
            WhenLoggedInTaskManager.getInstance().runWhenLoggedIn(itemView.getContext(), new WhenLoggedInTaskManager.Task() {
                @Override
                public void execute() {
                    SubscribeController controller = new SubscribeController(itemView.getContext(), new SubscribeController.OnSubscribeListenerAdapter() {
                        @Override
                        public void onSubscribed(boolean isFavourite) {
                            // Only a favourite result updates the local topic and refreshes the
                            // slot; a false result leaves the view as it is.
                            if (isFavourite) {
                                topic.setFavourite(true);
                                bindItem(index);
                            }
                        }
                    });
                    controller.subscribe(topic.getId());
                }
            });
        }
    }

    @Override
    void onHeaderClick(int position) {
        adapter.openModule(itemView.getContext(), position);
    }
}
