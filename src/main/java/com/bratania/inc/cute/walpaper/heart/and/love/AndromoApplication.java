/*
 * Keeps the running Application in a static field from onCreate, so code without a Context can
 * reach it; getInstance returns null before that.
 */
package com.bratania.inc.cute.walpaper.heart.and.love;

import android.app.Application;

public class AndromoApplication extends Application {

    private static AndromoApplication instance;

    public static AndromoApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

}
