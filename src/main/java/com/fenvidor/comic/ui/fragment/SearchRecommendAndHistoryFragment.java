package com.fenvidor.comic.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.fenvidor.comic.R;
import com.fenvidor.comic.features.search.HotWordAndHistoryEntity;
import com.fenvidor.comic.ui.adapter.SearchRecommendAndHistoryAdapter;

/**
 * Shows hot search words and search history in one vertical list.
 */
public class SearchRecommendAndHistoryFragment extends BaseFragment {

    public static SearchRecommendAndHistoryFragment newInstance() {
        return new SearchRecommendAndHistoryFragment();
    }

    @BindView(R.id.rv_search_recommend_history)
    RecyclerView mRecommendedHistoryRV;

    /**
     * Never assigned here, so the adapter starts with null data until updateEntity is called.
     */
    private HotWordAndHistoryEntity entity;
    private SearchRecommendAndHistoryAdapter adapter;


    /**
     * Calls made before the view is created, while the adapter is still null, are dropped and not
     * stored.
     */
    public void updateEntity(HotWordAndHistoryEntity entity) {
        if (adapter != null) {
            adapter.replaceData(entity);

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search_recommend_and_history;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setupRecyclerView();
        return view;
    }

    private void setupRecyclerView() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.b(RecyclerView.VERTICAL);
        mRecommendedHistoryRV.setHasFixedSize(true);
        mRecommendedHistoryRV.setLayoutManager(layoutManager);
        adapter = new SearchRecommendAndHistoryAdapter(getActivity());
        adapter.setData(entity);
        mRecommendedHistoryRV.setAdapter(adapter);

    }
}
