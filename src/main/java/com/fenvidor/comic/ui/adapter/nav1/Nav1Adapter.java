/*
 * Feeds the first-level navigation list, one row per module in the ActionModuleResponse, with each
 * module's item type picking the holder class. Holders get this adapter and call back into
 * openModule, openTopic and registerTopicImp for navigation, click tracking and impression
 * tracking. Bound holders that implement InsertHistoryListener are collected so
 * onInsertReadHistory can pass a new history id to each. Replacing the response clears the
 * impression helper's sections before the new rows register theirs.
 */
package com.fenvidor.comic.ui.adapter.nav1;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.fenvidor.comic.eventbus.InsertReadHistoryEvent;
import com.fenvidor.comic.features.tracker.KKContentTracker;
import com.fenvidor.comic.features.tracker.ViewImpHelper;
import com.fenvidor.comic.features.tracker.listener.IViewImpListener;
import com.fenvidor.comic.launch.Router;
import com.fenvidor.comic.listener.InsertHistoryListener;
import com.fenvidor.comic.rest.api.ActionModuleResponse;
import com.fenvidor.comic.rest.model.ActionModule;
import com.fenvidor.comic.rest.model.Topic;
import com.fenvidor.comic.ui.holder.nav1.BannerViewHolder;
import com.fenvidor.comic.ui.holder.nav1.BaseNav1ViewHolder;
import com.fenvidor.comic.ui.holder.nav1.DailyUpdateViewHolder;
import com.fenvidor.comic.ui.holder.nav1.FourTextModuleHolder;
import com.fenvidor.comic.ui.holder.nav1.QuadrupleViewHolder;
import com.fenvidor.comic.ui.holder.nav1.RankCardHolder;
import com.fenvidor.comic.ui.holder.nav1.SixCardViewHolder;
import com.fenvidor.comic.ui.holder.nav1.ThreeCardViewHolder;
import com.fenvidor.comic.ui.holder.nav1.Vertical2CardHolder;
import com.fenvidor.comic.util.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * 一级导航的adapter
 */
public class Nav1Adapter extends RecyclerView.Adapter {
    /**
     * Source of the item count, view types and modules; while null the list is empty.
     */
    private ActionModuleResponse actionResponse;
    private ViewImpHelper impHelper;
    /**
     * Only added to, in onBindViewHolder; the contains check keeps each holder once even though a
     * recycled holder is bound many times.
     */
    private List<InsertHistoryListener> historyListeners = new ArrayList<>();

    public void setActionResponse(ActionModuleResponse response) {
        actionResponse = response;
        if (impHelper != null) {
            // The helper's sections are cleared, but the list is not notified here, so the caller
            // must trigger a redraw.
            impHelper.clearSections();
        }
    }

    public ActionModule getModule(int pos) {
        // Returns null while no response is set; otherwise the lookup is left to
        // Utility.getOrNull.
        return (actionResponse != null) ? Utility.getOrNull(actionResponse.getModules(), pos) : null;
    }

    public void setImpHelper(ViewImpHelper impHelper) {
        this.impHelper = impHelper;
    }

    @Override
    public int getItemViewType(int position) {
        ActionModule actionModule = getModule(position);
        // Types 1 to 8 map to holder classes in onCreateViewHolder; -1 and any other value match
        // no case there.
        return (actionModule != null) ? actionModule.getItemType() : -1;
    }

    // 插入观看历史记录
    public void onInsertReadHistory(InsertReadHistoryEvent event) {
        for (InsertHistoryListener listener : historyListeners) {
            listener.onHistoryInserted(event.historyId);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseNav1ViewHolder holder = null;
        switch (viewType) {
            case 1:
                holder = BannerViewHolder.create(this, parent);
                break;
            case 2:
                holder = QuadrupleViewHolder.create(this, parent);
                break;
            case 3:
                holder = DailyUpdateViewHolder.create(this, parent);
                break;
            case 4:
                holder = ThreeCardViewHolder.create(this, parent);
                break;
            case 5:
                holder = SixCardViewHolder.create(this, parent);
                break;
            case 6:
                holder = RankCardHolder.create(this, parent);
                break;
            case 7:
                holder = Vertical2CardHolder.create(this, parent);
                break;
            case 8:
                holder = FourTextModuleHolder.create(this, parent);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof InsertHistoryListener) {
            InsertHistoryListener listener = (InsertHistoryListener) holder;
            if (!historyListeners.contains(listener)) {
                historyListeners.add(listener);
            }
        }
        if (holder instanceof BaseNav1ViewHolder) {
            BaseNav1ViewHolder viewHolder = (BaseNav1ViewHolder) holder;
            // The position is stored before bind so the holder can read it both in bind and in
            // later callbacks.
            viewHolder.position = position;
            viewHolder.bind(position);
        }
    }

    @Override
    public int getItemCount() {
        return (actionResponse != null) ? Utility.size(actionResponse.getModules()) : 0;
    }

    public void openModule(Context context, int position) {
        ActionModule module = getModule(position);
        if (module != null) {
            // The module's own action type picks the route, and the module itself is passed as the
            // value.
            Router.of(module.getActionType())
                    .setValue(module)
                    .launch(context);
        }
    }

    public void openTopic(Context context, Topic topic, int itemPos, int inItemPos, String itemName) {
        if (topic != null) {
            // Positions are sent one-based: itemPos 0 and inItemPos 2 are tracked as 1 and 3.
            KKContentTracker.createTopicEvent(topic)
                    .itemPos(itemPos + 1)
                    .inItemPos(inItemPos + 1)
                    .itemName(itemName)
                    .trackItemClk();

            Router.of(3).setValue(topic).launch(context);
        }
    }

    public void registerTopicImp(View view, Topic topic, int itemPos, int inItemPos, String itemName) {
        if (impHelper != null) {
            // Without an impression helper nothing is registered. The listener keeps the topic and
            // positions given at bind time and, when the view is seen, records the event with
            // cacheItemImp instead of trackItemClk.
            impHelper.addSection(Utility.toFloatVersion(itemPos, inItemPos + 1), view,
                    new IViewImpListener() {
                        @Override
                        public void onViewImp() {
                            KKContentTracker.createTopicEvent(topic)
                                    .itemPos(itemPos + 1)
                                    .inItemPos(inItemPos + 1)
                                    .itemName(itemName)
                                    .cacheItemImp();
                        }
                    });
        }
    }

}
