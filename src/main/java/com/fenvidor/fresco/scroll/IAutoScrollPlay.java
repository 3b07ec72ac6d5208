/*
 * Supplies a list's auto-play tag, matched against each GIF model's tag.
 */
package com.fenvidor.fresco.scroll;

public interface IAutoScrollPlay {
    String videoScrollTag();
}
