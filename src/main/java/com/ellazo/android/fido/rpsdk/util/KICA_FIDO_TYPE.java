/*
 * Groups four distinct int type codes as public constants, usable as switch labels.
 */
package com.ellazo.android.fido.rpsdk.util;

public class KICA_FIDO_TYPE
{
	public static final int KICA_MANUFACTURE = 1000;
	public static final int KICA_FIDO        = 1001;
	public static final int KICA_KFIDO 	 = 1002;
	public static final int KICA_SAMSUNG 	 = 2000;
}
