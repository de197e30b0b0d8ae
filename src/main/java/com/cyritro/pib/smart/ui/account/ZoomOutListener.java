/*
 * Single callback that ContainerScaleListener fires through the container when a pinch shrinks
 * past its threshold.
 */
package com.cyritro.pib.smart.ui.account;

public interface ZoomOutListener {

   void  onZoomOut();
}
