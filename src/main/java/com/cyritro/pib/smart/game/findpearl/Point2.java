/*
 * Mutable 2D float point. of, at and zero each return a new instance, so callers can change the
 * result without touching other points. set copies coordinates from two numbers or from another
 * point.
 */
package com.cyritro.pib.smart.game.findpearl;

public class Point2
{
  private static final Point2 ZERO = new Point2(0.0F, 0.0F);
  public float x;
  public float y;
  
  public Point2()
  {
    this(0.0F, 0.0F);
  }
  
  private Point2(float x, float y)
  {
    this.x = x;
    this.y = y;
  }
  
  public static Point2 at(float x, float y)
  {
    return new Point2(x, y);
  }
  
  public static Point2 of(float x, float y)
  {
    return new Point2(x, y);
  }
  
  public static Point2 zero()
  {
    return new Point2(0.0F, 0.0F);
  }
  
  public void set(float x, float y)
  {
    this.x = x;
    this.y = y;
  }
  
  public void set(Point2 other)
  {
    this.x = other.x;
    this.y = other.y;
  }
  
  @Override
  public String toString()
  {
    return "(" + this.x + ", " + this.y + ")";
  }
}
