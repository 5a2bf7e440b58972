/*
 * Inherits the remote-then-default key lookup of BaseRemoteConfig unchanged.
 */
package com.web.browser.network.models;

/**
 * Wrapper over remote configuration
 */
public class RemoteConfig extends BaseRemoteConfig {

    public RemoteConfig(String remoteConfigData) {
        super(remoteConfigData);
    }
}
