/*
 * Application base that supplies each AbsAdActivity with its AdProvider; subclasses choose the
 * implementation.
 */
package com.calvorio.shared.ads;

import android.app.Application;

public abstract class AbsAdApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public abstract AdProvider getAdProvider();

}
