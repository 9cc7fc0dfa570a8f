/*
 * Keeps a RecyclerView list of wallet transactions in step with a database location. The
 * constructor attaches a child listener that adds, replaces and removes entries in two parallel
 * lists and raises the matching adapter notices. It then attaches a one-shot value listener that
 * switches the placeholder, spinner and list, which are held as statics on WalletHistoryFragment.
 * Binding reads the transaction list by position, and cleanupListener passes the stored child
 * listener to removeEventListener.
 */
package com.prilalor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.prilalor.R;
import com.prilalor.fragment.WalletHistoryFragment;
import com.prilalor.model.WalletTransaction;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Adapter that mirrors a database list of wallet transactions, newest arrival at the top.
 * mTransactionIds and mTransactions are parallel lists: the key at index i belongs to the
 * transaction at index i, so every add, remove or move must touch both in the same order.
 */
public class WalletHistoryAdapter extends RecyclerView.Adapter<WalletHistoryAdapter.ViewHolder> {

    /**
     * Tag for the debug and warning logs written by the listener callbacks.
     */
    private static final String TAG = "PostDetailActivity";

    private Context mContext;
    /**
     * Reference the one-shot listener is attached to; cleanupListener also calls
     * removeEventListener on it.
     */
    private DatabaseReference mDatabaseReference;
    /**
     * Assigned only at the end of the constructor, so it is null until then, which cleanupListener
     * checks.
     */
    private ChildEventListener mChildEventListener;

    /**
     * Database keys, searched with indexOf to find a row for change and remove events and to drop
     * repeated adds.
     */
    private List<String> mTransactionIds = new ArrayList<>();
    private List<WalletTransaction> mTransactions = new ArrayList<>();

    /**
     * Holds the three text views of one item_wallet_trxn row, looked up once per inflated view so
     * binding does not search the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView amount_tv;
        TextView title_tv;
        TextView time_tv;

        View parent;

        public ViewHolder(View itemView) {
            super(itemView);
            parent = itemView;
            amount_tv = itemView.findViewById(R.id.amount_tv);
            title_tv = itemView.findViewById(R.id.title_tv);
            time_tv = itemView.findViewById(R.id.datetime_tv);
        }
    }

    /**
     * Both listeners are registered as soon as the adapter is built, so the rows fill later
     * through callbacks rather than from an argument.
     */
    public WalletHistoryAdapter(Context context, DatabaseReference ref) {
        mContext = context;
        mDatabaseReference = ref;

        // Create child event listener
        ChildEventListener childEventListener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildKey) {

                // The child snapshot is mapped onto WalletTransaction; amount, is_credit, title
                // and time_long are the fields that binding reads.
                WalletTransaction transaction = dataSnapshot.getValue(WalletTransaction.class);
                String transactionKey = dataSnapshot.getKey();

                // A key already held is skipped, so a repeated add for the same child leaves both
                // lists and the notices unchanged.
                if(mTransactionIds.indexOf(transactionKey) == -1) {
                    // Each child is inserted at index 0. The listener gets children in ascending
                    // time_long order, so the latest ends up first.
                    mTransactionIds.add(0,dataSnapshot.getKey());
                    mTransactions.add(0,transaction);
                    // Any exception from touching the fragment's static placeholder is swallowed,
                    // so notifyItemInserted below still runs.
                    try {
                        WalletHistoryFragment.no_history_tv.setVisibility(View.GONE);
                    } catch (Exception e) { }
                    notifyItemInserted(0);
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String previousChildKey) {
                Log.d(TAG, "onChildChanged:" + dataSnapshot.getKey());

                WalletTransaction newTransaction = dataSnapshot.getValue(WalletTransaction.class);
                String transactionKey = dataSnapshot.getKey();

                // Example: if the key sits at index 3, the entry is removed from both lists at
                // index 3 and the new value goes in at 0, so the edited transaction jumps to the
                // top whatever its time_long.
                int transactionIndex = mTransactionIds.indexOf(transactionKey);
                if (transactionIndex > -1) {
                    mTransactionIds.remove(transactionIndex);
                    mTransactions.remove(transactionIndex);
                    mTransactions.add(0,newTransaction);
                    mTransactionIds.add(0,dataSnapshot.getKey());
                    // The move notice is followed by a full refresh, so the moved row is bound
                    // again with the new values.
                    notifyItemMoved(transactionIndex, 0);
                    notifyDataSetChanged();
                } else {
                    // Changes to keys never seen through onChildAdded are only logged.
                    Log.w(TAG, "onChildChanged:unknown_child:" + transactionKey);
                }
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                Log.d(TAG, "onChildRemoved:" + dataSnapshot.getKey());

                // A transaction was removed, use the key to determine if we are displaying it
                // and if so remove it.
                String transactionKey = dataSnapshot.getKey();

                // The same index is removed from both lists before that single position is
                // notified, which keeps keys and transactions aligned.
                int transactionIndex = mTransactionIds.indexOf(transactionKey);
                if (transactionIndex > -1) {
                    // Remove data from the list and notify the adapter
                    mTransactionIds.remove(transactionIndex);
                    mTransactions.remove(transactionIndex);
                    notifyItemRemoved(transactionIndex);
                } else {
                    Log.w(TAG, "onChildRemoved:unknown_child:" + transactionKey);
                }
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String previousChildKey) {
                Log.d(TAG, "onChildMoved:" + dataSnapshot.getKey());

                WalletTransaction movedTransaction = dataSnapshot.getValue(WalletTransaction.class);
                String transactionKey = dataSnapshot.getKey();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled listener only logs and shows a short toast through the stored
                // context; rows already loaded remain.
                Log.w(TAG, "postComments:onCancelled", databaseError.toException());
                Toast.makeText(mContext, "Failed to load interventions.",
                        Toast.LENGTH_SHORT).show();
            }
        };
        // The child listener is attached to the ordered query, while the one-shot listener below
        // is attached to the plain reference.
        ref.orderByChild("time_long").addChildEventListener(childEventListener);

        // Initial children are delivered before this single-value callback. So an empty
        // mTransactions here means the list is truly empty, and the placeholder shows instead of the
        // spinner.
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                System.out.println("We're done loading the initial wallet balance");
                // With zero rows only the placeholder is shown and the spinner hidden; the list's
                // own visibility is left unchanged.
                if (mTransactions.size()==0){
                    try {
                        WalletHistoryFragment.no_history_tv.setVisibility(View.VISIBLE);
                        WalletHistoryFragment.progressBar.setVisibility(View.GONE);
                    } catch (Exception e) { }
                }else {
                    try {
                        WalletHistoryFragment.no_history_tv.setVisibility(View.GONE);
                        WalletHistoryFragment.progressBar.setVisibility(View.GONE);
                        WalletHistoryFragment.mHistoryRecycler.setVisibility(View.VISIBLE);
                    } catch (Exception e) { }
                }
            }
            // A failed one-shot load leaves the spinner and placeholder as they were.
            @Override
            public void onCancelled(DatabaseError firebaseError) {
            }
        });
        // Store reference to listener so cleanupListener can remove it
        mChildEventListener = childEventListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // The row is not attached to parent here; the RecyclerView attaches it itself.
        View view = inflater.inflate(R.layout.item_wallet_trxn, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        WalletTransaction transaction = mTransactions.get(position);


        // Credit or debit is shown only through the color below; the amount text is set unchanged.
        holder.amount_tv.setText(transaction.amount);

        if (transaction.is_credit) {
            // in green color
            holder.amount_tv.setTextColor(Color.parseColor("#00aa00"));
        } else {
            // in red color
            holder.amount_tv.setTextColor(Color.parseColor("#aa0000"));
        }

        holder.title_tv.setText(transaction.title);

        long diffInMs = (new Date()).getTime() - transaction.time_long;

        long diffInMin = TimeUnit.MILLISECONDS.toMinutes(diffInMs);

        // The time is shown as day, abbreviated month name and four-digit year, with no time of
        // day, in the device's default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
        String dateAsText = sdf.format(new Date(transaction.time_long));

        holder.time_tv.setText(dateAsText);

        System.out.println(new Date().getTime());

    }

    @Override
    public int getItemCount() {
        System.out.println("All Intervention Count : "+mTransactions.size());
        // The count comes from mTransactions, which the listener keeps the same length as
        // mTransactionIds.
        return mTransactions.size();
    }

    /**
     * Touches only the child listener, because a single-value listener is dropped by the database
     * client after it fires once.
     */
    public void cleanupListener() {
        if (mChildEventListener != null) {
            mDatabaseReference.removeEventListener(mChildEventListener);
        }
    }

    /**
     * Returns the transaction at a list position; an out-of-range position throws as List.get
     * does.
     */
    public WalletTransaction getItem(int position) {
        return mTransactions.get(position);
    }
}
