/* Stand-in for the BoomMenu library (not served): the kind of buttons a BoomMenuButton shows. */
package com.nightonke.boommenu;

public enum ButtonEnum {
    /**
     * BoomMenu has more kinds.
     */
    TextInsideCircle
}
