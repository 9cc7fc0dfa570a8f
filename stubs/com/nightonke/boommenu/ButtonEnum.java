package com.nightonke.boommenu;

/** Stand-in for the BoomMenu library (not served): the kind of buttons a BoomMenuButton shows. */
public enum ButtonEnum {
    TextInsideCircle
}
