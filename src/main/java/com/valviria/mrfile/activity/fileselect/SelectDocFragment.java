/*
 * Picks the documents view of the shared selection list by setting the inherited fileType to 2.
 */
package com.valviria.mrfile.activity.fileselect;

public class SelectDocFragment extends SelectFileFragment{
	
	public SelectDocFragment(){
		this.fileType = 2;
	}
}
