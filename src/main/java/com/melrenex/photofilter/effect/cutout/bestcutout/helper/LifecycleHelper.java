package com.melrenex.photofilter.effect.cutout.bestcutout.helper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Runs work once a screen is ready: at its first resume (at once if it is resumed already),
 * never after it is destroyed.
 */
public class LifecycleHelper {

    private final LifecycleOwner owner;

    private LifecycleHelper(LifecycleOwner owner) {
        this.owner = owner;
    }

    public static LifecycleHelper of(LifecycleOwner owner) {
        return new LifecycleHelper(owner);
    }

    public void onReady(final Runnable task) {
        owner.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_RESUME) {
                    source.getLifecycle().removeObserver(this);
                    task.run();
                }
            }
        });
    }
}
