/*
 * Shows guide tags as toggleable chips in a RecyclerView. Each holder draws its tag's text with a
 * checked or unchecked background and text colour. A tap flips the checked flag on the model
 * object and asks for that row to be rebound, so its style follows the new state. The tag is then
 * reported to an optional listener.
 */
package com.fenvidor.comic.features.guide;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenvidor.comic.R;
import com.fenvidor.comic.rest.model.GuideTag;
import com.fenvidor.comic.ui.adapter.BaseRecyclerAdapter;
import com.fenvidor.comic.ui.holder.BaseViewHolder;
import com.fenvidor.comic.ui.listener.OnRecyclerViewItemClickListener;
import com.fenvidor.comic.util.ViewHolderUtils;

public class GuideTagAdapter extends BaseRecyclerAdapter<GuideTag> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return new ViewHolder(ViewHolderUtils.inflateView(parent, R.layout.item_guide_tag));
    }

    /**
     * Inner rather than static, so it can reach the adapter's getItem, notifyItemChanged and
     * listener.
     */
    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.tv_tag)
        TextView tvTag;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void bind(int position) {
            GuideTag guideTag = getItem(position);
            // A null item leaves the row as it was, including any text and style kept from an
            // earlier item when the view is recycled.
            if (guideTag != null) {
                tvTag.setText(guideTag.getTag());
                if (guideTag.isChecked()) {
                    tvTag.setBackgroundResource(R.drawable.bg_tab_indicator);
                    tvTag.setTextColor(itemView.getResources().getColor(R.color.color_ffffff));
                } else {
                    tvTag.setBackgroundResource(R.drawable.shape_guide_tag_uncheck);
                    tvTag.setTextColor(itemView.getResources().getColor(R.color.colorPrimary));
                }
            }
        }

        @OnClick(R.id.tv_tag)
        public void onClickTag() {
            // getAdapterPosition returns NO_POSITION while the item is being removed or the
            // adapter is mid-update, and the tap is ignored in that case.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                GuideTag guideTag = getItem(position);
                // The toggle is stored on the model object itself, so the state survives
                // recycling; notifyItemChanged then runs bind again to restyle the row.
                guideTag.setChecked(!guideTag.isChecked());
                notifyItemChanged(position);

                if (itemClickListener != null) {
                    // The listener sees the tag after the flip, so isChecked already reflects the
                    // new state.
                    itemClickListener.onItemClick(guideTag);
                }
            }
        }
    }

    /**
     * Optional; when it is null, taps only toggle the tag.
     */
    private OnRecyclerViewItemClickListener<GuideTag> itemClickListener;

    public void setOnItemClickListener(OnRecyclerViewItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
