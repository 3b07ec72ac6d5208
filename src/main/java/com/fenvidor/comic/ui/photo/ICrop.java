/*
 * Describes crop settings: whether the aspect is fixed, its ratio and output size.
 */
package com.fenvidor.comic.ui.photo;

public interface ICrop {
    boolean isFixedAspect();

    int getAspectX();

    int getAspectY();

    int getOutputWidth();

    int getOutputHeight();
}
