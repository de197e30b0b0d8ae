/*
 * Keeps a stack of objects on linked Node cells, plus a second stack, freeList, that recycles the
 * cells. push takes a cell from freeList or allocates one, then compare-and-sets it onto head. pop
 * compare-and-sets head to its successor, clears the cell and hands it back to freeList. Both
 * public methods also synchronize on the pool.
 */
package com.cyritro.pib.smart.game.findpearl;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public class NodePool
{
  private static final AtomicReferenceFieldUpdater<NodePool, Node> headUpdater = AtomicReferenceFieldUpdater.newUpdater(NodePool.class, Node.class, "head");
  private static final AtomicReferenceFieldUpdater<NodePool, Node> freeListUpdater = AtomicReferenceFieldUpdater.newUpdater(NodePool.class, Node.class, "freeList");
  // top of the stack; the updaters look these fields up by name
  volatile Node head = null;
  // recycled nodes kept for reuse
  volatile Node freeList = null;
  
  private void recycleNode(Node node)
  {
    // Clearing value first stops the recycled cell from keeping the popped object reachable.
    node.value = null;
    Node current;
    do
    {
      current = this.freeList;
      node.next = current;
    } while (!casFreeList(current, node));
  }
  
  private boolean casHead(Node expected, Node update)
  {
    return headUpdater.compareAndSet(this, expected, update);
  }
  
  private Node obtainNode()
  {
    Node node;
    do
    {
      node = this.freeList;
      // An empty free list means a fresh cell is allocated rather than waiting for one.
      if (node == null)
      {
        node = new Node();
        return node;
      }
    } while (!casFreeList(node, node.next));
    return node;
  }
  
  private boolean casFreeList(Node expected, Node update)
  {
    return freeListUpdater.compareAndSet(this, expected, update);
  }
  
  public synchronized Object pop()
  {
    Node head;
    Object value;
    do
    {
      head = this.head;
      if (head == null)
      {
        // An empty stack yields null, which ObjectPool2.obtain reads as nothing pooled.
        value = null;
        return value;
      }
    } while (!casHead(head, head.next));
    value = head.value;
    recycleNode(head);
    return value;
  }
  
  public synchronized void push(Object value)
  {
    Node node = obtainNode();
    node.value = value;
    Node current;
    do
    {
      current = this.head;
      node.next = current;
    } while (!casHead(current, node));
  }
}
