/*
 * Sets up the process-wide application object. On creation it stores itself in a static field,
 * starts crash reporting, runs the database and WebView file migrations, then builds the Dagger
 * component and injects its own fields. The component stays in a public field for other code to
 * reach, and getInstance returns the stored object. When the system reports that the UI is hidden,
 * the injected refocus manager is marked as not visible.
 */
package com.web.browser;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.web.browser.di.components.AppComponent;
import com.web.browser.di.components.DaggerAppComponent;
import com.web.browser.di.modules.ApiModule;
import com.web.browser.di.modules.AppModule;
import com.web.browser.di.modules.DataModule;
import com.web.browser.di.modules.NetworkModule;
import com.web.browser.di.modules.TabModule;
import com.web.browser.managers.AppRefocusManager;
import com.web.browser.utils.MigrationHelper;

import dagger.internal.Preconditions;

import io.fabric.sdk.android.Fabric;

import javax.inject.Inject;

public class App extends Application {

    private static App instance;
    public AppComponent appComponent;
    @Inject
    AppRefocusManager refocusManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so getInstance returns this object while the later setup steps run;
        // before onCreate the field is null.
        instance = this;

        Fabric.with(this, new Crashlytics.Builder().core(new CrashlyticsCore.Builder().a().build()).build());

        MigrationHelper.migrateDatabase(this);

        MigrationHelper.migrateWebViewFiles();

        // build the component, using default instances for modules not set explicitly
        DaggerAppComponent.Builder builder = DaggerAppComponent.builder();
        // The modules are written straight into the builder fields, and the null checks below give
        // each module still unset a default instance, so the data, network and API modules come
        // from their no-argument constructors.
        builder.appModule = Preconditions.checkNotNull(new AppModule(this));
        builder.tabModule = Preconditions.checkNotNull(new TabModule());
        if (builder.appModule == null) {
            throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
        }
        if (builder.dataModule == null) {
            builder.dataModule = new DataModule();
        }
        if (builder.tabModule == null) {
            builder.tabModule = new TabModule();
        }
        if (builder.networkModule == null) {
            builder.networkModule = new NetworkModule();
        }
        if (builder.apiModule == null) {
            builder.apiModule = new ApiModule();
        }
        appComponent = new DaggerAppComponent(builder);
        // refocusManager is filled here, and onTrimMemory reads it.
        appComponent.inject(this);
    }

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        // Only the UI-hidden level changes state; other trim levels just go to the superclass.
        if (level == Application.TRIM_MEMORY_UI_HIDDEN) {
            refocusManager.appVisible = false;
        }
        super.onTrimMemory(level);
    }
}
