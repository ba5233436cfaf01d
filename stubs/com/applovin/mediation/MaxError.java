// Part of the AppLovin SDK stand-in (see com.applovin.sdk.AppLovinSdk).
package com.applovin.mediation;

public interface MaxError {
}
