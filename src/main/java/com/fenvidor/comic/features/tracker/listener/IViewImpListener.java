/*
 * Callback contract with a single no-argument method, onViewImp.
 */
package com.fenvidor.comic.features.tracker.listener;

public interface IViewImpListener {
    public void onViewImp();
}
