/*
 * Subclasses supply the action type through setActionType, replacing the inherited fallback.
 */
package com.fenvidor.comic.navigation;

public abstract class NavActionAdapter extends AbstractNavActionModel {

    @Override
    public int getActionType() {

        return setActionType();
    }

    protected abstract int setActionType();

}
