/*
 * Handles command id 301 by reading a sub-command code from the packet, sending code 1 to the text
 * handler and code 2 to the data handler, each of which reads its request and replies with 1.
 */
package app.playlist;

import android.content.Context;

import app.protocol.PacketReader;
import app.protocol.PacketWriter;
import app.launcher.CommandContext;
import app.launcher.CommandHandler;

public class RequestHandler implements CommandHandler
{

	

	public Context context = null;
	public PlaylistSession session = null;

	public RequestHandler(Context ctx)
	{
		this.context = ctx;
	}
	
	@Override
	public int getId() 
	{
		
		return 301;
	}

	@Override
	public void handle(CommandContext session) 
	{
		
		PacketReader reader = session.getReader();
		PacketWriter writer = session.getWriter();
		
		switch(reader.readInt())
		{
			case 1:
				handleTextCommand(reader,writer);
				break;
			case 2:
				handleDataCommand(reader,writer);
				break;
			// Unknown codes write no reply and leave the rest of the packet unread.
			default:
				break;
		}

	}

	private void handleDataCommand(PacketReader reader, PacketWriter writer)
	{
		// The request fields are consumed but not used
		reader.readInt();
		reader.readInt();
		reader.readField();
		// The length is read first and then exactly that many bytes, which keeps the reader
		// positioned after the payload.
		reader.readBytes(reader.readInt());
		writer.writeInt(1);
	}

	private void handleTextCommand(PacketReader reader, PacketWriter writer)
	{
		// The request fields are consumed but not used
		reader.readString();
		reader.readField();
		reader.readInt();
		reader.readString();
		writer.writeInt(1);		
	}

}
