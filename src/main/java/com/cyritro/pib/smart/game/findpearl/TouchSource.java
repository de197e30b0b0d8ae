/*
 * A touch listener whose queued events are collected by calling drainEvents.
 */
package com.cyritro.pib.smart.game.findpearl;

import android.view.View;

import java.util.List;

public interface TouchSource extends View.OnTouchListener {

	public List drainEvents();

}
