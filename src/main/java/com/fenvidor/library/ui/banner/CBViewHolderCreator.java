package com.fenvidor.library.ui.banner;

import android.view.View;

/**
 * Supplies the page layout of a ConvenientBanner and the Holder that binds it.
 */
public interface CBViewHolderCreator {
    Holder createHolder(View itemView);

    int getLayoutId();
}
