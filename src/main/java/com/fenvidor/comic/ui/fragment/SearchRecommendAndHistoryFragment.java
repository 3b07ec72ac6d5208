/*
 * Shows search hot words and history from one HotWordAndHistoryEntity in a vertical list.
 * updateEntity can run at any time: it always stores the entity and forwards it to the adapter
 * once one exists. The adapter built in onCreateView starts from whatever entity was stored.
 */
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

public class SearchRecommendAndHistoryFragment extends BaseFragment {

    public static SearchRecommendAndHistoryFragment newInstance() {
        return new SearchRecommendAndHistoryFragment();
    }

    @BindView(R.id.rv_search_recommend_history)
    RecyclerView mRecommendedHistoryRV;

    /**
     * Kept by updateEntity, so an entity that arrives before the view exists is shown once the
     * adapter is built.
     */
    private HotWordAndHistoryEntity entity;
    private SearchRecommendAndHistoryAdapter adapter;


    public void updateEntity(HotWordAndHistoryEntity entity) {
        this.entity = entity;
        // Before the view exists there is no adapter, so only the field is set.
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
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        // Fixed size tells RecyclerView that item changes do not alter its own size.
        mRecommendedHistoryRV.setHasFixedSize(true);
        mRecommendedHistoryRV.setLayoutManager(layoutManager);
        adapter = new SearchRecommendAndHistoryAdapter(getActivity());
        // Passes null when no entity has arrived yet.
        adapter.setData(entity);
        mRecommendedHistoryRV.setAdapter(adapter);

    }
}
