/*
 * Shows the wallet balance saved in preferences and three redeem cards, each answering a tap with
 * a toast that depends on whether the balance clears its minimum. The minimums come from the
 * shared Common.appSetting. When it is still null, onCreateView reads the settings node once,
 * caches the result in Common and fills the labels. update_wallet_balance refreshes the shown
 * amount and needs rootView, so it works only after onCreateView. The options menu is trimmed to
 * the wallet history entry.
 */
package com.prilalor.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.prilalor.Common;
import com.prilalor.R;
import com.prilalor.model.AppSetting;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class WalletFragment extends Fragment {
    Activity activity;
    View rootView;

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.findItem(R.id.wallet).setVisible(false);
        menu.findItem(R.id.share).setVisible(false);
        menu.findItem(R.id.wallet_history).setVisible(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        activity = getActivity();
        setHasOptionsMenu(true);

        rootView = inflater.inflate(R.layout.fragment_wallet, container, false);
        // Parsed once and captured by the click handlers, so they compare against the balance at
        // creation time even if the shown text changes later. The default "0" covers a missing
        // key, but a stored non-integer such as "12.5" makes parseInt throw NumberFormatException.
        final int current_balance = Integer.parseInt(Common.prefs.getString("wallet_balance", "0"));
        ((TextView) rootView.findViewById(R.id.amount_tv)).setText(Common.prefs.getString("wallet_balance", ""));
        // Fills the minimum labels at once when settings are already cached in Common; otherwise
        // the load further down fills them.
        if (Common.appSetting != null) {
            ((TextView) rootView.findViewById(R.id.recharge_min_tv)).setText("Min. ₹ " + Common.appSetting.min_amount_to_redeem_recharge);
            ((TextView) rootView.findViewById(R.id.paytm_min_tv)).setText("Min. ₹ " + Common.appSetting.min_amount_to_redeem_paytm);
            ((TextView) rootView.findViewById(R.id.bank_min_tv)).setText("Min. ₹ " + Common.appSetting.min_amount_to_redeem_bank_transfer);
        }

        rootView.findViewById(R.id.paytm_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without settings there is no minimum to compare against, so the tap is ignored.
                if (Common.appSetting == null) {
                    return;
                }
                // The test is strictly greater: with a balance of 100 and a minimum of 100, the
                // minimum-needed toast shows.
                if (current_balance > Common.appSetting.min_amount_to_redeem_paytm) {
                    Toast.makeText(getActivity(),"Please Update to New Version. We are working on PayTM Transfer process",Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(),"You need minimum ₹ "+Common.appSetting.min_amount_to_redeem_paytm+" to transfer in Paytm",Toast.LENGTH_SHORT).show();
                }
            }
        });
        rootView.findViewById(R.id.bank_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Common.appSetting == null) {
                    return;
                }
                // Same null guard and strict comparison as the Paytm card, against the
                // bank-transfer minimum.
                if (current_balance > Common.appSetting.min_amount_to_redeem_bank_transfer) {
                    Toast.makeText(getActivity(),"Please Update to New Version. We are working on Bank Transfer process",Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(),"You need minimum ₹ "+Common.appSetting.min_amount_to_redeem_bank_transfer+" to transfer in Paytm",Toast.LENGTH_SHORT).show();
                }
            }
        });

        rootView.findViewById(R.id.recharge_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Common.appSetting == null) {
                    return;
                }
                // Same null guard and strict comparison, against the recharge minimum.
                if (current_balance > Common.appSetting.min_amount_to_redeem_recharge) {
                    Toast.makeText(getActivity(),"Please Update to New Version. We are working on recharge process",Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(),"You need minimum ₹ "+Common.appSetting.min_amount_to_redeem_recharge+" to Recharge",Toast.LENGTH_SHORT).show();
                }
            }
        });
        update_wallet_balance();

        // Without settings the minimums wait for this load, and the cards do nothing until then.
        if (Common.appSetting == null) {
            // Reads from the root of the default FirebaseDatabase instance, not Common.mDatabase;
            // onCancelled is empty, so a failed read leaves Common.appSetting null and the labels
            // untouched.
            FirebaseDatabase.getInstance().getReference().child("settings").addListenerForSingleValueEvent(
                    new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            System.out.println("We're done loading the initial wallet balance");
                            // getValue yields null when the node holds no data, hence the check
                            // below; a non-null result stays cached in Common, so the next
                            // onCreateView skips this read.
                            Common.appSetting = dataSnapshot.getValue(AppSetting.class);
                            if (Common.appSetting != null) {
                                ((TextView) rootView.findViewById(R.id.recharge_min_tv)).setText("Min. ₹ " + Common.appSetting.min_amount_to_redeem_recharge);
                                ((TextView) rootView.findViewById(R.id.paytm_min_tv)).setText("Min. ₹ " + Common.appSetting.min_amount_to_redeem_paytm);
                                ((TextView) rootView.findViewById(R.id.bank_min_tv)).setText("Min. ₹ " + Common.appSetting.min_amount_to_redeem_bank_transfer);
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError firebaseError) {
                        }
                    });

        }


        return rootView;
    }

    /**
     * Rereads the stored balance on each call; rootView is set in onCreateView, so an earlier call
     * throws NullPointerException. The current_balance captured by the click handlers is not
     * updated.
     */
    public void update_wallet_balance() {
        ((TextView) rootView.findViewById(R.id.amount_tv)).setText(Common.prefs.getString("wallet_balance", ""));
    }
}
