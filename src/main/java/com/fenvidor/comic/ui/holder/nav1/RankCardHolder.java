/*
 * Binds a ranking card: a header title, then the first three topics as rows with a cover image and
 * title, then topics four to seven as numbered text lines. bind stores the module, fills every
 * slot from the topic at the same index, and registers each shown view with the adapter through
 * reportTopicClick. onClick maps the tapped view's id to a topic index from 0 to 6 and hands it to
 * adapter.openTopic. A tap on the header opens the whole module through onHeaderClick.
 */
package com.fenvidor.comic.ui.holder.nav1;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvidor.comic.R;
import com.fenvidor.comic.manager.TreatedImageLoader;
import com.fenvidor.comic.rest.model.ActionModule;
import com.fenvidor.comic.rest.model.Topic;
import com.fenvidor.comic.ui.adapter.nav1.Nav1Adapter;
import com.fenvidor.comic.util.Utility;
import com.fenvidor.comic.util.ViewHolderUtils;
import com.fenvidor.library.util.log.Log;

import java.util.List;

/**
 * 排行卡片：前三条带封面图，后四条为文字标题
 */
public class RankCardHolder extends BaseNav1HeaderViewHolder implements View.OnClickListener {


    /**
     * Rows for topics 0 to 2; the whole row, not only its image, takes the tap.
     */
    private View layout1View;
    private View layout2View;
    private View layout3View;

    private SimpleDraweeView image1View;
    private SimpleDraweeView image2View;
    private SimpleDraweeView image3View;

    private TextView title1View;
    private TextView title2View;
    private TextView title3View;

    /**
     * Text-only lines for topics 3 to 6.
     */
    private TextView title4View;
    private TextView title5View;
    private TextView title6View;
    private TextView title7View;

    /**
     * Module from the latest bind; onClick and reportTopicClick both read it.
     */
    private ActionModule module;

    public static RankCardHolder create(Nav1Adapter adapter, ViewGroup parent){
        return new RankCardHolder(adapter, ViewHolderUtils.inflateView(parent, R.layout.holder_rank_card));
    }

    public RankCardHolder(Nav1Adapter adapter, View itemView) {
        super(adapter, itemView);

        layout1View = findView(R.id.layout1);
        layout2View= findView(R.id.layout2);
        layout3View = findView(R.id.layout3);

        image1View = (SimpleDraweeView) findView(R.id.image1);
        image2View = (SimpleDraweeView) findView(R.id.image2);
        image3View = (SimpleDraweeView) findView(R.id.image3);

        title1View = (TextView) findView(R.id.title1);
        title2View = (TextView) findView(R.id.title2);
        title3View = (TextView) findView(R.id.title3);

        title4View = (TextView) findView(R.id.title4);
        title5View = (TextView) findView(R.id.title5);
        title6View = (TextView) findView(R.id.title6);
        title7View = (TextView) findView(R.id.title7);

        // All seven targets share this listener, so each id must match a case in onClick's switch.
        layout1View.setOnClickListener(this);
        layout2View.setOnClickListener(this);
        layout3View.setOnClickListener(this);
        title4View.setOnClickListener(this);
        title5View.setOnClickListener(this);
        title6View.setOnClickListener(this);
        title7View.setOnClickListener(this);
    }

    @Override
    void onHeaderClick(int position) {
        // A header tap passes this card's position to the adapter to open the module.
        adapter.openModule(itemView.getContext(), position);
    }

    @Override
    public void bind(int position) {
        module = adapter.getModule(position);
        if(module != null){
            // The header is set before the topics are checked, so it updates even when the topic
            // list is null.
            header.setText(module.getTitleSafely());
            List<Topic> topics = module.getTopics();
            // With a null topic list, every row keeps what the previous bind showed.
            if(topics != null){
                // When a top-three topic is missing, its row is made invisible, while rows four to
                // seven are hidden by bindTopicView.
                Topic topic = Utility.getOrNull(topics, 0);
                layout1View.setVisibility(topic != null ? View.VISIBLE : View.INVISIBLE);
                if(topic != null){
                    title1View.setText(topic.getTitle());
                    String coverImageUrl = topic.getCoverImageUrl();
                    TreatedImageLoader.load(itemView.getContext(), image1View, coverImageUrl);
                    // Registers the cover image with the adapter, together with the topic and its
                    // slot index.
                    reportTopicClick(topic, 0, image1View);
                }

                Topic topic2 = Utility.getOrNull(topics, 1);
                layout2View.setVisibility(topic2 != null ? View.VISIBLE : View.INVISIBLE);
                if(topic2 != null){
                    title2View.setText(topic2.getTitle());
                    String coverImageUrl = topic2.getCoverImageUrl();
                    TreatedImageLoader.load(itemView.getContext(), image2View, coverImageUrl);
                    reportTopicClick(topic2, 1, image2View);
                }

                Topic topic3 = Utility.getOrNull(topics, 2);
                layout3View.setVisibility(topic3 != null ? View.VISIBLE : View.INVISIBLE);
                if(topic3 != null){
                    title3View.setText(topic3.getTitle());
                    String coverImageUrl = topic3.getCoverImageUrl();
                    TreatedImageLoader.load(itemView.getContext(), image3View, coverImageUrl);
                    reportTopicClick(topic3, 2, image3View);
                }

                bindTopicView(topics, title4View, 3);
                bindTopicView(topics,title5View, 4);
                bindTopicView(topics,title6View, 5);
                bindTopicView(topics,title7View, 6);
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
     * Binds one numbered line; a missing topic makes the line GONE, so a shorter list shrinks the
     * card instead of leaving a gap.
     */
    private void bindTopicView(List<Topic> topics, TextView textView, int index){
        Topic topic5 = Utility.getOrNull(topics, index);
        if(topic5 != null){
            textView.setVisibility(View.VISIBLE);
            // The number is one more than the index: index 3 with a title "A" shows "4.A".
            textView.setText((index + 1) + "." + topic5.getTitle());
            reportTopicClick(topic5, index, textView);
        }else{
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Passes the holder's position, the slot index and the module title along with the view; it
     * reads module, so it is called only from bind after module has been checked.
     */
    private void reportTopicClick(Topic topic, int index, View view){
        adapter.registerTopicImp(view, topic, position, index, module.getTitleSafely());
    }

    @Override
    public void onClick(View v) {
        if(module != null){
            // Stays -1 for an id outside the seven targets, and then the tap is ignored.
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
                case R.id.title4:{
                    index = 3;
                    break;
                }
                case R.id.title5:{
                    index = 4;
                    break;
                }
                case R.id.title6:{
                    index = 5;
                    break;
                }
                case R.id.title7:{
                    index = 6;
                    break;
                }
            }
            if(index >= 0){
                // The topic is looked up again from the current list and passed to the adapter as
                // is, even when that slot has no topic.
                Topic topic = Utility.getOrNull(module.getTopics(), index);
                adapter.openTopic(itemView.getContext(), topic, position, index, module.getTitleSafely());
            }
        }
    }
}
