/*
 * Defines the common contract for feed items: action type, item type, action URL, title and id.
 * The ITEM_TYPE_ constants number the item kinds from 1 to 8, with 1 used for banners.
 */
package com.fenvidor.comic.rest.model;

public interface IAction {
    int ACTION_TYPE_BANNER = 0;

    int ITEM_TYPE_BANNER = 1;
    int ITEM_TYPE_QUADRUPLE = 2;
    int ITEM_TYPE_DAILY_UPDATE = 3;
    int ITEM_TYPE_3_CARD = 4;
    int ITEM_TYPE_6_CARD = 5;
    int ITEM_TYPE_RANK_CARD = 6;
    int ITEM_TYPE_VERTICAL_2_CARD = 7;
    int ITEM_TYPE_4_TEXT_MODULE = 8;

    int getActionType();

    int getItemType();

    String getActionUrl();

    String getTitle();

    long getId();
}
