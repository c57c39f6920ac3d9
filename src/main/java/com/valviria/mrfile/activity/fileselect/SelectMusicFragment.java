/*
 * Picks the music view of the shared selection list by setting the inherited fileType to 3.
 */
package com.valviria.mrfile.activity.fileselect;

public class SelectMusicFragment extends SelectFileFragment{

	public SelectMusicFragment(){
		
		fileType = 3;
	}
}
