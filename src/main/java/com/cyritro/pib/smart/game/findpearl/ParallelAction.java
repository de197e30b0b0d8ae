/*
 * Runs two timed actions on one sprite at the same time, for the longer of their two durations.
 * The shorter action is wrapped in a SequenceAction ending with a PauseTween, so one progress
 * value drives both to the same end. setSprite, applyProgress and finish are forwarded to both
 * children. create folds any number of actions into nested pairs.
 */
package com.cyritro.pib.smart.game.findpearl;

public class ParallelAction
  extends TimedAction
{
  private TimedAction first;
  private TimedAction second;
  
  protected ParallelAction(TimedAction first, TimedAction second, Callback callback)
  {
    super(Math.max(first.getDuration(), second.getDuration()), callback);
    float firstDuration = first.getDuration();
    float secondDuration = second.getDuration();
    this.first = first;
    this.second = second;
    // pad the shorter action with a pause so both end together
    if (firstDuration > secondDuration) {
      this.second = new SequenceAction(second, new PauseTween(firstDuration - secondDuration));
    } else if (firstDuration < secondDuration) {
      this.first = new SequenceAction(first, new PauseTween(secondDuration - firstDuration));
    }
  }
  
  public static ParallelAction create(Callback callback, TimedAction action, TimedAction... others)
  {
    TimedAction combined;
    if (action != null)
    {
      if (others.length == 0) {
        // a lone action runs beside an empty one, as SequenceAction.create does
        return new ParallelAction(action, TimedAction.create(0.0F), callback);
      }
      combined = action;
      for (int i = 0; i < others.length; i++) {
        // Left fold: for A, B, C this builds Parallel(Parallel(A, B), C), and only the outermost
        // pair receives the callback.
        combined = new ParallelAction(combined, others[i], i == others.length - 1 ? callback : null);
      }
    }
    else
    {
      // A null first action makes create return null.
      combined = action;
    }
    return (ParallelAction)combined;
  }
  
  @Override
  public void applyProgress(float progress)
  {
    this.first.applyProgress(progress);
    this.second.applyProgress(progress);
  }
  
  @Override
  public void finish()
  {
    this.first.finish();
    this.second.finish();
    super.finish();
  }
  
  @Override
  public void setSprite(Sprite sprite)
  {
    super.setSprite(sprite);
    this.first.setSprite(this.sprite);
    this.second.setSprite(this.sprite);
  }
}
