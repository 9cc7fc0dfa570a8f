/*
 * RecyclerView adapter that keeps a live copy of the offers under a database node, sorted by their
 * order child, and shows each offer's image. The constructor registers a child listener on the
 * ordered query right away. Firebase then delivers each existing child as an add, in query order,
 * and later changes as they happen. Every callback edits both lists at the same index and then
 * notifies the matching row.
 */
package com.prilalor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.prilalor.R;
import com.prilalor.fragment.OfferFragment;
import com.prilalor.model.Offer;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that mirrors the offers under a database reference, ordered by "order". As in
 * WalletHistoryAdapter, mOfferIds and mOffers are parallel lists: the key at index i belongs to the
 * offer at index i.
 */
public class OfferAdapter extends RecyclerView.Adapter<OfferAdapter.ViewHolder> {

    private static final String TAG = "OfferAdapter";

    private Context mContext;
    private DatabaseReference mDatabaseReference;
    private ChildEventListener mChildEventListener;
    private AQuery aq;

    /**
     * Change and remove events name a child only by its key, and this list is how they find its
     * index. Both lists must always be edited together to stay aligned.
     */
    private List<String> mOfferIds = new ArrayList<>();
    private List<Offer> mOffers = new ArrayList<>();

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
        }
    }

    public OfferAdapter(Context context, DatabaseReference ref) {
        mContext = context;
        mDatabaseReference = ref;
        aq = new AQuery(context);

        mChildEventListener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildKey) {
                // Each offer goes right after the one before it in the "order" query.
                int index = previousChildKey == null ? 0 : mOfferIds.indexOf(previousChildKey) + 1;
                // Example: with keys [a, b] and previousChildKey b, the index is 1 + 1 = 2, so the
                // offer is appended. A null previous key puts it first.
                mOfferIds.add(index, dataSnapshot.getKey());
                mOffers.add(index, dataSnapshot.getValue(Offer.class));
                try {
                    OfferFragment.progressBar.setVisibility(View.GONE);
                } catch (Exception e) { }
                // The adapter is notified only after both lists hold the new entry, so
                // getItemCount already counts it when the row is laid out.
                notifyItemInserted(index);
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String previousChildKey) {
                // A key not in the list gives -1, and the event is ignored.
                int index = mOfferIds.indexOf(dataSnapshot.getKey());
                if (index > -1) {
                    mOffers.set(index, dataSnapshot.getValue(Offer.class));
                    notifyItemChanged(index);
                }
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                // Same lookup as for changes; the entry is dropped from both lists before the row
                // is reported removed.
                int index = mOfferIds.indexOf(dataSnapshot.getKey());
                if (index > -1) {
                    mOfferIds.remove(index);
                    mOffers.remove(index);
                    notifyItemRemoved(index);
                }
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String previousChildKey) {
                Log.d(TAG, "onChildMoved:" + dataSnapshot.getKey());
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.w(TAG, "offers:onCancelled", databaseError.toException());
            }
        };
        ref.orderByChild("order").addChildEventListener(mChildEventListener);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_offer, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Loads the offer image through AQuery with memory and file caching and no_image as the
        // fallback. position must be below getItemCount.
        aq.id(holder.image).image(mOffers.get(position).image, true, true, 0, R.drawable.no_image);
    }

    @Override
    public int getItemCount() {
        return mOffers.size();
    }

    public void cleanupListener() {
        if (mChildEventListener != null) {
            mDatabaseReference.removeEventListener(mChildEventListener);
        }
    }

    /**
     * Returns the offer at a list index, which is the same index the rows use.
     */
    public Offer getItem(int position) {
        return mOffers.get(position);
    }
}
