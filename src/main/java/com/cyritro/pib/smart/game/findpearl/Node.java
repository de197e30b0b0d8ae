/*
 * Linked stack cell for NodePool; its volatile fields back the atomic updates.
 */
package com.cyritro.pib.smart.game.findpearl;

class Node
{
  volatile Object value;
  volatile Node next;
}
