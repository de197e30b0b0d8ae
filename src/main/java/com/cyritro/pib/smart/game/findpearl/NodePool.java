package com.cyritro.pib.smart.game.findpearl;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public class NodePool
{
  private static final AtomicReferenceFieldUpdater<NodePool, Node> headUpdater = AtomicReferenceFieldUpdater.newUpdater(NodePool.class, Node.class, "a");
  private static final AtomicReferenceFieldUpdater<NodePool, Node> tailUpdater = AtomicReferenceFieldUpdater.newUpdater(NodePool.class, Node.class, "b");
  // top of the stack; the updaters look these fields up by name
  volatile Node a = null;
  // recycled nodes kept for reuse
  volatile Node b = null;
  
  private void recycleNode(Node node)
  {
    node.value = null;
    Node current;
    do
    {
      current = this.b;
      node.next = current;
    } while (!casTail(current, node));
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
      node = this.b;
      if (node == null)
      {
        node = new Node();
        return node;
      }
    } while (!casTail(node, node.next));
    return node;
  }
  
  private boolean casTail(Node expected, Node update)
  {
    return tailUpdater.compareAndSet(this, expected, update);
  }
  
  public synchronized Object pop()
  {
    Node head;
    Object value;
    do
    {
      head = this.a;
      if (head == null)
      {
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
      current = this.a;
      node.next = current;
    } while (!casHead(current, node));
  }
}
