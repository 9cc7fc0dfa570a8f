/*
 * Lists the signed-in user's wallet transactions from users/<uid>/wallet_trxns through
 * WalletHistoryAdapter, with a divider between rows. Common.currentUser must be set before
 * onCreateView, since its uid builds the path. The menu hides the wallet, share and history items.
 */
package com.prilalor.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.prilalor.Common;
import com.prilalor.R;
import com.prilalor.Utils.SimpleDividerItem;
import com.prilalor.adapter.WalletHistoryAdapter;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class WalletHistoryFragment extends Fragment {
    Activity activity;
    private WalletHistoryAdapter mAdapter;
    public static RecyclerView mHistoryRecycler;
    /**
     * Static, so these hold the views from the latest onCreateView and are shared by all
     * instances.
     */
    public static View progressBar;
    public static View no_history_tv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView;

        rootView = inflater.inflate(R.layout.fragment_wallet_history, container, false);
        activity = getActivity();
        // Needed for onPrepareOptionsMenu below to be called.
        setHasOptionsMenu(true);
        no_history_tv=rootView.findViewById(R.id.no_history_tv);
        progressBar=rootView.findViewById(R.id.progressBar);
        // Resets the shared Common.mDatabase to the database root, which affects every other
        // reader of that field.
        Common.mDatabase = FirebaseDatabase.getInstance().getReference();

        DatabaseReference ref = Common.mDatabase.child("users").child(Common.currentUser.getUid()).child("wallet_trxns");

        System.out.println(ref);

        mHistoryRecycler = rootView.findViewById(R.id.history_rv);
        mHistoryRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        mAdapter = new WalletHistoryAdapter(getContext(), ref);
        mHistoryRecycler.setAdapter(mAdapter);
        mHistoryRecycler.addItemDecoration(new SimpleDividerItem(getActivity().getResources()));

        return rootView;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.findItem(R.id.wallet).setVisible(false);
        menu.findItem(R.id.share).setVisible(false);
        menu.findItem(R.id.wallet_history).setVisible(false);
    }
}
