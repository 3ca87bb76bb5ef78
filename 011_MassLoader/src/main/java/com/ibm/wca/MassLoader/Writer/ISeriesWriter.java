package com.ibm.wca.MassLoader.Writer;

import COM.objectspace.jgl.Array;
import COM.objectspace.jgl.HashMap;
import COM.objectspace.jgl.HashMapIterator;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.CommandCall;
import com.ibm.as400.access.IFSFile;
import com.ibm.as400.access.IFSTextFileOutputStream;
import com.ibm.as400.data.PcmlException;
import com.ibm.wca.MassLoader.DbConnection;
import com.ibm.wca.MassLoader.Director.MassLoadDirector;
import com.ibm.wca.MassLoader.Events.EndFormatEvent;
import com.ibm.wca.MassLoader.Events.EndWriteEvent;
import com.ibm.wca.MassLoader.Events.FormattedRecordEvent;
import com.ibm.wca.MassLoader.Events.MassLoadEventQueue;
import com.ibm.wca.MassLoader.Events.MassLoaderEvent;
import com.ibm.wca.MassLoader.Events.MassLoaderEventHandler;
import com.ibm.wca.MassLoader.Events.QueueElement;
import com.ibm.wca.MassLoader.Events.TerminateEvent;
import com.ibm.wca.MassLoader.Events.WriterFailEvent;
import com.ibm.wca.MassLoader.Logging.ErrorMessage;
import com.ibm.wca.MassLoader.Logging.InfoMessage;
import com.ibm.wca.MassLoader.Logging.LogEntity;
import com.ibm.wca.MassLoader.Logging.TraceMessage;
import com.ibm.wca.MassLoader.MassLoadEnv;
import com.ibm.wcm.common.Debug;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.StringTokenizer;

/**
 * Class to write formatted MLD files for the loader.
 * It is a writer that is specific to the AS/400 platform.
*/
public class ISeriesWriter extends Writer
{
    /**
     * Drains the writer queue and appends each formatted value to the .mld file for its table and
     * column format.
     */
    private static class WriteWorker extends Thread
    {
	    public WriteWorker(ISeriesWriter aWriterDirector)
	    {
	        theDirector = aWriterDirector;
	    }

        public void run()
        {
        	//Set up the connection to the AS/400 machine
        	try
        	{
        		//The writer starts its workers when it is constructed, before setDirector is called
        		synchronized(theDirector) { while(theDirector.getDirector() == null) theDirector.wait(); }
        		try
        		{
	        		//Check to see if the load only option is set, if so don't connect to the AS/400
	        		boolean loadonly = theDirector.getDirector().getEnvironment().getLoadOnlyFlag();
	        		// With the load-only flag no connection is made here. validateLoadCmdAndMlds
	        		// and invokeLoadCmdOnly set as400 and cmd for that path.
	        		if(!loadonly)
	        		{
	        			Debug.print("Connecting to as400 in WriteWorker.run()");
		        		Debug.print("Connecting to as400 in WriteWorker.run()");
	        			String hostname = InetAddress.getLocalHost().getHostName();
	        			Debug.print("Connecting:"+hostname);
	        			String user = theDirector.getDirector().getEnvironment().getUserId();
	        			String pwd = theDirector.getDirector().getEnvironment().getUserPwd();
	  					Debug.print("Connecting:"+hostname+user);
	        			// The connection is stored on the shared writer, not the worker. TableInfo
	        			// reaches it through getAS400() and initializeLoadCommand uses cmd, so
	        			// both depend on this step having run.
	        			theDirector.as400 = new AS400(hostname,user,pwd);
	   					Debug.print("Connected:"+hostname+user);
             			theDirector.cmd = new CommandCall(theDirector.as400);
	        		}//end of if
	        		
        		}//end of try
        		catch(UnknownHostException uhe)
        		{
				//log an error message	                 
	                new ErrorMessage
	                (
	                    getClass(), 
	                    "run", 
	                    "Exception", 
	                    thePropertyFileName, 
	                    new Object [] {uhe.getMessage(), null, null}
	                );   
	                uhe.printStackTrace(); 
        		}//end of catch
        		       		
        	}//end of try
        	catch(Exception e)
        	{
				//log an error message	                 
	            new ErrorMessage
	            (
	                getClass(), 
	                "run", 
	                "Exception", 
	                thePropertyFileName, 
	                new Object [] {e.getMessage(), null, null}
	            );   
	            e.printStackTrace(); 
        	}//end of catch
        	
            QueueElement qe = null;
            // A worker exits only on an end marker. event() puts one null-valued element per
            // worker on EndFormatEvent and TerminateEvent, so the marker count must match
            // getNumberOfWorkers().
            while(!(qe = theDirector.getEventFromQ()).isEndQueue())
            {
                //Take one event from the q and process one event.
                MassLoaderEvent event = qe.getValue();

                if(FormattedRecordEvent.class.isInstance(event))
                {
                    FormattedRecordEvent frEvent = (FormattedRecordEvent) event;
                    try
                    {
                        // A failure is printed and reported with WriterFailEvent, and the loop goes
                        // on with the next event, so one bad record does not stop the worker.
                        writeRecords(frEvent);
                    }
                    catch(Exception anExcept)
                    {
                        anExcept.printStackTrace();
                        MassLoaderEventHandler.notifyListners(new WriterFailEvent(this));
                    }
                }
                else
                {
										String eventName = event.getClass().getName();
                    new ErrorMessage
                    (
                        getClass(), 
                        "run", 
                        "UnknownEventType",  
                        thePropertyFileName, 
                        new Object [] {eventName}
                    );
                }   //end of else
            }   //end of while
        }   //end of method run

  	    //Write the records into the tables.
        protected void writeRecords(FormattedRecordEvent frEvent)
            throws Exception
        {
            String tabName = frEvent.getTableName();
            Array colVector = frEvent.getFormattedColumns();
            Array valVector = frEvent.getFormattedValues();

            int colVectorSize = colVector.size();
            int valVectorSize = valVector.size();
            // Columns and values pair up by position, so both arrays must be the same length. A
            // mismatch writes nothing and sends WriterFailEvent. Two empty arrays write nothing
            // and send nothing.
            if(colVectorSize == valVectorSize)
            {
                if(colVectorSize > 0)
                {
                    String lineSep = System.getProperty("line.separator");

                    for(int i = 0; i < colVectorSize; i++)
                    {
												try 
												{
                        	// One file is kept per table and column format, and each value becomes
                        	// one line in the file of its format.
                        	IFSTextFileOutputStream ifsfile = theDirector.getOutputWriter
                            	(tabName, (String) colVector.at(i));

	                        if(ifsfile != null)
	                        {
                          	//Write to the iSeries file system
	                            String values = (String) valVector.at(i);
	                            ifsfile.write(values);
	                            ifsfile.write(lineSep);
	                        }   //end of if
	                        else
	                        {
	                            //Need to send an error message if there is a failure in writing.
	                            MassLoaderEventHandler.notifyListners(new WriterFailEvent(this));
	                        }   //end of else
												}//end of try
												catch(Exception e)
												{
             							//log an error message	                 
	            								new ErrorMessage
	            								(
	                						getClass(), 
	                						"writeRecords", 
	                						"Exception", 
	                						thePropertyFileName, 
	                						new Object [] {e.getMessage()}
	            								);   
	            								e.printStackTrace(); 
	                        			// Rethrowing stops the remaining columns of this event;
	                        			// run() catches it and takes the next event.
	                        			throw e;
                        
												}//end of catch
                    }   //end of for
                }   //end of if
            }   //end of if
            else
            {
                //Need to send an error message if there is a failure in writing.
                MassLoaderEventHandler.notifyListners(new WriterFailEvent(this));
            }   //end of else
        }   //end of method writeRecords

        private ISeriesWriter theDirector = null;
    }   //end of class WriteWorker

    /**
     * Per-table state: one open stream and one file path for each column format.
     */
    private class TableInfo
    {
        public TableInfo(String aTableName)
        {
            theTableName = aTableName;
        }   //end of TableInfo(String aTableName)

				public String getTableName()
				{
						return theTableName;
				}   //end of getTableName()
  
        //Get the appropriate output stream writer.
        //Create one based on the column format if one doesn't exist in the HashMap.
        protected  IFSTextFileOutputStream getOutputWriter(String aColFormat)
            throws Exception
        {
            String key = aColFormat;

            IFSTextFileOutputStream bw = null;
            
            HashMapIterator it = theOutputWriters.find(key);
            if(it.atEnd())
            {
                //Add a new writer to the hash map.
                String dirName = getOutputDirectory();
                String ext = ".mld";
                String dirSep = System.getProperty("file.separator");
                String lineSep = System.getProperty("line.separator");
												// Example: directory "/out", table "LIB.ORDERS" and
												// the second format seen for that table give
												// "/out/LIB.ORDERS2.mld" where the separator is "/".
												String fName = dirName + dirSep + getTableName() + getNextFileIndex()
                    + ext;
            		int size=4096;

            		AS400 as400 = ISeriesWriter.this.getAS400();
            		IFSFile file = new IFSFile(as400, fName);
            		if(file.exists()==false)
            		{
            			IFSFile writeDir = new IFSFile(as400, dirName);
            			writeDir.mkdirs();
            		}
            		try
                {
            	        //Write the file in CCSID 13488
		            		bw = new IFSTextFileOutputStream(as400,fName,13488);
                }
                catch(AS400SecurityException ex)
                {
                    //log an error message
                    new ErrorMessage
                    (
                        getClass(), 
                        "getOutputWriter", 
                        "Exception", 
                        thePropertyFileName, 
                        new Object [] {ex.getMessage()}
                    );   
								    ex.printStackTrace(); 
	                throw ex;
                }   //end of catch

            	  //Keep track of the file names of the output files
            	  //for the CPYFRMSTMF step of the load.
            	  theFileIndexMap.put(key,file.getAbsolutePath());
            	  
                // Streams stay open in this map until closeOutputWriters. Later calls for the same
                // format return the same stream.
                theOutputWriters.put(key, bw);
            }   //end of if
            else
            {
                bw = (IFSTextFileOutputStream) theOutputWriters.get(key);
            }   //end of else
            
            return bw;
        }   //end of getOutputWriter(String aColFormat)

        //Close all of the output writers and convert the written files to code page 1200 on V5R4 systems.
        protected void closeOutputWriters()
          throws Exception
        {
          // Each stream is flushed and closed. The code-page conversion below runs only when
          // getRelease() returns 5 and getVersion() returns 4.
          Enumeration it = theOutputWriters.elements();
          IFSTextFileOutputStream ifsfile=null;
          int i=0;
          Exception failure = null;
          while(it.hasMoreElements())
          {
            i++;
            ifsfile = (IFSTextFileOutputStream) it.nextElement();
            ifsfile.flush();
            String path = ifsfile.getPath();
            // The CL commands below take an absolute IFS path, so a leading slash is added when it
            // is missing.
            if(!path.startsWith("/"))//To start from the root dir
            	path = "/"+path;
            ifsfile.close();
            ifsfile = null;

		        AS400 as400 = ISeriesWriter.this.getAS400();
		        if(as400.getRelease()==5 &&  as400.getVersion()==4)
		        {
			        	String from = "null";

        				try
        				{
			        		//Carry out the conversion in place: copy, delete the original and rename the copy
        					CommandCall cmd = new CommandCall(as400);

            				// The steps go copy, delete, then rename, so the original is removed
            				// only after the copy succeeded. Each failed step throws and skips the
            				// rest.
            				String command = "CPY OBJ('"+path+"')  "+"TOOBJ('"+path+".1200') TOCODEPAGE(1200)";
        				    boolean returnCode = cmd.run(command);
	        				if(!returnCode)
				            {
				            	//Get the messages
				            	AS400Message[] messageList = cmd.getMessageList();
					            throw new Exception
					            (
	               					"Failed to copy object to "+path
  									);				            	
				            }
				            
            				command = "DEL OBJLNK('"+path+"') ";
				            returnCode = cmd.run(command);
	        				if(!returnCode)
				            {
					            throw new Exception
					            (
	               					"Failed to delete object: "+path
  									);				            	
				            }

            				command = "CD '/"+ISeriesWriter.this.getOutputDirectory()+"'";
				            returnCode = cmd.run(command);
	        				if(!returnCode)
				            {
					            throw new Exception
					            (
	               					"Failed to go to dir: "+ISeriesWriter.this.getOutputDirectory()
  									);				            	
				            }
	        				
				            
				            // The last slash-separated token is the bare file name, e.g.
				            // "LIB.ORDERS1.mld" from "/out/LIB.ORDERS1.mld". REN takes a name, not
				            // a path, for NEWOBJ.
				            StringTokenizer st = new StringTokenizer(path,"/");
				            while(st.hasMoreTokens())
				            {
				            	from = st.nextToken();
				            }
				            
            				command = "REN OBJ('/"+path+".1200') NEWOBJ('"+from+"')";
				            returnCode = cmd.run(command);
	        				if(!returnCode)
				            {
					            throw new Exception
					            (
	               					"Failed to rename object to "+from
  									);				            	
				            }
				            
        				}
								catch(Exception e)
								{
                  // from still holds the text "null" when the failure comes before the rename
                  // step.
                  Object [] obj = { e.getMessage(), from };

                  //log an error message
                  new ErrorMessage
                  (
                    getClass(),
                    "closeOutputWriters",
                    "Exception",
                    thePropertyFileName,
                    obj
                  );
                  e.printStackTrace();
                  if(failure == null)
                    failure = e;
								}//end of catch
		        }//end of if
          }   //end of while
          if(failure != null)
            throw failure;
    	}   //end of closeOutputWriters
        
	   //Load the table with the current file index.
        protected void loadTable()
            throws Exception
        {
  	        DbConnection dbc = ISeriesWriter.this.getConnection();
  	        MassLoadDirector director = ISeriesWriter.this.getDirector();
  	        MassLoadEnv env = director.getEnvironment();
  	        boolean loadOperation = env.getLoadFlag();
  	  
    	    String colDel = new String(ISeriesWriter.this.getColumnDelimiter());
    	    String charDel = new String(ISeriesWriter.this.getCharacterDelimiter());
    	    Enumeration it = theOutputWriters.keys();
            
    	    while(it.hasMoreElements())
    	    {
    	        String tableName = getTableName();
    	        String colFormat = (String) it.nextElement();
    	        
    	        //The table name is qualified with the collection name
    	        StringTokenizer TableNameTokenizer = new StringTokenizer(tableName,".");

				// The table name must be qualified as collection.table. With no dot, the second
				// nextToken throws NoSuchElementException outside the try below.
				String collectionName = TableNameTokenizer.nextToken();    	             
				tableName = TableNameTokenizer.nextToken();
				
				try
				{
					Debug.print("using as400 in new API");
					ISeriesAPI iseriesAPI = new ISeriesAPI(ISeriesWriter.this.as400);
					
					//Long table names are replaced by their system short names
					if(tableName.length()>10)
					{
						Debug.print("tableName.length():"+tableName.length());
						tableName = iseriesAPI.getShortName(collectionName,tableName);
						if(tableName == null)
							throw new Exception("Cannot get the short name of "+getTableName());
					}//end of if
					Debug.print("Loading table "+tableName);
				}//end of try    	      
				catch(PcmlException e) 
				{
					System.out.println(e.toString());
					e.printStackTrace();
					throw e;
	 			}//end of catch

 	  	        String fileName = getFileName(colFormat);

           	    //preparing the arguments to the load command
					String args[] ={
				      	collectionName,
						colDel, 
						charDel, 
         	  	    tableName,
         	  	    colFormat
						};   //end of args
        
						boolean createOnlyFlag = theEnvironment.getCreateOnlyFlag();

            	// The order matters. The import file gets CCSID 937 for the copy, the stream file
            	// is copied into a member named after the table with no data conversion, and CCSID
            	// 65535 is set before the load command reads the member.
            	String cmdStrs = "CHGPF FILE("+collectionName+"/IMPF) CCSID(937)";
            	
					// Example: collection "LIB" and table "ORDERS" give member
					// "/qsys.lib/LIB.lib/impf.file/ORDERS.mbr". *REPLACE overwrites what an
					// earlier format of the same table left there.
					String cmdStrs1 = "CPYFRMSTMF FROMSTMF('"+fileName+"') TOMBR('/qsys.lib/"+collectionName+".lib/impf.file"+"/"+tableName+".mbr') MBROPT(*REPLACE) CVTDTA(*NONE)";

            	String cmdStrs2 = "CHGPF FILE("+collectionName+"/IMPF) CCSID(65535)";

						String cmdString = null;
    	        // Both forms take the same args, in this order: collection, column delimiter,
    	        // character delimiter, table, column format.
    	        if(loadOperation)
								cmdString = dbc.formatLoadCommand(args);
        	    else
          			  cmdString = dbc.formatUpdateCommand(args);
    	        
			    try
			    {    	        
            	AS400 as400 = ISeriesWriter.this.getAS400();
            	CommandCall cmd = new CommandCall(as400);

            	// In create-only mode nothing runs on the system. The same commands go into the
            	// command file as system "..." lines instead.
            	if(!createOnlyFlag)
            	{
            		//Change the CCSID of the import file before copying
            		boolean returnCode = cmd.run(cmdStrs);
									if(!returnCode)
									{
										//Get the messages
										AS400Message[] messageList = cmd.getMessageList();
										// The throw sits inside the loop, so it fires after the
										// first message is printed. A failed run with an empty
										// message list throws nothing, and the next command runs.
										for(int k=0; k<messageList.length; ++k) 
										{
					      		  	System.out.print(messageList[k].getID());
									    System.out.print(": ");
			   				     		System.out.println(messageList[k].getText());
											throw new Exception("Cannot set file CCSID to 937");
										}
									}//end of if
									//Now copy the file using CPYFRMSTMF command
									returnCode = cmd.run(cmdStrs1);
									if(!returnCode)
										{
											//Get the messages
											AS400Message[] messageList = cmd.getMessageList();
											for(int k=0; k<messageList.length; ++k) 
											{
												System.out.print(messageList[k].getID());
												System.out.print(": ");
										   		System.out.println(messageList[k].getText());
												throw new Exception("Cannot copy from stream file");
										}
										}//end of if
             		//Now change the ccsid of the impf before running the load command
               	returnCode = cmd.run(cmdStrs2);
									if(!returnCode)
									{
										//Get the messages
										AS400Message[] messageList = cmd.getMessageList();
										for(int k=0; k<messageList.length; ++k) 
										{
				      		  	System.out.print(messageList[k].getID());
												System.out.print(": ");
			    				     		System.out.println(messageList[k].getText());
											throw new Exception("Cannot set file CCSID to 65535");
										}
									}//end of if
								
							   	Debug.print(cmdString);
			   	
				    		LogEntity le = new TraceMessage
		                (
		                    getClass(), 
		                    "loadTable", 
		                    "LoadTableCommandInfo",
		                    thePropertyFileName,
		                    new Object[] {cmdString}
		                );	  	        		
	    	        	
							returnCode = cmd.run(cmdString);
								if(!returnCode)
								{
									//Get the messages
									AS400Message[] messageList = cmd.getMessageList();
									for(int k=0; k<messageList.length; ++k) 
									{
				      		  		System.out.print(messageList[k].getID());
									System.out.print(": ");
									System.out.println(messageList[k].getText());
										throw new Exception("Cannot copy from import file");
									}
								}//end of if
            	}
            	else
            	{
            	    	ISeriesWriter.this.addLoadCommand("system \"" + cmdStrs + "\"");
            	    	ISeriesWriter.this.addLoadCommand("system \"" + cmdStrs1 + "\"");
            	    	ISeriesWriter.this.addLoadCommand("system \"" + cmdStrs2 + "\"");

				   			//Escape the first quote for writing the command in Qshell
    	            	String tempString = cmdString;
											Debug.print("."+cmdString+".");
    	            	
    	            	// Only the first double quote gets a backslash in front of it, so the
    	            	// command can sit inside system "..." in the Qshell file. The command must
    	            	// hold at least one '"'. With none, indexOf gives -1 and substring(0, -1)
    	            	// throws StringIndexOutOfBoundsException, which the catch below logs and
    	            	// rethrows.
    	            	cmdString = tempString.substring(0,tempString.indexOf('"'));
    	            	cmdString = cmdString + "\\";
    	            	cmdString = cmdString + tempString.substring(tempString.indexOf('"'),tempString.length());

										Debug.print("."+cmdString+".");
            	        ISeriesWriter.this.addLoadCommand("system \"" + cmdString + "\"");
            	}
            	
		    } 
			catch(Exception e) 
			{
                Object [] obj = { e.getMessage(), collectionName, tableName};

                //log an error message
                new ErrorMessage
                (
                    getClass(), 
                    "loadTable", 
                    "Exception", 
                    thePropertyFileName, 
                    obj
                );  
                e.printStackTrace(); 
                throw e;
            }	//end of catch
    	    }   //end of while
        }   //end of loadTable()

      	//Get the next file index.
      	protected int getNextFileIndex()
      	{
      	    // Example: with two formats already recorded, the next index is 3. Indexes start at 1
      	    // and follow the order of first use.
      	    int indx = theFileIndexMap.size();
            indx++;
            return indx;
      	}   //end of getNextFileIndex()
      	
      	//Get the filename corresponding to the format
      	protected String getFileName(String aColFormat)
      	{
      	    // Returns null for a format that never got a file.
      	    return (String) theFileIndexMap.get(aColFormat);
      	}   //end of getFileName(String aColFormat)
      	
        private String theTableName = null;
        private HashMap theOutputWriters = new HashMap();
	      private HashMap theFileIndexMap = new HashMap();
    }   //end of class TableInfo

    private MassLoadEnv theEnvironment;
    private MassLoadEventQueue theWriterEventQ = null;
    private boolean theEndFormatEvent = false;
    private boolean theInTerminateFlag = false;
    private Array theTableInfoOrderedArray = new Array();
    private HashMap theTableInformationMap = new HashMap();
    private DbConnection  theConnection = null;
    private FileWriter theCommandFileWriter = null;
    private String theColumnDelimiter = null;
    private String theCharacterDelimiter = null;
    
    private Array theWorkers = new Array();
    /**
     * The end-marker loops and the joins all use this count. getEventFromQ is synchronized so that
     * several workers could share the queue.
     */
    private static final int theNumberOfWorkers = 1;
    private static String CMDFILE = "MassLoaderCommand.sh";
    private static String LOGFILE = "MassLoaderCommand.log";

    //Extension used to check for the presence of at least one MLD file
    private static String MLD = ".mld";
    private static String CMD = ".sh";
    private static String LOG = ".log";
			  
    private static String FILESEP = System.getProperty("file.separator");
    private static String LINESEP = System.getProperty("line.separator");
    private static String thePropertyFileName =
        "com.ibm.wca.MassLoader.Writer.WriterProperty";
    //Connection to the iSeries
    private AS400 as400 = null;
    private CommandCall cmd = null;

	/**
	 * Holds the full name of the command file.
	 */
  protected String fullCMDFileName;

    //Construct the writer and add the events and the listeners
    public ISeriesWriter()
    {
        // The queue must exist before the workers start, since they read it right away.
        theWriterEventQ = new MassLoadEventQueue();
        addGeneratedEvents();
        addInterestedEvents();
        
        //Now add WriteWorker threads for writing output to the files.
        int nWorkers = getNumberOfWorkers();
        for(int i = 0; i < nWorkers; i++)
        {
            WriteWorker worker =  new WriteWorker(this);
            worker.start();
            theWorkers.add(worker);            
        }   //end of for
    }   //end of constructor

    //Add the generated events.
    protected void addGeneratedEvents()
    {
        addGeneratedEvent(EndWriteEvent.class);

        addGeneratedEvent(WriterFailEvent.class);
         
    }   //end of method addGeneratedEvents()
    
    //Add the events that this class cares about.
    protected void addInterestedEvents()
    {
        addInterestedEvent(FormattedRecordEvent.class);

        addInterestedEvent(EndFormatEvent.class);
        
        addInterestedEvent(TerminateEvent.class);
        
    }   //end of method addInterestedEvents()

    //Add text to the load command.
    protected void addLoadCommand(String aCommandString)
        throws Exception
    {
        FileWriter fw = getCommandFileWriter();
        
        fw.write(aCommandString, 0, aCommandString.length());
        fw.write(LINESEP, 0, LINESEP.length());
    }   //end of method addLoadCommand(String aCommandString)

    /**
     * Synchronized with getOutputWriter, and walks every table. An exception from one table is
     * printed and the walk goes on.
     */
    protected synchronized void closeOutputWriters()
    {
        try
        {
            Enumeration it = theTableInformationMap.elements();
            while(it.hasMoreElements())
            {
                TableInfo ti = (TableInfo) it.nextElement();
                try
                {
                    ti.closeOutputWriters();
                }
                catch(Exception anException)
                {
                    anException.printStackTrace();
                }   //end of catch
            }   //end of while
        }
        catch(Exception anException)
        {
            anException.printStackTrace();
        }   //end of catch
    }   //end of method closeOutputWriters()

    //Process the previously described messages.
    public void event(MassLoaderEvent anEvent)
    {
        //Load / write events
        if(!theInTerminateFlag)
        {
            if(anEvent instanceof FormattedRecordEvent)
            {
                //Get the information
                QueueElement qElement = new QueueElement(anEvent);
            
                //Put the value in the queue.
                if(theWriterEventQ.getQueueLength() >= theEnvironment.getHighMark())
                {
                    while(theWriterEventQ.getQueueLength() > theEnvironment.getLowMark())
                    {
                        try
                        {
                            Thread.sleep(500);
                        }
                        catch(Exception e)
                        {
                            //Absorb it.
                        }   //end of catch
                    }   //end of while
                }   //end of if
                theWriterEventQ.put(qElement);
            }   //end of if
            else if(anEvent instanceof EndFormatEvent)
            {
            	
                // Only the first EndFormatEvent is acted on; later ones are ignored.
                if(!theEndFormatEvent) 
                {
	                theEndFormatEvent = true;
	                //Put the end markers in the queue for the output
	                //threads processing the messages
	                QueueElement qElement = new QueueElement(null);
	                int nWorkers = getNumberOfWorkers();
	                for(int i = 0; i < nWorkers; i++)
	                {
	                    // The same marker element is put once per worker, so each worker exits
	                    // after draining the records ahead of it.
	                    theWriterEventQ.put(qElement);
	                }   //end of for
	                
	                //Wait for the threads to complete processing their queues.
	                boolean finished = false;
	                //Have to wait till the threads die so we call join.
	                Enumeration en = theWorkers.elements();
	                while(!finished)
	                {
	                    try
	                    {
	                       	while(en.hasMoreElements())
	                        {
	                            Thread thread = (Thread) en.nextElement();
	                            // The workers must be finished before the writers close, or a late
	                            // record would reach a closed stream.
	                            thread.join();
	                        }   //end of while
	                        finished = true;
	                    }   //end of try 
	                    catch(InterruptedException aIe)
	                    {
	                        aIe.printStackTrace();
	                    }   //end of catch
	                }   //end of while 
									//Close all of the output writers.
	                closeOutputWriters();
	                //Clear out the worker threads so we don't have killed threads sitting around.            
	                theWorkers.clear();
                
                
	                //Now create the appropriate load commands.
	                //We need to iterate over the received table names and column names in proper order.
	                boolean loaded = false;
                	loaded = loadTables();

	                // EndWriteEvent goes out whether loadTables succeeded or not.
	                MassLoaderEventHandler.notifyListners(new EndWriteEvent(this));

	                //Delete the source physical file once the tables are loaded
	                if(loaded)
	                {
	                	try
	                	{
	                		String user = getDirector().getEnvironment().getSchemaName();
	                		if(user == null)
	                			user = getDirector().getEnvironment().getUserId();
	                		// The result and any exception are ignored. Here the import file is
	                		// addressed by schema name, or by user id when no schema is set.
	                		CommandCall cmd = new CommandCall(getAS400());
	                		String command = "DLTF FILE("+user+"/IMPF)";
	                		cmd.run(command);
	                	}
	                	catch(Exception e){}
	                }//end of if
	            }//end of if
            }//end of else if
            else if(anEvent instanceof TerminateEvent)
            {
                theInTerminateFlag = true;
                
                // Pending records are dropped before the markers go in. The workers then stop
                // without writing them, and the markers are not cleared away.
                theWriterEventQ.clear();
                
                QueueElement qElement = new QueueElement(null);
                int nWorkers = getNumberOfWorkers();
                for(int i = 0; i < nWorkers; i++)
                {
                    theWriterEventQ.put(qElement);
                }   //end of for

                //Wait for the threads to complete processing their queues
                //up to a time out.
                boolean finished = false;
                Enumeration en = theWorkers.elements();
                while(!finished)
                {
                    try
                    {
                        while(en.hasMoreElements())
                        {
                            Thread thread = (Thread) en.nextElement();
                            // Each join waits at most 30 s, so with one worker the writers close
                            // at most 30 s later.
                            thread.join(30000);
                        }   //end of while
                        finished = true;
                    }
                    catch(InterruptedException aIe)
                    {
                        //Don't do anything since we are shutting down.
                    }   //end of catch
                }   //end of while

                //Close the output writers.
                closeOutputWriters();
                // This is sent straight to the director, not through notifyListners.
                getDirector().event(new EndWriteEvent(this));
			}   //end of else if
        }   //end of if
    }   //end of method event(MassLoaderEvent anEvent)

	  private AS400 getAS400()
	  {
	  	return as400;
	  }//end of getAS400
    //Get the character delimiter for writing the columns with character data.
    private String getCharacterDelimiter()
    {
        return theCharacterDelimiter;
    }   //end of getCharacterDelimiter()
    
    private String getColumnDelimiter()
    {
        return theColumnDelimiter;
    }   //end of method getColumnDelimiter()
    
    //Get the command file writer.
    protected FileWriter getCommandFileWriter()
    {
    	return theCommandFileWriter;
    }   //end of method getCommandFileWriter()
    
    //Get the database connection.
    private DbConnection getConnection()
    {
        return theConnection;
    }   //end of method getConnection()
    
    //Synchronized method to get the next event from the queue.
    //Particularly useful when the number of worker threads exceeds one.
    protected synchronized QueueElement getEventFromQ()
    {
        
        return theWriterEventQ.get();
    }   //end of getEventFromQ()
    
    //Get the full name of the command file.
    public String getFullCMDFileName()
    {
        return fullCMDFileName;
    }   //end of method getFullCMDFileName()

    //Get the number of worker threads for the writer.
    private static final int getNumberOfWorkers()
    {
        return theNumberOfWorkers;
    }   //end of method getNumberOfWorkers()
    
    //Synchronized method to get the output directory name.
    protected synchronized String getOutputDirectory()
        throws Exception
    {
        String rootPath = ".";
        try
        {
			// System.getProperty returns null when the property is unset. The fallback "." applies
			// when the property is unset or reading it throws.
			rootPath 
					= System.getProperty("com.ibm.wca.MassLoader.MassLoadOutputFilesDir");
			if(rootPath == null)
				rootPath = ".";
    	}//end of try
    	catch(Exception e)
    	{
    		rootPath = ".";
    	}//end of catch
        return rootPath;
    }   //end of method getOutputDirectory()

    //Get the output writer.
    protected synchronized IFSTextFileOutputStream getOutputWriter(String aName, 
			String aColFormat)
			throws Exception
    {
        //Get the table information.
        TableInfo tableInfo = getTableInfo(aName); 
        IFSTextFileOutputStream bw = tableInfo.getOutputWriter(aColFormat);
 
        return bw;
    }   //end of getOutputWriter(String aName, String aColFormat)

    //Synchronized method to get the table information.
    protected synchronized TableInfo getTableInfo(String aTableName)
    {
        //Look up the table name in the hash map.
        
        //If not found, add it to the table information order array
        //and create a new entry in the table information map.
        HashMapIterator it = theTableInformationMap.find(aTableName);    
        // The order array keeps first-seen order, so loadTables processes tables in the order
        // their records arrived.
        if(it.atEnd())
        {
            theTableInfoOrderedArray.add(aTableName);
            TableInfo ti = new TableInfo(aTableName);
            theTableInformationMap.put(aTableName, ti);
        }   //end of if

        return (TableInfo) theTableInformationMap.get(aTableName);
    }   //end of method getTableInfo(String aTableName)

    //Initialize the load command and input file.
    protected void initializeLoadCommand()
        throws Exception
    {
        //Get some values from the environment
        MassLoadEnv env = getDirector().getEnvironment();
        boolean loadOperation = env.getLoadFlag();
        
        boolean hasNativeLoad = getConnection().hasNativeLoad();
        boolean hasNativeUpdate = getConnection().hasNativeUpdate();

		String dirName = getOutputDirectory();
        String schemaName = getDirector().getEnvironment().getSchemaName();
        if(schemaName == null)
        	schemaName = getDirector().getEnvironment().getUserId();
        

        // Outside create-only mode, IMPF is dropped, with the result ignored since it may not
        // exist, and then recreated with record length 10000. cmd must already be set by the
        // worker connection.
        if(!theEnvironment.getCreateOnlyFlag())
        {
        	//Recreate the source physical file
        	String command = "DLTF FILE("+schemaName+"/IMPF)";
 	  	    cmd.run(command);
 	  	    command = "CRTSRCPF FILE("+schemaName+"/IMPF) RCDLEN(10000) MBR(*FILE)";
 	  	    boolean returnCode = cmd.run(command);

		            if(!returnCode)
		            {
		                throw new Exception
		                (
                			"Cannot create source physical file."
  						);

		            }//end of if
        }//end of if
        else//create only
        {
        	String fName = dirName + FILESEP + CMDFILE;
			File file = new File(fName);

   			IFSFile file1;
   			IFSFile file2;
   			if(!file.exists())
   			{
            //Try to create the file.
   			    file1 = new IFSFile(as400, dirName);
				file1.mkdirs();
   				
   				file2 = new IFSFile(as400, fName);
				file2.createNewFile();
   	        }   //end of if

		    //log an information message indicating what we are doing.
    	    LogEntity le = new InfoMessage
        	(
            	getClass(), 
            	"initializeLoadCommand", 
            	"LoadCommandInfo",
            	thePropertyFileName,
            	new Object[] {fName}
        	);
	        	        
           	// FileWriter truncates any existing command file, and the DLTF and CRTSRCPF lines
           	// below open the script.
           	FileWriter fw = new FileWriter(file);
	        setCommandFileWriter(fw);
        	addLoadCommand("system \"DLTF FILE("+schemaName+"/IMPF)\"");   
           	addLoadCommand("system \"CRTSRCPF FILE("+schemaName+"/IMPF) RCDLEN(10000) MBR(*FILE)\"");
        }//end of else
    }   //end of method initializeLoadCommand()
     

    //Run the command file through Qshell for the load only option.
    protected void invokeLoadCmdOnly()   
         throws Exception
     {
   		
		Debug.print("Inside invokeLoadCmdOnly");
     	
  		try
  		{
  			String hostname = InetAddress.getLocalHost().getHostName();
              	cmd = new CommandCall(as400);
   			Debug.print("CommandCall created");
 		}//end of try
  		catch(UnknownHostException uhe)
  		{
  		   	Debug.print(uhe.toString());
			uhe.printStackTrace();
   		    throw uhe;
		}//end of catch

        String outputDir = new String();
        try {
	        outputDir = System.getProperty("com.ibm.wca.MassLoader.MassLoadOutputFilesDir");
	    	}//end of try
	    	catch(Exception e)
	    	{
	    		outputDir = ".";
	    	}//end of catch
        LogEntity le = new TraceMessage
                          (
                            getClass(),
                            "invokeLoadCmdOnly",
                            "LoadCommandInfo",
                            thePropertyFileName,
                            new Object[] {"STRQSH CMD('"+this.fullCMDFileName+" >> "+outputDir+FILESEP+"MassLoaderCommand.log "+" 2<&1')"}
                          );	  	        		
 		le = new InfoMessage
 			(
 			      getClass(),
 				  "invokeLoadCmdOnly",
 				  "LoadCommandInfo",
 				  thePropertyFileName,
 				  new Object[] {"STRQSH CMD('"+this.fullCMDFileName+" >> "+outputDir+FILESEP+"MassLoaderCommand.log "+" 2<&1')"}
 			);

 		// Qshell output is appended to MassLoaderCommand.log in the output directory, so output
 		// from earlier runs remains.
 		if (!cmd.run("STRQSH CMD('"+this.fullCMDFileName+" >> "+outputDir+FILESEP+"MassLoaderCommand.log "+" 2<&1')"))
 		{
	        System.out.println("Error");
 			java.lang.Object[] messagelist = cmd.getMessageList(); 
 			int i;
 			// The throw fires after the first message is printed. A failed run with no messages
 			// falls through without an exception.
 			for(i = 0; i < messagelist.length; ++i)
 			{
 				System.out.print(((AS400Message) messagelist[i]).getID()); 
 				System.out.print(": "); 
 				System.out.println(((AS400Message) messagelist[i]).getText()); 
 				throw new Exception("Problem Running QSH Command");
 	         }//end of for
 		}//end of if
 		else{
 			le = new InfoMessage
 			  (
 			    getClass(),
 			    "invokeLoadCmdOnly",
 			    "LoadCompleteInfo",
 			    thePropertyFileName
 			  );
 		}

		boolean loadOperation = true;
	}   //end of method invokeLoadCmdOnly()


	//Load the tables.
    protected synchronized boolean loadTables()
    {
        //Check to see if the terminate flag is set AND
        //check to see if the create only option is set.
        MassLoadEnv env = getDirector().getEnvironment();
        boolean createOnly = env.getCreateOnlyFlag();
        // After a terminate, tables are still processed only in create-only mode, where only the
        // command file is written.
        if(!theInTerminateFlag || createOnly)
        {
	        try
	        {
	            //true once the load command has been initialized
	            boolean invoke = false;

	            int size = theTableInfoOrderedArray.size();
	            if(size > 0)
	            {
	                //Load the tables.
	                for(int i = 0; i < size; i++)
	                {
                	    // The command file or import file is set up once, and only when at least
                	    // one table has records.
                	    if(invoke==false)
		                {
		                    initializeLoadCommand();
		                    invoke = true;
		                }//end of if
											
											String tableName = (String) theTableInfoOrderedArray.at(i);
	                    
	                    //Generate the commands
	                    TableInfo ti = (TableInfo) theTableInformationMap.get(tableName);
	                    ti.loadTable();
											
	                }   //end of for
	            }   //end of if

	            //If the creation flag is set, finish the command file.
	            if(theEnvironment.getCreateOnlyFlag())
	            {
	                // In create-only mode a null writer means no table was seen, which is reported
	                // as NoUpdates.
	                if(getCommandFileWriter() != null)
	                {
	                	//Deleting of the source physical here
										if(theEnvironment.getSchemaName() != null)
	                		addLoadCommand("system \"DLTF ("+theEnvironment.getSchemaName()+"/IMPF) \" ");
	                	else
	                		addLoadCommand("system \"DLTF ("+theEnvironment.getUserId()+"/IMPF) \" ");

	                	//Close the writer
	                    getCommandFileWriter().flush();
	                    getCommandFileWriter().close();
	                }   //end of if
	                else
	                {
	                    new InfoMessage(getClass(), "loadTables", "NoUpdates", thePropertyFileName);
	                }   //end of else
		        }   //end of if
	        }   //end of try
	        catch(Exception e)
	        {
	        	System.out.println(e.toString());
			e.printStackTrace();
	            if(createOnly && getCommandFileWriter() != null)
	            {
	                try
	                {
	                    getCommandFileWriter().close();
	                }
	                catch(IOException ioe)
	                {
	                    ioe.printStackTrace();
	                }
	            }
	            //Write the appropriate message that a problem has occurred.
				theInTerminateFlag = true;
				// The caller still sends EndWriteEvent after this failure event.
				MassLoaderEventHandler.notifyListners(new WriterFailEvent(this));
				return false;
	        }   //end of catch
        }   //end of if

		//log that the load operation has completed.
		new InfoMessage
		(
    		getClass(), 
	        "loadTables", 
	        "LoadCompleteInfo", 
	        thePropertyFileName
    	);

        // true is also returned when the block above was skipped because of a terminate.
        return true;
    }   //end of method loadTables()

    //Method to support load only option
    protected void loadTablesOnly()
    {
       	Debug.print("loadTablesOnly()");
							try
							{
	            // Validation connects and rewrites the script before invokeLoadCmdOnly runs it.
	            // Any failure is logged as LoadFailed and is not rethrown.
	            validateLoadCmdAndMlds();
				invokeLoadCmdOnly();
							   
	   	    		new InfoMessage(getClass(), "invokeLoadCmdOnly", "LoadCompleteInfo", thePropertyFileName);
	   	    		
	   	    		Debug.print("Complete");
							}
							catch(Exception e)
							{
                new ErrorMessage
                (
                    getClass(), 
                    "loadTablesOnly", 
                    "LoadFailed", 
                    thePropertyFileName
                );
                System.out.print("Exception: "+e.getMessage());
                
                Debug.print("Error loading tables with loadonly option");
							}
	}//end of loadTablesOnly()

  	private static String readLine(BufferedReader fIn)
    {
        String aLine = null;
        try
        {
            aLine = fIn.readLine();
        }   //end of try
        catch(IOException e)
        {
            e.printStackTrace();
        }   //end of catch
        
        return aLine;
    }   //end of readLine(BufferedReader fIn)
    
    //Set the command file writer.
    protected void setCommandFileWriter(FileWriter aFileWriter)
    {
    	Debug.print("setCommandFileWriter");
        theCommandFileWriter = aFileWriter;
    }   //end of setCommandFileWriter(FileWriter aFileWriter)

    //Set the director associated with this writer.
    public void setDirector(MassLoadDirector aDirector)
    {
        super.setDirector(aDirector);
        //Wake the workers waiting for the director
        synchronized(this) { notifyAll(); }
        
        //Get the environment and the connection
        theEnvironment = getDirector().getEnvironment();
        theConnection = theEnvironment.getConnection();

        //Get the delimiters from the director
        getDirector();
        theColumnDelimiter = MassLoadDirector.getIDResourceString("ColumnDelimiter");
        getDirector();
        theCharacterDelimiter = MassLoadDirector.getIDResourceString("CharacterDelimiter");
     
	 		// With the load-only flag the whole load runs inside setDirector, after the
	 		// environment and delimiters have been read.
	 		if(theEnvironment.getLoadOnlyFlag())
	 			loadTablesOnly();		
    }   //end of method setDirector(MassLoadDirector aDirector)

	//Check for the command file and the MLD files in the load directory and
	//write a copy of the command file with the current schema into the output directory.
	private void validateLoadCmdAndMlds()
		throws Exception
	{
			Debug.print("Connecting to as400 in validateLoadCmdandMlds");
			String hostname = InetAddress.getLocalHost().getHostName();
			Debug.print("Connecting:"+hostname);
			String user = getDirector().getEnvironment().getUserId();
			String pwd = getDirector().getEnvironment().getUserPwd();
			Debug.print("Connecting:"+hostname+user);
        	as400 = new AS400(hostname,user,pwd);
   			Debug.print("Connected:"+hostname+user);
		  
		MassLoadEnv env = getDirector().getEnvironment();
		String cmdPath = env.getLoadDirectory();
		cmdPath = theEnvironment.getLoadDirectory();
		File cmdFile = new File(cmdPath);
		String cmdFullpath = null;
		// A missing or unreadable load directory lists no files, so no command file is found.
		String fileList[] = cmdFile.list();
		if(fileList == null)
			fileList = new String[0];
		
		boolean cmdPresent = false;
		int mldPresence = 0;
		for(int i=0;i<fileList.length;++i)
		{
			Debug.print(fileList[i]);
			// The command file name matches case-insensitively, while the .mld test is
			// case-sensitive. Both the command file and at least one .mld file are required.
			if(fileList[i].equalsIgnoreCase(CMDFILE))
			{
				cmdPresent = true;
				cmdFullpath = cmdPath+FILESEP+fileList[i];
			}//end of if
			else if(fileList[i].endsWith(MLD))
			{
				mldPresence++;
			}//end of else if
			
		}//end of for	
		if(cmdPresent == false)
		{
			if(cmdFullpath==null)
				cmdFullpath = cmdPath+FILESEP+CMDFILE;

    		Object[] args = new Object [] {cmdPath};
    		String errorMessage = env.getMessage("ErrorCmdDoesNotExists",args);
    		Exception e = new Exception(errorMessage);
    		throw e;		
    	}//end of if
    	
    	if(mldPresence==0)
    	{
			//No mld present so nothing to load
			Object[] args = new Object [] {cmdPath};
	    	String errorMessage = env.getMessage("ErrorMldDoNotExists",args);
    		Exception e = new Exception(errorMessage);
    		throw e;		
    	}//end of if
    	
    	this.fullCMDFileName = cmdFullpath;
	Debug.print(fullCMDFileName);

        //The command file is rewritten into the output directory
        String outputDirectory = new String();
        try {
	        outputDirectory = System.getProperty("com.ibm.wca.MassLoader.MassLoadOutputFilesDir");
	        if(outputDirectory == null)
	        	outputDirectory = ".";
	    	}//end of try
	    	catch(Exception e)
	    	{
	    		outputDirectory = ".";
	    	}//end of catch
        String newFullCMDFileName = outputDirectory + FILESEP + CMDFILE;
        Debug.print(newFullCMDFileName);
	                File file = null;
		
		//Create the file in the output directory
		try
		{
            file = new File(newFullCMDFileName);
				Debug.print("file ok");
				if(!file.exists())
				{
		        	Debug.print("userinfo");
		        	Debug.print(as400.getUserId());
		        	IFSFile file1 = new IFSFile(getAS400(),outputDirectory);
					file1.mkdirs();
   				
   					IFSFile file2 = new IFSFile(getAS400(),newFullCMDFileName);

					Debug.print("After new IFSFILE");
					file2.createNewFile();
			    }//end of if
			    else
			    	Debug.print("file "+newFullCMDFileName+" already exists");
		}//end of try
		catch(Exception e)
		{
	            System.out.println(e.toString());
	            e.printStackTrace();
				// Any failure creating the output copy ends the JVM with status 1 instead of
				// throwing.
				System.exit(1);
		}//end of catch

		Debug.print("Outfile Name:"+newFullCMDFileName);
        String schemaName = new String();
		schemaName = env.getSchemaName();
        if(schemaName == null)
        	schemaName = env.getUserId();

		//Read the command file line by line and replace the schema
		//in the commands that refer to it.
        	StringBuffer contents = new StringBuffer();
        	String x = null, y = null;

            try
            {
            	BufferedReader buff = null;
            	try {
					buff = new BufferedReader(new FileReader(cmdFullpath));
					while ((x = buff.readLine()) != null)
					{
						// The tests run in this order and the first match wins. DLTF and CRTSRCPF
						// lines are rebuilt whole, copy and CHGPF lines keep their text with only
						// the library swapped, and other lines are copied unchanged.
						if (x.indexOf("DLTF")>-1)
						{
							if (schemaName != null)
								y = "system \"DLTF FILE("+ schemaName +"/IMPF)\"";
							else
								y = x;
								
							contents.append(y).append(LINESEP);
						}
						else if (x.indexOf("CRTSRCPF")>-1)
						{
							if (schemaName != null)
								y = "system \"CRTSRCPF FILE("+ schemaName +"/IMPF) RCDLEN(10000) MBR(*FILE)\"";
							else
								y = x;
							
							contents.append(y).append(LINESEP);
						}
						else if (x.indexOf("CPYFRMIMPF")>-1)
						{
							if (schemaName != null)
							{
								// "TOFILE(" is seven characters, so temp starts at the library
								// name and temp.indexOf("/") ends it. In "TOFILE(OLD/T)" the span
								// "OLD" is replaced by the schema.
								String temp = x.substring(x.indexOf("TOFILE")+7, x.length());

								String z = MassLoadEnv.replaceSubstring(x,x.substring(x.indexOf("TOFILE")+7,x.indexOf("TOFILE")+7+temp.indexOf("/")),schemaName);
									Debug.print("Z After:"+z);
									// FROMFILE is eight characters, so +8 lands on the "(" and the
									// span runs up to "/IMPF". With the slash added,
									// "FROMFILE(OLD/IMPF)" yields "(OLD/", which becomes "(" +
									// schema + "/".
									y = MassLoadEnv.replaceSubstring(z,z.substring(z.indexOf("FROMFILE")+8,z.indexOf("/IMPF"))+"/","("+schemaName+"/");
							}
							else
								y = x;	
							

							contents.append(y).append(LINESEP);
						}
						
						else if (x.indexOf("CPYFRMSTMF")>-1)
						{
							if (schemaName != null)
							{

								Debug.print(x);
								String temp = x.substring(x.indexOf("qsys.lib/")+9, x.length());

								// "qsys.lib/" is nine characters and the span runs to the next
								// slash. In "/qsys.lib/OLD.lib/impf.file/T.mbr" the part "OLD.lib"
								// becomes schema + ".lib".
								y = MassLoadEnv.replaceSubstring(x,x.substring(x.indexOf("qsys.lib/")+9,x.indexOf("qsys.lib/")+9+temp.indexOf("/")),schemaName+".lib");
							}
							else
								y = x;	
							contents.append(y).append(LINESEP);
						}
						else if (x.indexOf("CHGPF")>-1)
						{
							if (schemaName != null)
							{
								Debug.print(x);
								// "FILE(" is five characters, counted from the first "FILE" in the
								// line. "CHGPF FILE(OLD/IMPF) CCSID(937)" gives "OLD", which is
								// replaced by the schema.
								y = MassLoadEnv.replaceSubstring(x,x.substring(x.indexOf("FILE")+5,x.indexOf("/IMPF")),schemaName);
							}
							else
								y = x;	
							contents.append(y).append(LINESEP);
						}
						else
						{
							contents.append(x).append(LINESEP);
						}	
						Debug.print(contents.toString());
									
					}//end of while
					buff.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
					throw ioe;
				} finally {
					if (buff != null)
						buff.close();
				}//end of catch	
			}//end of try
			catch (IOException ioe)
			{
				throw ioe;
			}//end of catch
			catch (Exception e)
			{
				// A StringIndexOutOfBoundsException from a line without the expected markers lands
				// here; the lines gathered before it are still written out below.
				e.printStackTrace();
			}//end of catch
						// The rewritten script goes to the output directory in one write with a
						// trailing separator. fullCMDFileName then points at this copy, which
						// invokeLoadCmdOnly runs.
						FileWriter fw = new FileWriter(file);
						setCommandFileWriter(fw);
							addLoadCommand(contents.toString());
						fw.close();
			this.fullCMDFileName = newFullCMDFileName;
	}//end of validateLoadCmdAndMlds()
}   //end of class ISeriesWriter
