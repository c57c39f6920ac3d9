/*
 * Loads the native SilkConvert library and exposes its static convert(infile, outfile) call.
 */
package com.valviria.mrfile.ndk;

public class SilkConvert {
	static {
		System.loadLibrary("SilkConvert");
	}
	
	public static native int convert(String infile ,String outfile);
}
