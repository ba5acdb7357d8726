/*
 * Shows the hot product list that HomeFragment already loaded, as a plain vertical RecyclerView.
 * The list is built in onCreateView, but its adapter is set only when the tab becomes visible. At
 * that point the code looks up the fragment tagged "home" and wraps its hotList in a
 * ChanneAdapter.
 */
package com.weltato.cm.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weltato.cm.adapter.ChanneAdapter;
import com.weltato.cm.utils.FullyLinearLayoutManager;

/**
 * Credit tab: the hot products that the home tab loaded.
 */
public class CreditFragment extends Fragment {
    private RecyclerView mRecyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRecyclerView = new RecyclerView(getActivity());
        // FullyLinearLayoutManager lets the list measure all its rows when it sits inside a scroll
        // view.
        mRecyclerView.setLayoutManager(new FullyLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        return mRecyclerView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            HomeFragment home = (HomeFragment) getParentFragmentManager().findFragmentByTag("home");
            // A new adapter on each show picks up whatever hotList the home tab holds at that
            // moment, so a fragment must already be added under the tag "home".
            mRecyclerView.setAdapter(new ChanneAdapter(getActivity(), home.hotList));
        }
    }
}
