/*
 * Wraps a list of MatchCriteria that is read from and written to JSON as a bare array, so fromJSON
 * and toJSON are symmetric. Entries are stored untyped and cast back on read.
 */
package com.ellazo.android.fido.uaf.protocol;

import com.ellazo.android.fido.uaf.application.GJson;

import java.util.ArrayList;

public class AuthCriteria {
	
	private ArrayList criteria;
	
	public AuthCriteria() {
		criteria = new ArrayList();
	}
	
	/**
	 * Stores the given list itself, so later changes by the caller show here.
	 */
	public AuthCriteria(ArrayList criteria) {
		this.criteria = criteria;
	}
	
	/**
	 * Copies the array's elements in order into a new list.
	 */
	public AuthCriteria(MatchCriteria[] criteria) {
		this.criteria = new ArrayList();
		int size = criteria.length;
		for(int i=0; i<size; ++i) 
			this.criteria.add(criteria[i]);
	}
	
	/**
	 * Expects a JSON array of MatchCriteria objects, not an object with a criteria field.
	 */
	public static AuthCriteria fromJSON(String jsonString) {
		MatchCriteria[] criteria = GJson.gson.fromJson(jsonString, MatchCriteria[].class);
		return new AuthCriteria(criteria);
	}
	
	public void addMatchCriteria(MatchCriteria matchCriteria) {
		this.criteria.add(matchCriteria);
	}
	
	public ArrayList getAuthCriteria() {
		return criteria;
	}
	
	public MatchCriteria getMatchCriteria(int index) {
		// Throws ClassCastException if a non-MatchCriteria entry was put in through the list
		// constructor.
		return (MatchCriteria)criteria.get(index);
	}
	
	public boolean isEmpty() {
		return criteria.isEmpty();
	}
	
	/**
	 * Removes only the first element equal to the argument.
	 */
	public void removeAuthPolicy(MatchCriteria criteria) {
		this.criteria.remove(criteria);
	}
	
	public int size() {
		return criteria.size();
	}
	
	public MatchCriteria[] toArray() {
		return (MatchCriteria[]) criteria.toArray(new MatchCriteria[criteria.size()]);
	}
	
	public String toJSON() {
		MatchCriteria[] mc = toArray();
		return GJson.gson.toJson(mc);
	}

}
