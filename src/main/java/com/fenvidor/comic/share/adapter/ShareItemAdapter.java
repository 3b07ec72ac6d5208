/*
 * Feeds a list of ShareItem to an AdapterView, building each cell as a single TextView with the
 * item's icon as its top drawable and its label as text. Cells the view passes back for reuse are
 * refilled, not rebuilt.
 */
package com.fenvidor.comic.share.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvidor.comic.R;
import com.fenvidor.comic.share.model.ShareItem;
import com.fenvidor.comic.util.UIUtils;

import java.util.List;

/**
 * The platform row of the share dialog: each item is its icon above its label.
 */
public class ShareItemAdapter extends BaseAdapter {

    private final Context context;
    private final List<ShareItem> items;

    public ShareItemAdapter(Context context, List<ShareItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Bounds-checked lookup: a position below 0, or at or past the list size, gives null instead
     * of throwing.
     */
    public ShareItem getShareItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getShareItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because every cell this adapter builds is a TextView, so any recycled
        // view is one too.
        TextView view = (TextView) convertView;
        if (view == null) {
            view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            view.setCompoundDrawablePadding(UIUtils.dpToPx(context, 6));
            view.setTextColor(UIUtils.getColor(R.color.color_999999));
        }
        ShareItem item = items.get(position);
        // Runs for new and reused cells alike, so the icon, text and enabled state always come
        // from the current item.
        view.setCompoundDrawablesWithIntrinsicBounds(0, item.iconRes, 0, 0);
        view.setText(item.titleRes);
        view.setEnabled(!item.isDisabled());
        return view;
    }
}
