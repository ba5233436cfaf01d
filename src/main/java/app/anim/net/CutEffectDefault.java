/*
 * Subclass of FrameTasks.FrameTask that passes null to its parent and adds nothing else.
 */
package app.anim.net;

public class CutEffectDefault extends FrameTasks.FrameTask {
    protected CutEffectDefault() {
        super(null);
    }
}
