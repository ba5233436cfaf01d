// Part of the AppLovin SDK stand-in (see AppLovinSdk): the configuration handed to the init listener.
package com.applovin.sdk;

public interface AppLovinSdkConfiguration {
}
