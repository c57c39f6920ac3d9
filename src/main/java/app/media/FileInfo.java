/*
 * Plain mutable record of one media file's path, type, size, timestamps, orientation and
 * coordinates.
 */
package app.media;

public class FileInfo 
{	
	public String path;
	public String name;
	public int orientation =0;
	public String mimeType;
	public long size = 0;
	public int mediaType = 0;
	public long dateAdded = 0;
	public long dateModified =0;
	public double longitude = 0.0;
	public double latitude = 0.0;
}
