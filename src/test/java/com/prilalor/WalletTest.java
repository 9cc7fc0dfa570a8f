/*
 * Tests the Wallet page, drawer row 2, and its history page. It covers the balance, the three
 * payout minimums and each card's toast, and minimums that arrive after the settings load. It also
 * covers the transaction list, which is ordered newest first, coloured by credit or debit, and
 * updated by database changes.
 */
package com.prilalor;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class WalletTest extends AppFixture {

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Row views are attached children, so row matches the adapter position only while every row is
     * laid out.
     */
    private TextView historyCell(int row, int id) {
        RecyclerView history = main.findViewById(R.id.history_rv);
        return history.getChildAt(row).findViewById(id);
    }

    @Test
    public void walletShowsTheBalanceAndEachMinimumAndItsCardsAnswer() {
        String uid = signIn();
        put("users/" + uid + "/wallet_balance", "100");
        openMain();
        openDrawerRow(2);

        assertEquals("100", text(R.id.amount_tv));
        // The 50 and 500 match the appSetting minimums checked in settingsLoadIntoAppSetting; the
        // middle card's 100 is not one of those checked fields.
        assertEquals("Min. ₹ 50", text(R.id.recharge_min_tv));
        assertEquals("Min. ₹ 100", text(R.id.paytm_min_tv));
        assertEquals("Min. ₹ 500", text(R.id.bank_min_tv));

        // Each click raises a new toast, so each check reads the latest toast right after its own
        // click.
        main.findViewById(R.id.recharge_card).performClick();
        assertEquals("Please Update to New Version. We are working on recharge process", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.paytm_card).performClick();
        assertEquals("You need minimum ₹ 100 to transfer in Paytm", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.bank_card).performClick();
        assertEquals("You need minimum ₹ 500 to transfer in Paytm", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void walletOpenedBeforeTheSettingsShowsTheMinimumsOnceTheyLoad() {
        openMain();
        // appSetting is nulled before the page opens, so the minimums must be filled in when the
        // settings arrive.
        Common.appSetting = null;
        openDrawerRow(2);

        assertEquals("Min. ₹ 100", text(R.id.paytm_min_tv));
        assertEquals("Min. ₹ 500", text(R.id.bank_min_tv));
    }

    private String openHistory() {
        String uid = signIn();
        // Keys b, a and c carry time_long values ordered a > b > c, and the expected rows
        // Recharge, Cashback, Bonus show that the list sorts by time_long, not by key. They are
        // written before openMain so they arrive as initial child events.
        put("users/" + uid + "/wallet_trxns", "{"
                + "\"b\": {\"amount\": \"20\", \"is_credit\": true, \"title\": \"Cashback\", \"time_long\": 1614945600000},"
                + "\"a\": {\"amount\": \"50\", \"is_credit\": false, \"title\": \"Recharge\", \"time_long\": 1615550400000},"
                + "\"c\": {\"amount\": \"10\", \"is_credit\": true, \"title\": \"Bonus\", \"time_long\": 1614340800000}}");
        openMain();
        openDrawerRow(2);
        // History is reached from the Wallet page's options menu; idle delivers the rows.
        shadowOf(main).clickMenuItem(R.id.wallet_history);
        idle();
        return uid;
    }

    @Test
    public void historyListsNewestFirstColouredAndDated() {
        openHistory();

        assertEquals("Recharge", historyCell(0, R.id.title_tv).getText().toString());
        assertEquals("Cashback", historyCell(1, R.id.title_tv).getText().toString());
        assertEquals("Bonus", historyCell(2, R.id.title_tv).getText().toString());
        // Debits (is_credit false) show in #aa0000 and credits in #00aa00.
        assertEquals(Color.parseColor("#aa0000"), historyCell(0, R.id.amount_tv).getCurrentTextColor());
        assertEquals(Color.parseColor("#00aa00"), historyCell(1, R.id.amount_tv).getCurrentTextColor());
        assertEquals("05-Mar-2021", historyCell(1, R.id.datetime_tv).getText().toString());
    }

    @Test
    public void historyFollowsChangesAndRemovals() {
        String uid = openHistory();

        put("users/" + uid + "/wallet_trxns/c/title", "\"Bonus paid\"");
        idle();
        // After the rename, the test expects that entry at row 0.
        assertEquals("Bonus paid", historyCell(0, R.id.title_tv).getText().toString());

        put("users/" + uid + "/wallet_trxns/a", null);
        idle();
        // Removing a leaves two rows, with Cashback at row 1 behind the renamed entry.
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.history_rv)).getAdapter().getItemCount());
        assertEquals("Cashback", historyCell(1, R.id.title_tv).getText().toString());
    }

    @Test
    public void anEmptyHistoryShowsNoHistory() {
        openMain();
        openDrawerRow(2);
        shadowOf(main).clickMenuItem(R.id.wallet_history);
        idle();

        assertEquals(View.VISIBLE, main.findViewById(R.id.no_history_tv).getVisibility());
    }
}
