/*
 * Runs two timed actions one after the other on one sprite; the total duration is their sum.
 * setSprite sets splitPoint, the first action's share of that time. applyProgress maps overall
 * progress to the active child's local progress, attaches each child when it takes over and
 * completes the previous one first. create chains more than two actions as nested pairs.
 */
package com.cyritro.pib.smart.game.findpearl;

public class SequenceAction
  extends TimedAction
{
  private TimedAction[] actions;
  private int activeIndex;
  private float splitPoint;
  
  protected SequenceAction(TimedAction first, TimedAction second)
  {
    super(first.getDuration() + second.getDuration());
    this.actions = new TimedAction[2];
    this.actions[0] = first;
    this.actions[1] = second;
  }
  
  public static SequenceAction create(TimedAction action, TimedAction... others)
  {
    if (others.length != 0)
    {
      TimedAction combined = action;
      for (TimedAction other : others) {
        combined = new SequenceAction(combined, other);
      }
      return (SequenceAction)combined;
    }
    return new SequenceAction(action, TimedAction.create(0.0F));
  }
  
  @Override
  public void applyProgress(float progress)
  {
    float localProgress;
    int index;
    if (progress >= this.splitPoint)
    {
      // A splitPoint of 1 leaves no span for the second part, so it is treated as complete, which
      // avoids dividing by zero.
      if (this.splitPoint == 1.0F)
      {
        localProgress = 1.0F;
        index = 1;
      }
      else
      {
        // Example: a 1 s first action and a 3 s second give splitPoint 0.25; overall progress
        // 0.625 maps to (0.625 - 0.25) / 0.75 = 0.5.
        localProgress = (progress - this.splitPoint) / (1.0F - this.splitPoint);
        index = 1;
      }
    }
    else if (this.splitPoint != 0.0F)
    {
      localProgress = progress / this.splitPoint;
      index = 0;
    }
    else
    {
      localProgress = 1.0F;
      index = 0;
    }
    // started directly in the second part: run the first part to its end
    if ((this.activeIndex == -1) && (index == 1))
    {
      this.actions[0].setSprite(this.sprite);
      this.actions[0].applyProgress(1.0F);
      this.actions[0].finish();
    }
    if (this.activeIndex != index)
    {
      // A child being left is driven to progress 1 and finished before the next one is attached.
      if (this.activeIndex != -1)
      {
        this.actions[this.activeIndex].applyProgress(1.0F);
        this.actions[this.activeIndex].finish();
      }
      this.actions[index].setSprite(this.sprite);
    }
    this.actions[index].applyProgress(localProgress);
    this.activeIndex = index;
  }
  
  @Override
  public void finish()
  {
    this.actions[0].finish();
    this.actions[1].finish();
    super.finish();
  }
  
  @Override
  public void setSprite(Sprite sprite)
  {
    super.setSprite(sprite);
    this.splitPoint = (this.actions[0].getDuration() / this.duration);
    this.activeIndex = -1;
  }
}
