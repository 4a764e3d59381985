/*
 * Produces a smoothly wandering value over progress. A spring simulator holds a set of points and
 * draws a cubic Bezier from current through control and target to next. When local time passes ±1,
 * it shifts next into current and picks fresh random points. evaluate returns the first component,
 * clamped to ±2·range, and returns 0 when fewer than four args were given.
 */
package com.ralrilor.app.common.ve.motion;

public class RandomCurve extends Curve {
  private SpringSimulator simulator;

  private float range;
  private float speed;
  private float pointCount;
  private long duration;

  public RandomCurve(float range, float speed, int pointCount, long duration) {
    this(new float[] { range, speed, pointCount, duration });
  }

  public RandomCurve(float[] args) {
    super(args);
    // With fewer than four args, no simulator is created and evaluate returns 0.
    if (args == null || args.length <= 3) return;
    this.range = args[0];
    this.speed = args[1];
    this.pointCount = args[2];
    this.duration = (long) args[3];
    simulator = new SpringSimulator(range, speed, (int) pointCount, duration);
  }

  @Override public float evaluate(float progress) {
    return simulator != null ? simulator.sample(progress)[0] : 0;
  }

  public static class SpringSimulator {

    private float limit;
    private float rate;

    private long duration;
    private int pointCount;

    private float[] control;
    private float[] current;
    private float[] target;
    private float[] next;

    private long startTime;
    private float lastProgress;

    public SpringSimulator(float range, float speed, int pointCount, long duration) {
      // Random points lie in [-range, range), and limit is the clamp bound; range 1 gives limit 2.
      this.limit = range * 2;
      // Local time speed: speed 2 with duration 3000 gives rate 6.
      this.rate = speed * duration / 1000;

      this.pointCount = pointCount;
      this.duration = duration;

      this.control = new float[pointCount];
      this.current = new float[pointCount];
      this.current = new float[pointCount];
      this.target = new float[pointCount];
      this.next = new float[pointCount];

      for (int i = 0; i < this.pointCount; i++) {
        this.current[i] = 0;
        this.control[i] = 0;
        this.target[i] = (float) ((Math.random() - 0.5f) * limit);
        this.next[i] = (float) ((Math.random() - 0.5f) * limit);
      }

      this.startTime = 0;
    }

    /**
     * Euclidean distance over the first pointCount components.
     */
    private float distance(float[] vec0, float[] vec1) {
      float sum = 0;
      for (int i = 0; i < pointCount; i++) {
        sum += (vec0[i] - vec1[i]) * (vec0[i] - vec1[i]);
      }
      return (float) Math.sqrt(sum);
    }

    private void retarget(float progress, boolean forward) {
      for (int i = 0; i < pointCount; i++) {
        // The old next becomes the new starting point, so the new curve begins where the previous
        // one ended.
        current[i] = next[i];
        next[i] = (float) ((Math.random() - 0.5f) * limit);
      }

      float vdistance = distance(current, next);
      float distance = distance(current, target);
      for (int i = 0; i < pointCount; i++) {
        control[i] = current[i] + distance / distance * (current[i] - target[i]);
      }

      // The new target is next shifted by the same random amount on every component; that amount
      // is at most the distance between current and next.
      double r = vdistance * Math.random();
      double angle = Math.random() * Math.PI * 2;
      for (int i = 0; i < pointCount; i++) {
        target[i] = (float) (next[i] + Math.cos(angle) * r);
      }

      // Going backward, startTime is pulled back by rate.
      startTime = (long) (forward ? progress * duration : progress * duration - rate);
    }

    public float[] sample(float progress) {
      // A zero rate or limit always yields a two-element zero array, whatever pointCount is.
      if (this.rate == 0 || this.limit == 0) return new float[] { 0, 0 };

      // Local time since the last retarget: with duration 3000, rate 6, startTime 0 and progress
      // 0.1, time is 300 / 1000 · 6 = 1.8, which triggers a retarget and resets time to 0.
      float time = (progress * duration - startTime) / 1000 * rate;
      if (time > 1.0f) {
        // The direction flag compares progress with the previous sample, so scrubbing backward
        // retargets with the backward startTime.
        retarget(progress, progress > lastProgress);
        time = 0;
      } else if (time < -1.0f) {
        retarget(progress, progress < lastProgress);
        time = 0;
      }

      // cubic Bezier from current to next
      float t = time;
      float t2 = t * t;
      float t3 = t2 * t;
      float t_ = 1 - t;
      float t_2 = t_ * t_;
      float t_3 = t_2 * t_;
      float[] results = new float[pointCount];
      for (int i = 0; i < pointCount; i ++) {
        results[i] = current[i] * t_3 + control[i] * 3 * t_2 * t + target[i] * 3 * t2 * t_ + next[i] * t3;
      }

      lastProgress = progress;

      // Only the first component is clamped: with limit 2, a value of 2.5 becomes 2 and -3 becomes
      // -2.
      if (Math.abs(results[0]) > limit) {
        results[0] = results[0] > 0 ? Math.min(results[0], limit) : Math.max(results[0], -limit);
      }
      return results;
    }
  }
}
