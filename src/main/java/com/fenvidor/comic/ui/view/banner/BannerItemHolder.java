/*
 * Binds one banner carousel page. initView looks up the image and title views once, and updateUI casts the
 * incoming item to Banner and hands it to bindBanner, which loads the picture through
 * TreatedImageLoader and shows the target title.
 */
package com.fenvidor.comic.ui.view.banner;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvidor.comic.R;
import com.fenvidor.comic.manager.TreatedImageLoader;
import com.fenvidor.comic.rest.model.Banner;
import com.fenvidor.library.ui.banner.Holder;

public class BannerItemHolder extends Holder {

    private SimpleDraweeView image;
    private TextView title;

    @Override
    public void updateUI(Object data) {
        bindBanner((Banner) data);
    }


    public BannerItemHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initView(View view) {
        image = (SimpleDraweeView) view.findViewById(R.id.iv_banner);
        title = (TextView) view.findViewById(R.id.tv_title);
    }

    public void bindBanner(Banner banner) {
        // A null banner leaves both views showing whatever they held before.
        if (banner != null) {
            String pic = banner.getPic();
            TreatedImageLoader.load(image.getContext(), image, pic);
            title.setText(banner.getTargetTitle());
        }
    }

}
