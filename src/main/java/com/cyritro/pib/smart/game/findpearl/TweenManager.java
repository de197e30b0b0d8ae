/*
 * A singleton that drives tweens per sprite. addTween puts each tween into its target's pooled
 * TweenGroup. update steps every non-looping group, runs finish on done tweens and removes them. A
 * group emptied of tweens is cleared, removed from the active map and returned to the pool.
 */
package com.cyritro.pib.smart.game.findpearl;

public class TweenManager {

	private static TweenManager INSTANCE = new TweenManager();

	private ObjectPool2 pool = new TweenNodePool(this);

	private final OrderedMap active = new OrderedMap();

	private TweenManager() {

	}

	public static TweenManager getInstance() {
		return INSTANCE;
	}

	private void removeTween(int index, TweenGroup group) {
		synchronized (group.tweens) {
			group.tweens.remove(index);
			// This keeps the loop in update from skipping a tween: with tweens A, B, C and A done
			// at index 0, index drops to -1, the loop's increment makes it 0, and B is stepped
			// next.
			if (group.index >= index) {
				--group.index;
			}
			if (group.tweens.isEmpty()) {
				this.releaseGroup(group);
			}
		}
	}

	private void releaseGroup(TweenGroup group) {
		synchronized (group.tweens) {
			group.tweens.clear();
		}
		group.index = -1;
		final TweenGroup existing = (TweenGroup) active.remove(group.target);
		if (existing != null) {
			pool.release(existing);
		}
	}

	public void update(float deltaTime) {
		for (Entry entry  = this.active.first(); entry != null; entry = this.active.next(entry)) {
			TweenGroup group = (TweenGroup) entry.getValue();
			if (group == null) {
				continue;
			}
			if (!group.looping) {
				synchronized (group.tweens) {
					for (group.index = 0; group.index < group.tweens.size(); group.index++) {
						Tween tween = (Tween) group.tweens.get(group.index);
						tween.step(deltaTime);
						if (tween.isDone()) {
							tween.finish();
							// Removal happens only while the group is still mapped to its target
							// and index has not been reset to -1, which releaseGroup does.
							if ((TweenGroup) active.get(group.target) != null && group.index >= 0) {
								this.removeTween(group.index, group);
							}
						}
					}
					group.index = -1;
				}
			}
			if (group.tweens.isEmpty()) {
				this.releaseGroup(group);
			}
		}
	}

	public void addTween(Tween tween, Sprite target, boolean looping) {
		TweenGroup group = (TweenGroup) this.active.get(target);
		// A new group takes the looping flag, while an existing group keeps its own.
		if (group == null) {
			group = (TweenGroup) this.pool.obtain();
			group.target = target;
			group.looping = looping;
			this.active.put(target, group);
		}
		synchronized (group.tweens) {
			group.tweens.add(tween);
		}
		tween.setSprite(target);
	}

}
