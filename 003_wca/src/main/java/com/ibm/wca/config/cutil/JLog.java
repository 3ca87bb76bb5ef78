/*
 * Prints an HTML fragment wrapped in pre tags for a log page, built from the command-line
 * arguments. When the first argument is "cmd" in any case, the rest is shown bold in a table next
 * to the current date and time. Otherwise the first argument and the rest are shown in blue
 * italics.
 */
package com.ibm.wca.config.cutil;

import java.text.DateFormat;
import java.util.Date;

public class JLog {
    public static void main (String[] args) {
        Date today= new Date();
        DateFormat d =  DateFormat.getDateTimeInstance();
        String currTime=d.format(today);
		int i;
		String opstring="";
		// Joins every argument after the first with spaces. When the running text ends with a
		// double quote, both its first and last characters are removed.
		for (i=1;i<args.length;i++) {
			opstring=opstring+" "+(args[i]);
			if ( opstring.startsWith("\"") ) 
				opstring = opstring.substring(1,opstring.length());
			if ( opstring.endsWith("\"") ) 
				opstring = opstring.substring(1,opstring.length()-1);
		}

		opstring=opstring.trim();

        System.out.println("<pre>");

		// At least one argument is required, since args[0] is read unconditionally.
		if ( args[0].toLowerCase().equals("cmd")) {
        	System.out.println("<table width='100%' border><tr>");
        	System.out.println("<td width='70%'><b>"+opstring+"</b></td>"+
				"<td align=right>"+currTime+"</td>");
        	System.out.println("</tr></table>");
		}
		else {
			String finalString=args[0] +  " " + opstring;
        	System.out.println("<font color=blue>");
        	System.out.println("<i>"+finalString+"</i>");
        	System.out.println("</font>");
		}
        System.out.println("</pre>");
	}

	JLog() {}
}
