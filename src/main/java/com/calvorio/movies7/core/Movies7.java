/*
 * Abstract Application base that sets up process-wide services: a static application context, a
 * Volley request queue, a greenDAO session and a billing object. onCreate must run before
 * AppPreferences is first used, because that singleton reads the context stored here. On first
 * launch it also adds two default media lists, guarded by a flag kept in AppPreferences.
 */
package com.calvorio.movies7.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.calvorio.movies7.core.api.Callback;
import com.calvorio.movies7.core.entity.DaoMaster;
import com.calvorio.movies7.core.entity.DaoSession;
import com.calvorio.movies7.core.entity.MediaList;
import com.calvorio.movies7.core.entity.UpgradeOpenHelper;
import com.calvorio.shared.ads.AbsAdApplication;

import org.greenrobot.greendao.database.Database;
import org.solovyev.android.checkout.Billing;

public abstract class Movies7 extends AbsAdApplication {

    private static Context appContext = null;
    private RequestQueue requestQueue;
    private final int timeoutMs = 90000;
    public static Callback sharedCallback;
    private DaoSession daoSession;
    private final Billing checkout;

    public Movies7() {
        // The billing object is built in the constructor, with a configuration whose getPublicKey
        // supplies the key the billing library asks for.
        checkout = new Billing(this, new Billing.DefaultConfiguration() {
            @Override
            public String getPublicKey() {
                return "YOUR_BASE64_ENCODED_PUBLIC_KEY";
            }
        });
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Set before AppPreferences is first touched below, because that class's constructor reads
        // this context.
        appContext = getApplicationContext();
        requestQueue = Volley.newRequestQueue(this);
        requestQueue.start();

        UpgradeOpenHelper helper = new UpgradeOpenHelper(this, "movie7-db");
        Database database = helper.getWritableDb();
        daoSession = new DaoMaster(database).newSession();

        // Create the default lists on first start
        if (!AppPreferences.getInstance().isDbInitialized()) {
            // The list names come from string resources, so they use the locale that is active at
            // first launch.
            daoSession.getMediaListDao().insert(new MediaList(getString(R.string.my_wishlist)));
            daoSession.getMediaListDao().insert(new MediaList(getString(R.string.my_watched_movies)));
            AppPreferences.getInstance().markDbInitialized();
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }


    public void addToQueue(Request request) {
        // Each request gets a 90 second timeout, one retry and a backoff multiplier of 1. Volley
        // adds the current timeout times that multiplier on each retry, so the retry waits 180
        // seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, 1, 1));
        requestQueue.add(request);
    }

    public Billing getCheckout() {
        return checkout;
    }

    /**
     * Returns "1" when the package lookup fails. appContext must already be set by onCreate.
     */
    public static String getVersionName() {

        String version = "1";
        try {
            PackageManager packageManager = appContext.getPackageManager();
            PackageInfo info = packageManager.getPackageInfo(
                    appContext.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }
}
