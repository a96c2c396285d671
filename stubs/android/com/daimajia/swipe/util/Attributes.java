/*
 * Stand-in for com.daimajia.swipe (AndroidSwipeLayout), which no registry here serves.
 */
package com.daimajia.swipe.util;

public class Attributes {

    /**
     * Single: one row open at a time. Multiple: any number of rows open.
     */
    public enum Mode {
        Single, Multiple
    }
}
