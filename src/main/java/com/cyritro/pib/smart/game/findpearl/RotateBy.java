/*
 * Rotates a sprite: applyProgress sets its rotation to angle times progress, going from 0 to angle
 * over the duration. setSprite reduces the current rotation to under one full turn and keeps its
 * difference to angle within plus or minus 180 degrees.
 */
package com.cyritro.pib.smart.game.findpearl;

public class RotateBy
  extends TimedAction
{
  private float delta;
  private float startAngle;
  private float angle;
  
  protected RotateBy(float duration, float angle, Callback callback)
  {
    super(duration, callback);
    this.angle = angle;
  }
  
  public static RotateBy create(float duration, float angle)
  {
    return create(duration, angle, null);
  }
  
  public static RotateBy create(float duration, float angle, Callback callback)
  {
    return new RotateBy(duration, angle, callback);
  }
  
  @Override
  public void applyProgress(float progress)
  {
    this.sprite.setRotation(this.angle * progress);
  }
  
  @Override
  public void setSprite(Sprite sprite)
  {
    super.setSprite(sprite);
    this.startAngle = this.sprite.getRotation();
    if (this.startAngle > 0.0F) {
      this.startAngle %= 360.0F;
    } else {
      this.startAngle %= -360.0F;
    }
    // Example: start 350 and angle 10 give delta -340, which the wrap below turns into 20.
    this.delta = (this.angle - this.startAngle);
    if (this.delta > 180.0F) {
      this.delta -= 360.0F;
    }
    if (this.delta < -180.0F) {
      this.delta += 360.0F;
    }
  }
}
