package com.ellazo.android.fido.uaf.util;

import java.util.ArrayList;
import java.util.Arrays;

public class UAFArray {

	// Result keeps the runtime component type of the given array
	public static Object[] addObject( Object itemToAdd, Object[] array ) {
		// With two items, copyOf yields an array of the same type with length 3 and toArray fills
		// it exactly, which is why the callers' casts succeed.
		ArrayList<Object> al 	= new ArrayList<Object>( Arrays.asList( array ) );
		al.add( itemToAdd );
		return al.toArray( Arrays.copyOf( array, al.size() ) );
	}
}
