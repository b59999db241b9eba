/*
 * Enables multidex, starts the Sugar ORM context and tracks whether any activity of the app is
 * visible. The class registers itself for activity lifecycle callbacks, and start and stop events
 * adjust a counter. When that counter changes to one or to zero, the static isForeground flag
 * flips, and MenuActivity reads that flag before showing an interstitial. The other callbacks only
 * print lifecycle events.
 */
package com.valnovex.consultaemprestimos;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.multidex.MultiDex;

import com.orm.SugarContext;

public class MultiDexApplication extends Application implements Application.ActivityLifecycleCallbacks {

    private int startedActivityCount = 0;
    private boolean changingConfigs = false;
    public static boolean isForeground = false;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs here, before onCreate, so classes in secondary dex files can be
        // loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(this);
        SugarContext.init(this);
    }
    @Override
    public void onTerminate() {
        super.onTerminate();
        SugarContext.terminate();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        System.out.println("ac monitoramento - criada "+activity.getLocalClassName());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        System.out.println("ac monitoramento - destruida"+activity.getLocalClassName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        System.out.println("ac monitoramento - pausada"+activity.getLocalClassName());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        System.out.println("ac monitoramento - resume"+activity.getLocalClassName());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        System.out.println("ac monitoramento - save instace"+activity.getLocalClassName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Trace: a rotation stops the old instance with changingConfigs true, dropping the count
        // from 1 to 0 without marking background. The new instance raises it back to 1 and leaves
        // the flag alone, since it is already true.
        if (++startedActivityCount == 1 && !changingConfigs) {
            // app em estado de "visivel"
            isForeground = true;
            System.out.println("app estado visivel");
        }

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Updated only on stop, so it reflects the most recently stopped activity; a real
        // background stop sets it false, letting the next start set isForeground true again.
        changingConfigs = activity.isChangingConfigurations();
        if (--startedActivityCount == 0 && !changingConfigs) {
            // apenas background
            isForeground = false;
            System.out.println("app estado background");

        }
    }
}
