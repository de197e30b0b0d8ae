/*
 * ArcMove whose target is an absolute position. Once the sprite is attached, basePos is turned
 * into an offset from the recorded origin.
 */
package com.cyritro.pib.smart.game.findpearl;

public class RelativeArcMove
  extends ArcMove
{
  protected RelativeArcMove(float duration, Point2 target, float arcHeight, int bounces, Callback callback)
  {
    super(duration, target, arcHeight, bounces, callback);
  }
  
  public static RelativeArcMove create(float duration, Point2 target, float arcHeight, int bounces)
  {
    return create(duration, target, arcHeight, bounces, null);
  }
  
  public static RelativeArcMove create(float duration, Point2 target, float arcHeight, int bounces, Callback callback)
  {
    return new RelativeArcMove(duration, target, arcHeight, bounces, callback);
  }
  
  @Override
  public void setSprite(Sprite sprite)
  {
    super.setSprite(sprite);
    // Example: origin (10, 5) and target (30, 5) give basePos (20, 0); ArcMove adds the origin
    // back, so the sprite ends at (30, 5).
    this.basePos.x -= this.origin.x;
    this.basePos.y -= this.origin.y;
  }
}
