/* Stand-in for the BoomMenu library (not served): the layout of the shown buttons. */
package com.nightonke.boommenu.BoomButtons;

public enum ButtonPlaceEnum {
    /**
     * A subset of BoomMenu's places.
     */
    SC_1, SC_2_1, SC_3_1, SC_4_1, SC_5_1, SC_6_1, SC_7_1, SC_8_1, SC_9_1
}
