/*
 * Lists the enter, exit and pop animation resource ids used when an activity starts or finishes;
 * NO_ANIM puts the no-op animation in all three slots, and SLIDE_BOTTOM and FADE use it for pop.
 */
package com.fenvidor.comic.ui.animation;

import com.fenvidor.comic.R;

/**
 * ===============================
 * 描    述：Activity中启动或退出是时候的android动画
 * ===============================
 */
public enum ActivityAnimation {

    SLIDE_BOTTOM(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom, R.anim.no_anim),

    FADE(R.anim.fade_in, R.anim.fade_out, R.anim.no_anim),

    NO_ANIM(R.anim.no_anim, R.anim.no_anim, R.anim.no_anim);

    ActivityAnimation(int enterAnim, int exitAnim, int popAnim) {
        this.enterAnim = enterAnim;
        this.exitAnim = exitAnim;
        this.popAnim = popAnim;
    }

    public int enterAnim;

    public int exitAnim;

    public int popAnim;
}
