package com.fenvidor.comic.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.fenvidor.comic.R;

import java.util.List;

public final class FragmentUtils {
	
	private static String getFragmentTag(Fragment fragment, int index) {
		return String.format("fragment:%1$s_index:%2$d", fragment.getClass().getSimpleName(), index);
	}
	
	public static void showOnlyFragment(FragmentManager fm, int containerId, List<? extends Fragment> fragments, int showIndex) {
		FragmentTransaction ft = fm.beginTransaction();
		for(int i = 0, size = fragments.size(); i < size; i++) {
			Fragment fragment = fragments.get(i);
			String tag = getFragmentTag(fragment, i);
			// Tags include the list index, so the same fragment class at two positions is tracked
			// separately.
			Fragment existing = fm.findFragmentByTag(tag);
			if(existing != null && existing != fragment) {
				// A restored or replaced copy under this tag gives way to the caller's instance,
				// which the caller keeps using.
				ft.remove(existing);
				existing = null;
			}
			boolean newFragment = existing == null;
			if(i == showIndex) {
				if(newFragment) {
					ft.add(containerId, fragment, tag);
				} 
				if(!fragment.isVisible()) {
					ft.show(fragment);
				}
			} else {
				// Fragments never added are left alone, so each one is created only when it is
				// first shown.
				if(!newFragment) {
					ft.hide(fragment);
				}
			}
		}
		// Runs synchronously and allows state loss, so it may be called after onSaveInstanceState
		// without throwing.
		ft.commitNowAllowingStateLoss();
	}

	public static void replaceFragment(FragmentActivity activity, Fragment fragment) {
		FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
		// Replace whatever is in the fragment_container view with this fragment
		transaction.replace(R.id.fragment_container, fragment);

		// Commit the transaction
		transaction.commit();
	}
}
