package com.bratania.inc.cute.walpaper.heart.and.love;

/** The scroll position a list restores when it is opened again. */
public final class ListState {

    public static boolean restoreRequired;

    public static int savedPosition;

    private ListState() {
    }

}
