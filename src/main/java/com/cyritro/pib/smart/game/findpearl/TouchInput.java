/*
 * Collects touches from a view into pooled TouchEvents: onTouch queues them in pendingEvents, and
 * drainEvents returns the previous batch to the pool and hands back the newly queued ones. Both
 * methods lock on this object, so the listener and the consumer can run on different threads.
 * drainEvents reuses the list it returns and recycles its events on the next call, so callers must
 * not keep them.
 */
package com.cyritro.pib.smart.game.findpearl;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class TouchInput implements TouchSource {

	boolean pressed;

	int touchX;

	int touchY;

	float scaleX;

	float scaleY;

	List events = new ArrayList();

	List pendingEvents = new ArrayList();

	BoundedPool eventPool;

	public TouchInput(final View view, float sx, float sy) {
		TouchEventFactory factory = new TouchEventFactory(this);
		this.eventPool = new BoundedPool(factory, 100);
		view.setOnTouchListener(this);

		// Scale stays 1, so coordinates pass through unscaled unless these fields are changed.
		this.scaleX = 1.0f;
		this.scaleY = 1.0f;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		synchronized (this) {
			TouchEvent touchEvent = (TouchEvent) eventPool.obtain();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchEvent.action = TouchEvent.TOUCH_DOWN;
				pressed = true;
				break;
			case MotionEvent.ACTION_MOVE:
				touchEvent.action = TouchEvent.TOUCH_DRAGGED;
				pressed = true;
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				touchEvent.action = TouchEvent.TOUCH_UP;
				pressed = false;
				break;
			default:
				// Other actions, such as extra pointers going down or up, are recycled and
				// dropped.
				eventPool.release(touchEvent);
				return true;
			}

			touchEvent.x = touchX = (int) (event.getX() * scaleX);
			touchEvent.y = touchY = (int) (event.getY() * scaleY);

			pendingEvents.add(touchEvent);
			return true;
		}
	}

	@Override
	public List drainEvents() {
		synchronized (this) {
			int length = events.size();
			for (int i = 0; i < length; i++) {
				eventPool.release((TouchEvent) events.get(i));
			}
			events.clear();

			events.addAll(pendingEvents);
			pendingEvents.clear();

			return events;
		}
	}

	@Override
	public boolean equals(Object o) {
		return super.equals(o);
	}


}
