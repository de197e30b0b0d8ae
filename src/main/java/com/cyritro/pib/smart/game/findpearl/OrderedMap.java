/*
 * Synchronized map that keeps entries in a list, with a key-to-index map beside it. Each entry
 * links to the next one, so the map can be walked from first. Entries come from a pool and go back
 * to it when removed.
 */
package com.cyritro.pib.smart.game.findpearl;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderedMap 
{
	ObjectPool pool;
	private ArrayList entries;
	private HashMap indexByKey;

    public OrderedMap()
    {
		pool = new EntryPool(this);

		entries = new ArrayList();
		indexByKey = new HashMap();
    }
	
	public synchronized Entry first() {
		return entries.isEmpty() ? null : (Entry)entries.get(0);
	}

	public synchronized Entry next(Entry entry) {
        return entry.next;
	}

    public synchronized Object get(Object key) {
		Integer index = (Integer)indexByKey.get(key);
		return index == null ? null : ((Entry)entries.get(index)).value;
	}

	public synchronized void put(Object key, Object value)
	{
		Integer index = (Integer)indexByKey.get(key);
		if (index == null)
		{
			int idx = entries.size();
			Entry entry = (Entry)pool.obtain();
			entry.key = key;
			entry.value = value;
			entries.add(entry);
			// Links the previous tail to the new entry so that next walks in list order.
			if (idx > 0)
				((Entry)entries.get(idx-1)).next = entry;
			indexByKey.put(key, idx);
		}
		else {
			((Entry)entries.get(index)).value = value;
		}
	}
	
	/**
	 * Returns the removed value, or null for an unknown key. For keys A, B, C, removing A leaves C
	 * in slot 0, so walking from first then yields C, B.
	 */
	public synchronized Object remove(Object key)
	{
		Integer index = (Integer)indexByKey.get(key);
		if (index == null) {
			return null;
		}
		indexByKey.remove(key);
		
		Object result;
		Entry entry;
		int idx = index;
		int lastIdx = entries.size() - 1;
		result = ((Entry)entries.get(idx)).value;
		// move the last entry into the freed slot so indices stay contiguous
		if (idx != lastIdx)
		{
			Object lastKey = ((Entry)entries.get(lastIdx)).key;
			((Entry)entries.get(idx)).value = ((Entry)entries.get(lastIdx)).value;
			((Entry)entries.get(idx)).key = lastKey;
			indexByKey.put(lastKey, index);
		}
		// Clears the link from the new last entry to the entry being dropped.
		if (lastIdx != 0)
		{
			((Entry)entries.get(lastIdx-1)).next = null;
		}
        entry = (Entry)entries.remove(lastIdx);
        pool.release(entry);

        return result;
	}
}
