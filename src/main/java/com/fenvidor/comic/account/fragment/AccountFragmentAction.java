/*
 * Lets an account fragment receive a loading state and supply its title.
 */
package com.fenvidor.comic.account.fragment;

public interface AccountFragmentAction {
    public void setLoading(boolean isLoading);

    public String getTitle();
}
