/*
 * Holds a title, artist, album and count plus a list of FileInfo tracks, and packs the first four
 * fields to and from a packet in one fixed order.
 */
package app.media;

import java.util.ArrayList;
import java.util.List;

import app.protocol.Packable;
import app.protocol.PacketReader;
import app.protocol.PacketWriter;

public class MediaEntry implements Packable
{
	public String title;
	public String artist;
	public String album;
	public int count = 0;
	public  List<FileInfo> tracks = new ArrayList<FileInfo>();
	
	
	public String getTitle() 
	{
		return title;
	}

	public void setArtist(String artist) 
	{
		this.artist = artist;
	}

	public void setAlbum(String album) 
	{
		this.album = album;
	}
	public String getArtist() 
	{
		return artist;
	}
	public String getAlbum() 
	{
		return album;
	}

	public int getCount() 
	{
		return count;
	}

	public void setTitle(String title) 
	{
		this.title = title;
	}
	

	@Override
	public Integer getTypeCode()
	{
		return 0;
	}

	/**
	 * Fields are read in the same order that write emits them, so both methods must change
	 * together; the track list is not part of the packed form.
	 */
	@Override
	public void read(PacketReader reader)
	{
		title = reader.readString();
		artist = reader.readString();
		album = reader.readString();
		count =reader.readInt();
	}

	@Override
	public void write(PacketWriter writer)
	{
		writer.writeString(title);
		writer.writeString(artist);
		writer.writeString(album);
		writer.writeInt(count);
	}



	public List<FileInfo> getTracks()
	{
		return tracks;
	}



	public void setCount(int count2)
	{
		count = count2;
	}



	/**
	 * Stores the given list reference itself, so later changes made through either reference are
	 * shared.
	 */
	public void setTracks(List<FileInfo> tracks2) 
	{
		tracks = tracks2;
	}

}
