/*
 * Animates the sprite's X and Y scale, not its position, linearly from the values read at attach
 * time to targetX and targetY. Overloads taking one target use it for both axes. setSprite must
 * run before applyProgress because it captures the start values and deltas that applyProgress
 * reads.
 */
package com.cyritro.pib.smart.game.findpearl;

public class MoveToPoint
  extends TimedAction
{
  protected float deltaX;
  protected float deltaY;
  protected float startX;
  protected float startY;
  protected float targetX;
  protected float targetY;
  
  /**
   * Uniform target: the same value becomes both targetX and targetY.
   */
  protected MoveToPoint(float duration, float target)
  {
    this(duration, target, target);
  }
  
  protected MoveToPoint(float duration, float targetX, float targetY)
  {
    this(duration, targetX, targetY, null);
  }
  
  protected MoveToPoint(float duration, float targetX, float targetY, Callback callback)
  {
    super(duration, callback);
    this.targetX = targetX;
    this.targetY = targetY;
  }
  
  protected MoveToPoint(float duration, float target, Callback callback)
  {
    this(duration, target, target, callback);
  }
  
  public static MoveToPoint create(float duration, float target)
  {
    return new MoveToPoint(duration, target);
  }
  
  public static MoveToPoint create(float duration, float targetX, float targetY)
  {
    return new MoveToPoint(duration, targetX, targetY);
  }
  
  public static MoveToPoint create(float duration, float target, Callback callback)
  {
    return new MoveToPoint(duration, target, callback);
  }
  
  @Override
  public void applyProgress(float progress)
  {
    this.sprite.setScaleX(this.startX + this.deltaX * progress);
    this.sprite.setScaleY(this.startY + this.deltaY * progress);
  }
  
  @Override
  public void setSprite(Sprite sprite)
  {
    super.setSprite(sprite);
    this.startX = this.sprite.getScaleX();
    this.startY = this.sprite.getScaleY();
    // Deltas are fixed at attach time. For example, start scale 1.0 and target 2.0 give delta 1.0,
    // so progress 0.5 sets scale 1.5.
    this.deltaX = (this.targetX - this.startX);
    this.deltaY = (this.targetY - this.startY);
  }
}
