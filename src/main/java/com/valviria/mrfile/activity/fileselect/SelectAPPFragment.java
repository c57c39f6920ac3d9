/*
 * Picks the apps view of the shared selection list by setting the inherited fileType to 1.
 */
package com.valviria.mrfile.activity.fileselect;

public class SelectAPPFragment extends SelectFileFragment{

	public SelectAPPFragment()
	{
		this.fileType = 1;
	}
}
