/*
 * Stand-in for the ad network's placements (see AdLoader): the one place a banner goes.
 */
package com.bratania.inc.cute.walpaper.heart.and.love.ads;

public enum AdPlacement {
    CONTENT
}
