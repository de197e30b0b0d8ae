/*
 * Reuses objects: obtain pops one from NodePool and falls back to the subclass's createObject when
 * none is pooled; release pushes an object back for reuse.
 */
package com.cyritro.pib.smart.game.findpearl;

public abstract class ObjectPool2
{
  private NodePool pool = new NodePool();
  
  protected abstract Object createObject();
  
  public Object obtain()
  {
    Object pooled = this.pool.pop();
    Object result = pooled;
    if (pooled == null) {
      result = createObject();
    }
    return result;
  }
  
  public void release(Object object)
  {
    this.pool.push(object);
  }
}
