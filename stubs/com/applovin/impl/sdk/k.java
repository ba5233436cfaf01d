// Part of the AppLovin SDK stand-in (see com.applovin.sdk.AppLovinSdk): the SDK's internal
// instance (obfuscated as in com/applovin/impl/sdk/postback/x.java, which uses it): settings with
// their default values, the (unset) user and random tokens, and the task queue.
package com.applovin.impl.sdk;

import com.applovin.impl.sdk.c.b;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class k {
    private final String compassRandomToken = UUID.randomUUID().toString();
    private final String applovinRandomToken = UUID.randomUUID().toString();
    private final TaskManager taskManager = new TaskManager();

    /** The value of a setting. */
    public <T> T a(b<T> setting) {
        return setting.defaultValue;
    }

    /** The user identifier: the app sets none. */
    public String m() {
        return null;
    }

    public String n() {
        return compassRandomToken;
    }

    public String o() {
        return applovinRandomToken;
    }

    public TaskManager Q() {
        return taskManager;
    }

    /** Runs the SDK's tasks one after the other off the main thread. */
    public static class TaskManager {
        private final ExecutorService executor = Executors.newSingleThreadExecutor();

        public void a(Runnable task) {
            executor.execute(task);
        }
    }
}
