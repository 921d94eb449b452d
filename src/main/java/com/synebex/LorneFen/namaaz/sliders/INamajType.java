/*
 * Declares five string constants, one per daily prayer, each equal to its own name.
 */
package com.synebex.LorneFen.namaaz.sliders;

public interface INamajType {

	public static final String FAJR = "FAJR";

	public static final String ZUHR = "ZUHR";

	public static final String ASR = "ASR";
	
	public static final String MAGHRIB="MAGHRIB";
	
	public static final String ISHA = "ISHA";
	
	
}
