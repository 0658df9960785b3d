/*
 * Runs one HTTP request for a LevelDownloader, and the task's mode picks how the reply is parsed.
 * The whole body is buffered into a RecordReader and read field by field. Mode 1 fills
 * MainMenuScreen.remoteLevels, mode 2 hands level bytes to MainMenuScreen.addLevel, and mode 3
 * reads a short reply. Results and errors are shown in the task screen's message box.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;

// запрос к серверу: список уровней, загрузка уровня или отправка очков
final class DownloadThread extends Thread
{
	private final LevelDownloader task;
	
	DownloadThread(LevelDownloader task)
	{
		this.task = task;
	}
	
	public final void run()
	{
		LevelDownloader task = this.task;
		String url = task.url;
		boolean running = true;
		int retryCount = 0;
	           
		while(running)
		{
			try
			{
				HttpConnection httpConn = task.openConnection(url);
				// A non-200 reply ends the thread without a retry; the finally block still runs
				// and notifies a waiter.
				if(httpConn.getResponseCode() != 200)
				{
					return;
				}

				InputConnection conn = httpConn;
				InputStream in = conn.openInputStream();
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				byte b1[] = new byte[100];
				// Copies in 100-byte chunks until read returns 0 or -1.
				for(int k3 = 0; (k3 = in.read(b1, 0, b1.length)) > 0;) {
					bout.write(b1, 0, k3);
				}
				
				b1 = bout.toByteArray();
				in.read(b1, 0, b1.length);
				RecordReader reader = new RecordReader(b1);
				int count = 0;
				// Mode 3 reads a 1-byte value and a 4-byte value, then shows its message; neither
				// value is kept.
				if(task.mode == 3)
				{
					byte score = (byte)reader.readInt(1);
					reader.readInt(4);
					task.screen.messageBox.init(-1, "\u79EF\u5206\u4E0A\u4F20\u6210\u529F\uFF01", 4, task.screen, task.dialogWidth, task.dialogHeight);
				}
				
				else
				{
					// Modes 1 and 2 share a header of a 4-byte int, two 1-byte values and a
					// string, each printed to the console.
					count = reader.readInt(4);
					System.out.println(new StringBuffer().append("data read :   ").append(count).toString());
					byte score = (byte)reader.readInt(1);
					System.out.println(new StringBuffer().append("data read :   ").append(score).toString());
					score = (byte)reader.readInt(1);
					System.out.println(new StringBuffer().append("data read :   ").append(score).toString());
					String name = reader.readString();
					System.out.println(new StringBuffer().append("data read :   ").append(name).toString());
					if(task.mode == 1)
					{
						count = reader.readInt(4);
						for(int i = 0; i < count; i++)
						{
							PackedEntry pEntry = new PackedEntry();
							pEntry.title = reader.readString();
							pEntry.name = reader.readString();
							// A remote entry is marked loaded when its name matches the name of
							// any local level.
							for(int i2 = 0; i2 < MainMenuScreen.localLevels.size; i2++)
							{
								PackedEntry lEntry = (PackedEntry)MainMenuScreen.localLevels.get(i2);
								if(lEntry.name.equals(pEntry.name))
								{
									pEntry.loaded = true;
									break;
								}
							}
							
							MainMenuScreen.remoteLevels.add(pEntry);
						}
					} 
					
					else if(task.mode == 2)
					{
						// Every byte after the header is the level data. The entry at levelCursor
						// plus levelScroll is then marked loaded, so that position must still
						// point at the requested level.
						byte b2[] = new byte[reader.data.length - reader.position];
						System.arraycopy(reader.data, reader.position, b2, 0, b2.length);
						reader.position = reader.data.length - 1;
						MainMenuScreen.addLevel(b2);
						((PackedEntry)MainMenuScreen.remoteLevels.get(MainMenuScreen.levelCursor + MainMenuScreen.levelScroll)).loaded = true;
						task.screen.messageBox.init(-1, "\u5173\u5361\u4E0B\u8F7D\u6210\u529F\uFF01", 4, task.screen, task.dialogWidth, task.dialogHeight);
					}
				}
				
				in.close();
				conn = httpConn;
				conn.close();
				running = false;
			} 
			
			catch(Exception exception)
			{
				exception.printStackTrace();
	               
				// The loop allows at most two attempts. The first failure loops again, and the
				// second stops the loop and shows a message that depends on the mode.
				if(++retryCount >= 2)
				{
					running = false;
					if(task.mode == 1)
					{
						task.screen.messageBox.init(-1, "\u83B7\u53D6\u5173\u5361\u5931\u8D25\uFF01", 4, task.screen, task.dialogWidth, task.dialogHeight);
					} 
					
					else if(task.mode == 2)
					{
						task.screen.messageBox.init(-1, "\u5173\u5361\u4E0B\u8F7D\u5931\u8D25\uFF01", 4, task.screen, task.dialogWidth, task.dialogHeight);
					} 
					
					else
					{
						task.screen.messageBox.init(-1, "\u79EF\u5206\u4E0A\u4F20\u5931\u8D25\uFF01", 4, task.screen, task.dialogWidth, task.dialogHeight);
					}
				}
			}
			
			finally
			{
				// wake up whoever waits for this request
				if(task.waiting)
				{
					// waiting is checked again under the lock before notify wakes one thread. This
					// block runs after every attempt, including the early return and a failure
					// that will be retried.
					synchronized(task.lock)
					{
						if(task.waiting)
						{
							task.lock.notify();
						}
					}
				}
			}
		}
	}
}
