/*
 * Moves a sprite in a straight line from its position at attach time to an absolute target.
 * setSprite stores the start point and the full displacement in velocity. applyProgress
 * interpolates with them and, once elapsed reaches duration, snaps the sprite exactly onto the
 * target.
 */
package com.cyritro.pib.smart.game.findpearl;

public class TrackMove
  extends TimedAction
{
  private Point2 startPos = Point2.zero();
  private Point2 targetPos;
  protected Point2 velocity;
  
  protected TrackMove(float duration, Point2 target, Callback callback)
  {
    super(duration, callback);
    this.targetPos = Point2.of(target.x, target.y);
    this.velocity = Point2.zero();
  }
  
  public static TrackMove create(float duration, Point2 target)
  {
    return create(duration, target, null);
  }
  
  public static TrackMove create(float duration, Point2 target, Callback callback)
  {
    return new TrackMove(duration, target, callback);
  }
  
  @Override
  public void applyProgress(float progress)
  {
    if (isDone()) {
      this.sprite.setPosition(this.targetPos.x, this.targetPos.y);
    } else {
      this.sprite.setPosition(this.startPos.x + this.velocity.x * progress, this.startPos.y + this.velocity.y * progress);
    }
  }
  
  @Override
  public void setSprite(Sprite sprite)
  {
    super.setSprite(sprite);
    this.startPos.set(this.sprite.getPosition());
    // Example: start (2, 3) and target (10, 7) give velocity (8, 4), so progress 0.5 places the
    // sprite at (6, 5).
    this.velocity.set(this.targetPos.x - this.startPos.x, this.targetPos.y - this.startPos.y);
  }
}
