package app.anim.net;

/**
 * The frame tasks of the cut-effect animation. FrameTask is closed, in the shape of a compiled
 * Kotlin sealed class: its one constructor is package-private and takes the marker its subclasses
 * pass as null, so its only kinds are the subclasses in this package (CutEffectDefault).
 */
public final class FrameTasks {

    public abstract static class FrameTask {
        FrameTask(Object constructorMarker) {
        }
    }
}
