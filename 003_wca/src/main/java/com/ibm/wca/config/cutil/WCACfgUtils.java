/*
 * Supports configuration steps by loading a parameter file, building localized result messages,
 * checking arguments, testing database connections and rewriting file paths, plus a static,
 * date-keyed, reversible string reordering. testConn, dbOverwriteable and handleConnectError leave
 * their outcome in shared fields (message, errorCode, askUser), which callers read afterwards
 * through getMessage, getConnErrorCode and getAskUser. So each getter reflects the latest call
 * that set it. The one-argument patchPath likewise records the separators it saw, for getWin and
 * getUnix to return.
 */
package com.ibm.wca.config.cutil;

import com.ibm.wca.util.DBManager;
import com.ibm.wca.util.WCAException;

import java.io.FileInputStream;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

public class WCACfgUtils
{
	static final String NODEF = "%&&&***%";
	ResourceBundle msgs;
	ResourceBundle enus;
	WCAProperties prefs;
	WCASysProp sysProps;
	/**
	 * Error code that testConn reports for any failure that is not a WCAException.
	 */
	int defaultErrorCode = 9999;
	int errorCode = 0;
	/**
	 * Output shared by the constructor, testConn and handleConnectError; depending on which one
	 * wrote it last, it holds exception text, a bundle key or resolved message text.
	 */
	String message = "";
	/**
	 * Written only by dbOverwriteable: true when a connection to the new database succeeded.
	 */
	boolean askUser = false;
	String[] parmResult;
	Vector rsVector= new Vector();
	/**
	 * Parameters read from wcaparm.properties in the lib directory; stays empty when loading
	 * fails.
	 */
	Properties parmProps;
	/**
	 * Separator flags written by the one-argument patchPath and reset at the start of each call.
	 */
	boolean win = false;
	boolean unix = false;

	public WCACfgUtils( ResourceBundle msgs, ResourceBundle enus, WCAProperties prefs, WCASysProp sysProps )
	{
		this.msgs = msgs;
		this.enus = enus;
		this.prefs = prefs;
		this.sysProps = sysProps;
		this.parmProps = new Properties();
		FileInputStream inStream = null;
		// A missing or unreadable parameter file does not stop construction: parmProps stays empty
		// and message receives the exception class and text.
		try
		{
			String sPath = WCASysProp.getLibDirFS() + "wcaparm.properties";
			inStream = new FileInputStream( sPath );
			parmProps.load( inStream );
		}
		catch( Exception e )
		{
			// error
			String sMsg = "Exception: " + e.getClass().getName() + " " + e.getMessage();
			message = sMsg + "\n       in: " + this.getClass().getName() + "::cfgutils()";
		}
		finally
		{
			if( inStream != null )
			{
				try
				{
					// Errors on close are ignored, so they cannot replace the result of the load.
					inStream.close();
				}
				catch( Exception ce )
				{
				}
			}
		}
	}
	
	public String getMessage()
	{
		return this.message;
	}


	/**
	 * Delegates with the return code; the text depends only on msgbase and iRC.
	 */
	public String getPreparedMessage( String msgbase, int iRC )
	{
		String [] parms = new String[ 1 ];
		parms[ 0 ] = iRC + "";
		return getPreparedMessage( msgbase, iRC, parms ); 
	}
	
	/**
	 * Looks up msgbase.<platform>.ok when iRC is 0, otherwise msgbase.<platform>.error with the
	 * mstep.checkhelp text appended. For example, msgbase step2 and iRC 3 try
	 * step2.<platform>.error, then step2.error, then mstep.notext.error; the last one gets no help
	 * text.
	 */
	public String getPreparedMessage( String msgbase, int iRC, String[] parms )
	{
		// parms is not yet implemented
		String key = msgbase + "." + this.sysProps.getMsgsPlatform();
		String msg = "";
		String iNum = "";
		String dCheckHelp = "";
		if( iRC == 0 )
		{
			iNum = ".ok";
		}
		else
		{
			iNum = ".error";
			dCheckHelp = msgs.getString( "mstep.checkhelp" );
		}
		try
		{
			msg = msgs.getString( key + iNum ) + dCheckHelp;
		}
		catch( MissingResourceException mre )
		{
			try
			{
				msg = msgs.getString( msgbase + iNum ) + dCheckHelp;
			}
			catch( MissingResourceException mre2 )
			{
				msg = msgs.getString( "mstep.notext.error" );
			}
		}
		// Only the first {0} is replaced, by the numeric code, so "failed with {0}" and iRC 3 give
		// "failed with 3".
		if( msg.indexOf( "{0}" ) != -1 )
		{
			msg = msg.substring( 0, msg.indexOf( "{0}" ) ) + iRC + msg.substring( msg.indexOf( "{0}" ) + 3, msg.length() ); 
		}
		return msg;	
	}
	
	/**
	 * Treats null, empty, the given default, or any value beginning with a dash as not supplied,
	 * so "-x" counts as invalid.
	 */
	public boolean isArgInvalid( String arg, String dflt )
	{
		if( arg == null )
		{
			return true;
		}
		else if( arg.equals( "" ) )
		{
			return true;
		}
		else if( arg.equals( dflt ) )
		{
			return true;
		}
		else if( arg.startsWith( "-" ) )
		{
			return true;
		}
		return false;
	}
	
	public boolean getAskUser()
	{
		return this.askUser;
	}

	/**
	 * Opens a trial connection and closes it in every case. Returns true only when connectDB
	 * reports success, and then message holds the key stepx.testconn, not its text. A plain false
	 * from connectDB leaves errorCode at 0 and message unchanged. Exceptions set errorCode from
	 * the WCAException, or to 9999, and fill message through handleConnectError.
	 */
	public boolean testConn( String pURL, String pUser, String pPwd )
	{
		this.errorCode = 0;
		DBManager dbm = new DBManager();
		boolean connected = false;
		try
		{
			// test connection
			if( dbm.connectDB( pURL, pUser, pPwd ) )
			{
				message = "stepx.testconn";
				connected = true;
			}
		}
		catch( WCAException wcax )
		{
			this.errorCode = wcax.getErrorCode();
			handleConnectError( wcax.getErrorCode(), pURL ); 
		}
		catch( Exception e )
		{
			this.errorCode = defaultErrorCode;
			handleConnectError( defaultErrorCode, pURL );
		}
		finally
		{
			if( dbm != null )
			{
				dbm.closeConnection();
			}
		}
		return connected; 
	}
	
	public int getConnErrorCode()
	{
		return this.errorCode;	
	}
	
	/**
	 * Returns false only for a WCAException whose code is not -1013, after filling message.
	 * Otherwise it returns true, with askUser set when pNewURL accepted a connection, so the
	 * caller can ask the user before reusing that database.
	 */
	public boolean dbOverwriteable( String pOldURL, String pNewURL, String pUser, String pPwd )
	{
		this.askUser = false;
		
		// new database exists?
		int iChoice = 2;	
		DBManager dbm = new DBManager();
		try
		{
			if( dbm.connectDB( pNewURL, pUser, pPwd ) )
			{
				iChoice = 0;
			}
			else
			{
				iChoice = 1;
			}
		}
		catch( WCAException wcax )
		{
			// error
			iChoice = 2;
			// A -1013 code is handled like any other exception: the database counts as absent and
			// the method goes on.
			if( wcax.getErrorCode() != -1013 )
			{
				handleConnectError( wcax.getErrorCode(), pNewURL ); 
				// Returning inside the catch still runs the finally block, so the connection is
				// closed.
				return false;
			}
		}
		catch( Exception e )
		{
			// also fine
			iChoice = 2;
		}
		finally
		{
			if( dbm != null )
			{
				dbm.closeConnection();
			}
		}

		// process the result of the test connection
		if( iChoice == 0 ) // new db exists
		{
			this.askUser = true;
		}
		else // new db does not exist
		{
			this.askUser = false;
		}	
		
		return true;
	}
	
	
	public void handleConnectError( int errorCode, String pURL )
	{
		handleConnectError( this.msgs, errorCode, pURL,"stepx.testconn" );
	}
	
	public void handleConnectError( ResourceBundle lmsgs, int errorCode, String pURL )
	{
		handleConnectError( lmsgs, errorCode, pURL,"stepx.testconn" );
	}
	
	/**
	 * Maps a connection error to text under msgPart keys, using the absolute code. For example,
	 * -1013 with msgPart stepx.testconn reads stepx.testconn.1013 and fills {0} with pURL. Codes
	 * in the list use their key text unformatted; every other code falls back to msgPart.default.
	 * The .default key is read first, so it must exist even when it is not used.
	 */
	public void handleConnectError( ResourceBundle lmsgs, int errorCode, String pURL, String msgPart )
	{
		int iError = Math.abs( errorCode );
    	String dflt = lmsgs.getString( msgPart + ".default" );
    	String msg = "";
		String errorkey = msgPart + "." + iError;
		String[] parms = new String[ 1 ];
		parms[ 0 ] = pURL;
		Vector notHandled = new Vector();
		
		// error codes with an own message text without the URL
		notHandled.addElement( new Integer( 567 ) );
		notHandled.addElement( new Integer( 1031 ) );
		notHandled.addElement( new Integer( 1040 ) );
		notHandled.addElement( new Integer( 1336 ) );
		notHandled.addElement( new Integer( 5048 ) );	
		notHandled.addElement( new Integer( 30082 ) );
		notHandled.addElement( new Integer( 5000 ) );
		notHandled.addElement( new Integer( 5001 ) );
		notHandled.addElement( new Integer( 5002 ) );
		notHandled.addElement( new Integer( 0 ) );

		if( notHandled.contains( new Integer( iError ) ) )
		{
			msg = lmsgs.getString( errorkey );
		}		
		else if( iError == 1013 || iError == 1403 || iError == 1001 || iError == 30081 )
		{
			String pMsg = lmsgs.getString( errorkey );
			msg = MessageFormat.format( pMsg, parms );
		}
		else 
		{ 
			msg = lmsgs.getString( msgPart + ".default" );				 	
		}	
		// The result goes into the shared message field, which getMessage returns.
		this.message = msg;
	}
	
	
	/**
	 * Makes a directory path end in a separator and, off Windows, doubles lone inner backslashes.
	 * A path ending in one backslash gets a second one; a path containing any slash gets a
	 * trailing slash if it lacks one; any other path gets two backslashes appended. Examples:
	 * /opt/wca becomes /opt/wca/ with unix true; on Windows, C:\wca becomes C:\wca plus two
	 * backslashes, with win true.
	 */
	public String patchPath( String pathName )
	{
		this.win = false;
		this.unix = false;
		
		Character bs = new Character( '\\' );
		Character slash = new Character( '/' );
		String src = pathName;
		StringBuffer retSB = new StringBuffer();
		Character last = new Character( ' ' );
		Character current = new Character( ' ' ); 
		Character next = new Character( ' ' );
		
		for( int i = 0; i < src.length(); i++ )
		{
			current = new Character( src.charAt( i ) );
			retSB.append( current );

			if( current.equals( slash ) )
				this.unix = true;
			if( current.equals( bs ) )
				this.win = true;
				
			// patch end
			if( i == src.length() - 1 )
			{
				if( current.equals( bs ) )
				{
					if( !last.equals( bs ) )
						retSB.append( bs );
				}
				else if( this.unix )
				{
					if( !current.equals( slash ) )
						retSB.append( slash );
				}
				else
				{
					retSB.append( bs );	
					retSB.append( bs );
				}		
			} 
			else 
			{
				next = new Character( src.charAt( i + 1 ) );
				
				if( current.equals( bs ) )
				{
					this.win = true;
					// A backslash that already has a backslash beside it is left as is, so an
					// existing pair is not doubled again.
					if( !next.equals( bs ) && !last.equals( bs ) && !sysProps.isWindows() )
						retSB.append( bs );
				}
			}

			last = current;
		}
		return retSB.toString();
	}
	
	public boolean getWin()
	{
		return this.win;	
	}
	
	public boolean getUnix()
	{
		return this.unix;	
	}
	
	/**
	 * Converts each separator to the target style. With winNew false, backslashes become slashes.
	 * With winNew true, slashes become backslashes and each lone one is doubled, so a/b becomes a,
	 * two backslashes, b. next comes from the unconverted source, which is why slash is also
	 * checked.
	 */
	public String patchPath( String pathName, boolean winNew )
	{
		Character bs = new Character( '\\' );
		Character slash = new Character( '/' );
		String src = pathName;
		StringBuffer retSB = new StringBuffer();
		Character last = new Character( ' ' );
		Character current = new Character( ' ' ); 
		Character next = new Character( ' ' );
		
		for( int i = 0; i < src.length(); i++ )
		{
			current = new Character( src.charAt( i ) );

			if( winNew )
			{
				if( current.equals( slash ) )
					current = bs;
			}
			else
			{	
				if( current.equals( bs ) )
					current = slash;
			}
			retSB.append( current );
				
			// look at the next character
			if( i == src.length() - 1 )
			{
				next = new Character( ' ' );
			} 
			else 
			{
				next = new Character( src.charAt( i + 1 ) );
			}

			if( winNew )
			{
				if( current.equals( bs ) )
				{
					if( !next.equals( bs ) && !last.equals( bs ) && !next.equals( slash ) )
						retSB.append( bs );
				}
			}

			last = current;
		}
		return retSB.toString();		
	}


	/**
	 * Reorders a string reversibly; strings shorter than four characters are returned unchanged.
	 * The output is built from the character at offset, then the characters after it from the end
	 * backwards, then those before it backwards. Next, the character at index 2 moves to the end,
	 * and a digit from 0 to 6 is inserted after index offset. Example: abcde with offset 3 gives
	 * decba, then debac, then deba3c.
	 */
	public static String simpleScrambler( String src )
	{
		int offset = 0;
		int transposeDiff = 5;
		String retVal = src;
		if( src.length() < 4 )
			return retVal;
			
		Calendar cal = null;
		cal = Calendar.getInstance();
		int day = cal.get( Calendar.DAY_OF_MONTH );
		int month = cal.get( Calendar.MONTH );
		int len = src.length();
		// The offset comes from today's day of month times the zero-based month, so
		// simpleUnscrambler recovers the input only when it computes the same offset, for example
		// on the same day.
		offset = ( ( day * month ) % len );

		StringBuffer srcSB = new StringBuffer( src );
		StringBuffer result = new StringBuffer();
		
		char c = src.charAt( offset );
		result.append( c );
		char cNew;
		
		for( int i = offset, l = srcSB.length() - 1; i < l; l-- )
		{
			if( l != offset )
			{
				cNew = srcSB.charAt( l );
				result.append( cNew );
			}
		}
		for( int i = 0; i < offset; i++ )
		{
			if( i != offset )
			{
				cNew = srcSB.charAt( offset - i - 1 );
				result.append( cNew );
			}				
		}		
		
		// 3. swap letters
		StringBuffer tmpSB = new StringBuffer();
		if( result.length() > 2 )
		{
			char swap = ' ';
			int turnSwap = 2;
			for( int i = 0; i < result.length(); i++ )
			{
				if( i == turnSwap )
					swap = result.charAt( i );
					
				if( i != turnSwap )
					tmpSB.append( result.charAt( i ) );
			}
			tmpSB.append( swap );
			result = tmpSB;
		}			

		// 2. transpose by same value
		tmpSB = new StringBuffer();
		int transVal;
		
		for( int i = 0, l= ( result.length() ); i < l; i++ )
		{
			cNew = result.charAt( i );
			tmpSB.append( cNew );

			if( i == offset )
			{
				// (length - offset) * 5 mod 7 is a single digit, so the output is exactly one
				// character longer than the input; simpleUnscrambler depends on that.
				transVal = l - offset;
				
				transVal = transVal * transposeDiff; 
				transVal = ( transVal % 7 );
				
				tmpSB.append( transVal );
			}			
		}
		result = tmpSB;
		
		retVal = new String( result );
		return retVal; 	
	}
	
	
	/**
	 * Undoes simpleScrambler in reverse order. Its offset uses length minus one to discount the
	 * inserted digit, which is dropped from index offset+1. The last character is moved back to
	 * index 2, and then the two reversed runs are restored. Tracing deba3c with offset 3: debac,
	 * then decba, then abc + d + e gives abcde.
	 */
	public static String simpleUnscrambler( String src )
	{
		String retVal = src;
		if( src.length() < 4 )
			return retVal; 	
		
		int offset = 0;
		Calendar cal = null;
		cal = Calendar.getInstance();
		int day = cal.get( Calendar.DAY_OF_MONTH );
		int month = cal.get( Calendar.MONTH );
		offset = ( ( day * month ) % ( src.length() - 1 ) );

		StringBuffer srcSB = new StringBuffer( src );
		StringBuffer result = new StringBuffer();
		
		// 3. swap letters
		StringBuffer tmpSB = new StringBuffer();
		if( srcSB.length() > 2 )
		{
			int turnSwap = 2;
			for( int i = 0; i < srcSB.length(); i++ )
			{
				if( i != offset + 1 ) // swap pos
					result.append( srcSB.charAt( i ) );
			}

			for( int i = 0; i < result.length() - 1; i++ )
			{
				if( i == turnSwap )
					tmpSB.append( result.charAt( result.length() - 1 ) );
					
				tmpSB.append( result.charAt( i ) );
			}

			result = tmpSB;
		}			

		// 2. transpose by same value
		tmpSB = new StringBuffer();
		// Indices above newPivot hold the characters that preceded offset, in reverse order; with
		// length 5 and offset 3 these are indices 2 to 4.
		int newPivot = result.length() - 1 - offset; 
		
		// With offset 0 nothing preceded that character, so it is written first.
		if( offset == 0 ) // whole moving stuff 
		{
			tmpSB.append( result.charAt( 0 ) );
		}		
				
		for( int i = result.length() - 1; i > newPivot; i-- )
		{
			tmpSB.append( result.charAt( i ) );
		}

		if( offset > 0 ) // whole moving stuff 
		{
			tmpSB.append( result.charAt( 0 ) );
		}		
		
		// Indices 1 to newPivot hold the characters that followed offset, reversed, so they are
		// read backwards.
		for( int i = 0; i < newPivot; i++ )
		{
			tmpSB.append( result.charAt( newPivot - i ) );
		}
		result = tmpSB;
		
		retVal = new String( result );	
		return retVal;	
	}
	
	
	// test only 	
	// one argument: unscramble it
	// two arguments: scramble the first one
	public static void main( String[] pars )
	{
		if( pars.length == 1 )
		{
			String src = pars[0];
			String result = WCACfgUtils.simpleUnscrambler( src );
			System.out.println( result );
		}
		else if( pars.length == 2 )
		{
			String src = pars[0];
			String result = WCACfgUtils.simpleScrambler( src );
			System.out.println( result );
		}
		else
		{
			System.out.println( "" );
		}	
	}	
}
