/* Stand-in for the BoomMenu library (not served): how many pieces (buttons) the menu holds. */
package com.nightonke.boommenu.Piece;

public enum PiecePlaceEnum {
    /**
     * A subset of BoomMenu's places.
     */
    DOT_1(1), DOT_2_2(2), DOT_3_3(3), DOT_4_2(4), DOT_5_3(5), DOT_6_3(6), DOT_7_3(7), DOT_8_3(8), DOT_9_3(9);

    private final int pieceNumber;

    PiecePlaceEnum(int pieceNumber) {
        this.pieceNumber = pieceNumber;
    }

    public int pieceNumber() {
        return pieceNumber;
    }
}
