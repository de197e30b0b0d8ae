/*
 * Moves a sprite by the offset basePos, measured from where the sprite stood when attached, while
 * adding a repeated parabolic hop on the y axis. setSprite records that origin, and each
 * applyProgress call sets the absolute position from it.
 */
package com.cyritro.pib.smart.game.findpearl;

public class ArcMove
  extends TimedAction
{
  protected float arcHeight;
  protected Point2 basePos;
  protected int bounces;
  protected Point2 origin = Point2.of(0.0F, 0.0F);
  
  protected ArcMove(float duration, Point2 target, float arcHeight, int bounces, Callback callback)
  {
    super(duration, callback);
    this.basePos = Point2.of(target.x, target.y);
    this.arcHeight = arcHeight;
    this.bounces = bounces;
  }
  
  @Override
  public void applyProgress(float progress)
  {
    // parabolic hop repeated "bounces" times along the way to basePos
    float phase = this.bounces * progress % 1.0F;
    // 4*phase*(1-phase) peaks at 1 when phase is 0.5. For example, bounces 2 and progress 0.75
    // give phase 0.5, so the sprite rides exactly arcHeight above the straight path.
    float y = (1.0F - phase) * (this.arcHeight * 4.0F * phase) + this.basePos.y * progress;
    float x = this.basePos.x * progress;
    this.sprite.setPosition(x + this.origin.x, y + this.origin.y);
  }
  
  @Override
  public void setSprite(Sprite sprite)
  {
    super.setSprite(sprite);
    Point2 position = this.sprite.getPosition();
    this.origin = Point2.of(position.x, position.y);
  }
}
