/*
 * Abstract base for fragments that show a single vertical RecyclerView. onCreateView inflates the
 * shared list layout and binds recyclerView with ButterKnife. onActivityCreated, which runs later,
 * gives the list a vertical linear layout manager, a fixed size and the default item animator.
 */
package com.web.browser.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.internet.webbrowser.R;

public abstract class BaseRecyclerListFragment extends BaseFragment {

    @BindView(R.id.base_recycler_list)
    protected RecyclerView recyclerView;

    protected LinearLayoutManager layoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null parent, so container is not used to attach or size the root view.
        final View view = inflater.inflate(R.layout.fragment_base_list, null);

        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // recyclerView was bound in onCreateView, so it is non-null here; layoutManager itself
        // stays null until this line runs.
        layoutManager = new LinearLayoutManager(recyclerView.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Fixed size tells RecyclerView that item changes do not alter its own dimensions, so it
        // can skip a full relayout.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }
}
