/*
 * Holds one wallet history entry, with the amount stored as text.
 */
package com.prilalor.model;

public class WalletTransaction {
    public String amount;
    public boolean is_credit;
    public String title;
    public long time_long;

}
