/*
 * Holds an ordered list of AAID strings in a raw ArrayList; order and duplicates are kept as
 * added.
 */
package com.ellazo.android.fido.uaf.protocol;

import java.util.ArrayList;

public class AAIDList {

	private ArrayList aaidList = new ArrayList();

	public AAIDList() {

	}

	/**
	 * A null array throws NullPointerException.
	 */
	public AAIDList(String[] aaids) {
		for(int i=0; i<aaids.length; ++i)
			aaidList.add(aaids[i]);
	}

	public void addAAID(String aaid) {
		aaidList.add(aaid);
	}

	public void addAAIDs(String[] aaids) {
		for(int i=0; i<aaids.length; ++i) {
			addAAID(aaids[i]);
		}
	}

	public String getAAID(int index) {
		return (String)aaidList.get(index);
	}

	public boolean isEmpty() {
		return aaidList.isEmpty();
	}

	/**
	 * Removes only the first entry equal to aaid; absent values are ignored.
	 */
	public void removeAAID(String aaid) {
		aaidList.remove(aaid);
	}

	public int size() {
		return aaidList.size();
	}

	/**
	 * Returns a new array each call, so edits to it do not change the list.
	 */
	public String[] toArray() {
		return (String[]) aaidList.toArray(new String[aaidList.size()]);
	}

}
