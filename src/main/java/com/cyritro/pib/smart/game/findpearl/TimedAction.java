/*
 * Base class for sprite tweens. step adds frame time to elapsed and passes elapsed / duration,
 * capped at 1, to applyProgress, which subclasses override. isDone reports whether elapsed has
 * reached duration.
 */
package com.cyritro.pib.smart.game.findpearl;

public class TimedAction
  extends Tween
{
  protected float elapsed;
  private boolean started;
  
  protected TimedAction(float duration)
  {
    this(duration, null);
  }
  
  protected TimedAction(float duration, Callback callback)
  {
    super(duration, callback);
    // keeps elapsed / duration finite
    if (this.duration == 0.0F) {
      this.duration = 1.0E-006F;
    }
    this.elapsed = 0.0F;
    this.started = true;
  }
  
  public static TimedAction create(float duration)
  {
    return new TimedAction(duration);
  }
  
  @Override
  public boolean isDone()
  {
    return this.elapsed >= this.duration;
  }
  
  @Override
  public void setSprite(Sprite sprite)
  {
    super.setSprite(sprite);
    this.elapsed = 0.0F;
    this.started = true;
  }
  
  @Override
  public void step(float delta)
  {
    if (this.started)
    {
      // The first step after construction or setSprite applies progress 0 without counting its
      // delta, so each action starts from its exact initial state.
      this.started = false;
      this.elapsed = 0.0F;
    }
    else
    {
      this.elapsed += delta;
    }
    applyProgress(Math.min(1.0F, this.elapsed / this.duration));
  }
}
