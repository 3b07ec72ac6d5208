package com.fenvidor.comic.navigation;

/**
 * Share content of a navigation action; AbstractNavActionModel.getShareInfo returns it, none by
 * default.
 */
public interface NavShareInfoAdapter {
}
