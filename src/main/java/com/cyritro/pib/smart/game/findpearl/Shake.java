/*
 * Jitters a sprite horizontally around its position at attach time. Each frame adds a random
 * offset in [-amplitude, amplitude] scaled by progress, so the shake grows toward the end. finish
 * puts the sprite back at the recorded origin.
 */
package com.cyritro.pib.smart.game.findpearl;

import java.util.Random;

public class Shake
  extends TimedAction
{
  private float amplitude;
  private float initialAmplitude;
  private Point2 origin;
  
  protected Shake(float duration, float amplitude, Callback callback)
  {
    super(duration, callback);
    this.amplitude = amplitude;
    this.initialAmplitude = amplitude;
  }
  
  private float randomOffset(float min, float max)
  {
    // Builds a new Random on each call; nextFloat lies in [0, 1), so the result lies in [min,
    // max).
    return min + new Random().nextFloat() * (max - min);
  }
  
  public static Shake create(float duration, float amplitude, Callback callback)
  {
    return new Shake(duration, amplitude, callback);
  }
  
  @Override
  public void applyProgress(float progress)
  {
    float x = randomOffset(-this.amplitude, this.amplitude) * progress + this.origin.x;
    this.sprite.setPosition(x, this.origin.y);
  }
  
  @Override
  public void finish()
  {
    super.finish();
    this.sprite.setPosition(this.origin);
  }
  
  @Override
  public void setSprite(Sprite sprite)
  {
    super.setSprite(sprite);
    this.origin = sprite.getPosition();
  }
}
