package com.nightonke.boommenu.BoomButtons;

/** Stand-in for the BoomMenu library (not served): called with the index of the picked button. */
public interface OnBMClickListener {
    void onBoomButtonClick(int index);
}
