package app.launcher.theme;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.launcher.CommandContext;
import app.launcher.CommandHandler;
import model.Task;
import app.protocol.PacketReader;
import app.protocol.PacketWriter;

import java.util.ArrayList;
import java.util.List;

public class TodoTaskProvider implements CommandHandler{
	
	public Context context = null;
	public Uri tasksUri = null;
	
	public  TodoTaskProvider(Context context){
		this.context = context;
		tasksUri = Uri.parse("content://todo/todo_tasks");
	}
	
	/**
	 * Column names; the trailing comments give the value types that getAllTasks reads with getInt,
	 * getString and getLong.
	 */
	public static final String COLUMN_ID         = "_id";         // int
	public static final String COLUMN_TITLE      = "title";       // String
	public static final String COLUMN_STATE      = "state";       // int
	public static final String COLUMN_ALARM      = "alarm";       // int
	public static final String COLUMN_BEGIN      = "begin";       // long
	public static final String COLUMN_OVER       = "over";        // long
	public static final String COLUMN_PRIORITY   = "priority";    // int
	public static final String COLUMN_NOTES      = "notes";       // String
	public static final String COLUMN_REMINDER   = "reminder";    // int
	public static final String COLUMN_CREATED    = "created";     // long
	public static final String COLUMN_MODIFIED   = "modified";    // long
	
	@Override
	public int getId() {
		return 4;
	}

	private void handleDelete(PacketReader reader , PacketWriter writer){
		// Deletes the row with the int id read from the packet and replies with whether any row
		// was removed.
		Integer id = reader.readInt();
		boolean deleted = deleteTask(id);
		writer.writeBoolean(deleted);
	}
	
	@Override
	public void handle(CommandContext cc) {
		PacketReader reader = cc.getReader();
	    PacketWriter writer = cc.getWriter();

	    // The command is echoed before its reply, so a list reply reads as 1, count, tasks, and an
	    // insert reply reads as 2, boolean, then the new id on success. A command outside 1 to 5
	    // gets only the echo.
	    int responseId = reader.readInt();
	    writer.writeInt(responseId);

	    switch (responseId) {
	      case 1:
	        replyAllTasks(writer);
	        break;
	      case 2:
	    	handleInsert(reader, writer);
	        break;
	      case 3:
	    	handleDelete(reader, writer);
	        break;
	      case 4:
	    	handleUpdate( reader,  writer);
	        break;
	      case 5:
	    	handleClear(reader,writer);
	        break;
	    }
	}

	/**
	 * Ignores the reader; the reply is always true because clearAllTasks does not check the delete
	 * count.
	 */
	private void handleClear(PacketReader reader,	PacketWriter writer) {
		boolean cleared = clearAllTasks();
		writer.writeBoolean(cleared);
	}

	private void handleUpdate(PacketReader reader, PacketWriter writer) {
		Task newTask = new Task();
		newTask.read(reader);
		// Replies true only when updateTask matched at least one row by the task's id.
		if (updateTask(newTask)) {
			writer.writeBoolean(true);
		} else {
			writer.writeBoolean(false);
		}
	}

	public ArrayList<Task> getAllTasks(){
		ArrayList<Task> tasks = new ArrayList<Task>();
		Cursor cursor = null;

		// The query runs outside the try, so an exception from it reaches the caller; a null
		// cursor or an empty table yields an empty list.
		cursor = context.getContentResolver().query(tasksUri, null, null, null,null);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				tasks = new ArrayList<Task>();
				while (!cursor.isAfterLast()) {
					Task task = new Task();
					// getColumnIndexOrThrow throws when a column is missing, and the catch below
					// then returns the tasks collected so far instead of failing.
					int id = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ID));
					String title  = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TITLE));
					int state     = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_STATE));
					int alarm     = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ALARM));
					long begin    = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_BEGIN));
					long over     = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_OVER));
					int priority  = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_PRIORITY));
					String notes  = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NOTES));
					int reminder  = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_REMINDER));
					long created  = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_CREATED));
					long modified = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_MODIFIED));

					// Columns map onto Task fields under other names: _id to mode, state to
					// offset, alarm to limit, priority to attempts, notes to hint and reminder to
					// flags; insertTask and updateTask apply the same mapping in reverse.
					task.setMode(id);
					task.setName(title);
					task.setOffset(state);
					task.setLimit(alarm);
					task.setStartTime(begin);
					task.setEndTime(over);
					task.setAttempts(priority);
					task.setHint(notes);
					task.setFlags(reminder);
					task.setCreatedAt(created);
					task.setUpdatedAt(modified);

					tasks.add(task);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closed on every path, including after an exception in the loop.
			if (cursor != null)
				cursor.close();
		}
		return tasks;

	}
	
	private void replyAllTasks(PacketWriter writer){
		List<Task> tasks = getAllTasks();
		int len          = tasks.size();
		// The count goes first so the receiver knows how many Task records follow.
		writer.writeInt(len);
		for(Task task : tasks){
		  task.write(writer);
		}
	}
	
	private void handleInsert(PacketReader reader , PacketWriter writer){
		Task newTask = new Task();
		newTask.read(reader);
		boolean created = insertTask(newTask);
		writer.writeBoolean(created);
		// The id is written only after a true boolean, so the receiver must read it only in that
		// case.
		if (created) {
			writer.writeInt(newTask.getMode());
		}
	}
	
	public boolean clearAllTasks(){
		// Passing no selection deletes every row; the returned count is ignored.
		context.getContentResolver().delete(tasksUri, null, null);
		return true;
		
	}
	
	public boolean insertTask(Task task) {
		try{
		ContentValues values = new ContentValues();
		values.put(COLUMN_TITLE, task.getName());
		values.put(COLUMN_STATE, task.getOffset());
		values.put(COLUMN_ALARM, task.getLimit());
		values.put(COLUMN_BEGIN, task.getStartTime());
		values.put(COLUMN_OVER,  task.getEndTime());
		values.put(COLUMN_PRIORITY,task.getAttempts());
		values.put(COLUMN_NOTES, task.getHint());
		values.put(COLUMN_REMINDER,task.getFlags());
		values.put(COLUMN_CREATED, task.getCreatedAt());
		values.put(COLUMN_MODIFIED, task.getUpdatedAt());
		
		Uri newUri = context.getContentResolver().insert(tasksUri,values);
		// FIXME: 此处不严谨
		Integer id = Integer.parseInt(newUri.getLastPathSegment());
		task.setMode(id);
		} catch (Exception e){
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	public boolean deleteTask(Integer id){
		Uri url = ContentUris.withAppendedId(tasksUri, id);
		if (context.getContentResolver().delete(url, null, null) != 0) {
			return true;
		}
		return false;
	}
	
	public boolean updateTask(Task task) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_TITLE, task.getName());
		values.put(COLUMN_STATE, task.getOffset());
		values.put(COLUMN_ALARM, task.getLimit());
		values.put(COLUMN_BEGIN, task.getStartTime());
		values.put(COLUMN_OVER,  task.getEndTime());
		values.put(COLUMN_PRIORITY,task.getAttempts());
		values.put(COLUMN_NOTES, task.getHint());
		values.put(COLUMN_REMINDER,task.getFlags());
		values.put(COLUMN_CREATED, task.getCreatedAt());
		values.put(COLUMN_MODIFIED, task.getUpdatedAt());
		
		// The task's mode is used as the row id; every column, created included, is overwritten
		// with the values from the packet.
		Uri newUri = ContentUris.withAppendedId(tasksUri, task.getMode());
		
		if(context.getContentResolver().update(newUri,values,null,null) != 0) {
			return true;
		}
		
		return false;
	}
}
