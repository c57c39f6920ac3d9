/*
 * Keeps an ordered list of tracks with a selected index, where -1 means nothing is selected; each
 * added track gets an MD5 string of its path prefixed by Paths.ROOT.
 */
package app.playlist;

import app.util.Md5Utils;
import app.data.Paths;

import java.util.ArrayList;

public class TrackList
{
	public static TrackList mInstance = null;
	public int selectedIndex = -1;
	public ArrayList<Track> tracks = new ArrayList<Track>();
	
	
	public class Track
	{
		public String path = "";
		public String hash = "";
		public int flags = 0;
		public long duration = 0;
		public String title = "";
		
	}
	
	public TrackList getInstance()
	{
		if(mInstance == null)
		{
			mInstance = new TrackList();
		}
		return mInstance;
	}
	
	/**
	 * The index is stored without a range check; hasTrack tests an index against the current list
	 * size.
	 */
	public  void setSelectedIndex(int index)
	{
		this.selectedIndex = index;
		
	}
	
	public boolean hasTrack(int index)
	{
		return index >= 0 && index < tracks.size();
	}
	
	public int addTrack(String path,int flags,long duration,String title)
	{
		Track track = new Track();
		track.path = path;
		track.flags = flags;
		track.title = title;
		track.hash = Md5Utils.md5String(Paths.ROOT + path);
		track.duration = duration;
		tracks.add(track);		
		// Returns 1 in every case, and a path already in the list is added again as a separate
		// track.
		return 1;
	}
	public int getStatus()
	{
		return 1;
	}
	
}
