/*
 * Holds the App object so it can be handed out as the Application.
 */
package com.web.browser.di.modules;

import com.web.browser.App;

public class AppModule {

    App app;

    public AppModule(App app) {
        this.app = app;
    }
}
