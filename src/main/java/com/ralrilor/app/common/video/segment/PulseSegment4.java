/*
 * Renders three items through one TripleTextureProgram in an attack, hold and release envelope.
 * The constructor stores the three phase lengths as fractions of progress and builds the program
 * from one interpolator per phase. draw() picks the phase from the progress, rescales it to that
 * phase's local 0 to 1 and renders all the items. prepare() sizes the program to the segment
 * bounds.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.TripleTextureProgram;
import com.ralrilor.app.common.ve.shader.RenderContext;

public class PulseSegment4 extends MediaSegment {

    private TripleTextureProgram pulse;

    private float attackTime, holdTime;
    private float releaseTime;

    public PulseSegment4(int duration) {
        // The defaults split progress as 0.2, 0.6 and 0.2, so phases switch at 0.2 and 0.8, with
        // interpolator index 10 for attack and hold and index 0 for release.
        this(duration, 0.2f, 10, 0.6f, 10, 0.2f, 0, 0);
    }

    @Override
    public int getItemCount() {
        return 3;
    }

    public PulseSegment4(int duration, float attackTime, int attackIndex, float holdTime, int holdIndex, float releaseTime, int releaseIndex, int mode) {
        super(duration, mode);

        this.attackTime = attackTime;
        this.holdTime = holdTime;
        this.releaseTime = releaseTime;

        pulse = new TripleTextureProgram(
                getInterpolator(attackIndex),
                getInterpolator(holdIndex),
                getInterpolator(releaseIndex)
        );
    }

    @Override
    public void draw(RenderContext renderer, float progress, boolean isLooping) {
        // Nothing is drawn, not even begin and end, unless every item is visible in the renderer.
        if (allVisibleIn(renderer, getItems())) {
            // With the defaults, progress 0.5 falls in hold with local progress (0.5 - 0.2) / 0.6
            // = 0.5, and progress 0.9 falls in release with (0.9 - 0.8) / 0.2 = 0.5.
            renderer.begin();
            // the last argument selects the phase: 0 attack, 1 hold, 2 release
            if (progress < attackTime)
                pulse.render(getItems(), progress / attackTime, 0);
            else if (progress < attackTime + holdTime)
                pulse.render(getItems(), (progress - attackTime) / holdTime, 1);
            else pulse.render(getItems(), (progress - attackTime - holdTime) / releaseTime, 2);
            renderer.end();
        }
    }

    @Override
    public boolean prepare() {
        // Empty bounds skip initialisation, but prepare still returns true.
        if (!bounds.isEmpty()) {
            pulse.initialize();
            pulse.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        }
        return true;
    }
}
