/*
 * Shows the offers stored under apps/offers in a list and opens a tapped offer in AppActivity.
 * onCreateView does all the wiring. It builds the adapter on the node reference and runs one read
 * that shows the empty message if the adapter holds no items. It also attaches a touch listener
 * that passes the chosen offer to AppActivity through Common and the intent. The recycler,
 * progress bar and empty text are static, so all instances share the views from the latest
 * onCreateView.
 */
package com.prilalor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prilalor.AppActivity;
import com.prilalor.Common;
import com.prilalor.MainActivity;
import com.prilalor.R;
import com.prilalor.Utils.RecyclerItemClickListener;
import com.prilalor.adapter.OfferAdapter;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

public class OfferFragment extends Fragment {
    private OfferAdapter mAdapter;
    public static RecyclerView mOffersRecycler;
    public static ProgressBar progressBar;
    public static TextView no_offer_tv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView;
        rootView = inflater.inflate(R.layout.fragment_offer, container, false);

        DatabaseReference ref = Common.mDatabase.child("apps").child("offers");
        // keepSynced(true) makes the client keep this node's local copy current even while no
        // listener is attached, so the list can fill from cache.
        ref.keepSynced(true);
        System.out.println(ref);

        mOffersRecycler = rootView.findViewById(R.id.event_rl);
        progressBar=rootView.findViewById(R.id.progressBar);
        no_offer_tv = rootView.findViewById(R.id.no_offer_tv);
        mOffersRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        mAdapter = new OfferAdapter(getContext(), ref);
        mOffersRecycler.setAdapter(mAdapter);
        // One intent serves every tap; each tap overwrites its url extra before starting the
        // activity, so no earlier value lingers.
        final Intent intent = new Intent(getActivity(), AppActivity.class);

        ref.addListenerForSingleValueEvent(
                new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        System.out.println("We're done loading the initial " + dataSnapshot.getChildrenCount() + " items");
                        // Tests the adapter's own count rather than the snapshot's, so the empty
                        // message appears only if the adapter has no items when this single read
                        // finishes.
                        if(mAdapter.getItemCount()==0){
                            OfferFragment.this.no_offers();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError firebaseError) {
                        // A failed or denied read is treated the same as an empty list.
                        OfferFragment.this.no_offers();
                    }
                });

        mOffersRecycler.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), mOffersRecycler, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // When offline the else branch casts the host to MainActivity, so any other host
                // activity throws ClassCastException.
                if (MainActivity.connectionDetector.isConnectingToInternet()) {
                        // Clearing selected_app leaves the offer as the only selection held in
                        // Common.
                        Common.selected_app = null;
                        Common.selected_offer = mAdapter.getItem(position);
                        intent.putExtra("url", mAdapter.getItem(position).url);
                        OfferFragment.this.startActivity(intent);
                } else {
                    ((MainActivity) getActivity()).show_no_internet();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                // A long press does exactly what a tap does.
                if (MainActivity.connectionDetector.isConnectingToInternet()) {
                    Common.selected_app = null;
                    Common.selected_offer = mAdapter.getItem(position);
                    intent.putExtra("url", mAdapter.getItem(position).url);
                    OfferFragment.this.startActivity(intent);
                } else {
                    ((MainActivity) getActivity()).show_no_internet();
                }
            }
        }));

        return rootView;
    }
    /**
     * Swaps the spinner for the empty message; it works on the static views, so it affects the
     * views of the latest onCreateView.
     */
    public void no_offers(){
        no_offer_tv.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onStop() {
        super.onStop();
        // mAdapter is assigned in onCreateView, which the lifecycle runs before onStop, so it is
        // non-null here.
        mAdapter.cleanupListener();
    }

}
