/*
 * Configures a project, a web tracker and a report source on a remote admin web application by
 * replaying a fixed series of HTTP page requests. createWsaProject drives the flow: getCookie logs
 * in to the login page, extractCookie reduces the returned Set-cookie header to name=value pairs,
 * and that cookie is passed to createProject, startTracker and createReportDB. These all send
 * their requests through getRequest and sendRequest, which share the cookie, the securityHeader
 * field and the wsaSite base URL. getCookie must run first, since it fills securityHeader and the
 * URL fields the later steps read. Outcome text is left in message and partial failures raise
 * wrnflag.
 */
package com.ibm.wca.config.act;

import com.ibm.wca.config.cutil.WCALog;
import com.ibm.wca.config.cutil.WCAProperties;
import com.ibm.wca.config.cutil.WCASysProp;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

 public class WsaClient {

  final static String error500 = new String("HTTP/1.1 500 Internal Server Error");
  final static String error401 = new String("HTTP/1.1 401 Authorization Required");
  final static String ok200    = new String("HTTP/1.1 200 OK");
  /**
   * Scheme name that getSecurityHeader compares against, and also the prefix of the Authorization
   * header it builds.
   */
  final static String basic    = new String("Basic");
  final static String digest   = new String("Digest");

  ResourceBundle msgs;
  ResourceBundle enus;
  WCAProperties prefs;
  WCASysProp sysProps;
  WCALog alog;

  /**
   * Set only by the six-argument constructor; createWsaProject keeps its result code in a local of
   * the same name, so this field is not changed by it.
   */
  int type=0;

  String message = "";             //will be updated from the methods in this class
  String loginIn = "";
  String driver = "";
  /**
   * Built in getCookie when security is enabled, then reused unchanged by every sendRequest call
   * that sends an Authorization header.
   */
  String securityHeader;


  /**
   * Holds the login-page connection so its Set-cookie header can be read after the response code
   * has been checked.
   */
  HttpURLConnection connection;
  HttpURLConnection requestConnection;
  /**
   * Base URL ending in the admin path and a slash; every request URL is appended to it, so it must
   * be set by createWsaProject before any request method runs.
   */
  String wsaSite = "";
  String connectSite = "";
  String connectFile = "";

  /**
   * Set when a login failure looks like missing credentials, so createWsaProject returns 2 instead
   * of 1.
   */
  boolean getSecurity = false;
  /**
   * Raised when tracker or report-source requests fail after the project itself was created, which
   * turns the success message into a warning while the result stays 0.
   */
  boolean wrnflag = false;


 public static void main(String args[])
   throws Exception {

  try
    {
    // Both bundles are looked up before the constructor runs; if either is missing, the key is
    // printed and the process ends with exit code 0.
    new WsaClient( ResourceBundle.getBundle("nls.stepmgr"), ResourceBundle.getBundle("nls.stepmgr_en_US"), args);
    }catch (MissingResourceException file_e)
      {
          String msg = file_e.getMessage() + " (" + file_e.getKey() + ")";
          System.out.println(msg);
          System.exit(0);
      } //catch
  }

 public WsaClient(ResourceBundle bundle, ResourceBundle enBundle, WCAProperties prefs, WCASysProp sysProps, int type, WCALog alog)
   {
    this.msgs = bundle;
    this.enus = enBundle;
    this.prefs = prefs;
    this.sysProps = sysProps;
    this.type = type;
    this.alog = alog;
    }//constructor
 /**
  * Command-line entry: builds preferences from args, runs the whole configuration and ends the
  * process itself with exit code 0 on success or 1 otherwise.
  */
 public WsaClient(ResourceBundle msgs, ResourceBundle enus, String args[])
  {
   this.msgs = msgs; //use the msg ResourceBundle as default/primary
   this.enus = enus; //the en_US Resourcebundle
   String pswd = "";

   // When both bundles report the same language, the English bundle is dropped so only the primary
   // one is used.
   if (this.enus.getString("check.language").equals(this.msgs.getString("check.language")))
     {
      this.enus = null;
     }

   Properties defaultOverrides = new Properties();
   prefs = new WCAProperties(this.msgs, this.enus, "Default", defaultOverrides);
   sysProps = new WCASysProp(prefs);
   for (int i = 0; i < args.length; i++)
     {
      // The password argument is taken as everything after "-pw", and its slot is blanked so
      // putArgs never sees it; for example "-pwsecret" yields "secret".
      if (args[i].startsWith("-pw")) //password
       {
        pswd = args[i].substring(3);
        args[i] = "";
       }
     } 
   // Argument parsing runs before the password is stored, so an invalid argument list exits with
   // code 1 and nothing is logged.
   if (!sysProps.putArgs(1, prefs, args))
    {
     System.out.println(sysProps.getMessage());
     System.exit(1);
    } 
   else
    {
    prefs.setWsaProDbPswd(pswd);
    alog = new WCALog(this.msgs, this.enus, prefs, sysProps);
    alog.logAction("Create WSA Project");
    if (createWsaProject() == 0)
       System.exit(0);
    else System.exit(1);

    }
   }//public constructor




 /**
  * Returns 0 when the project was created, even if the tracker or report-source steps only
  * produced a warning, 1 on a login or project failure, and 2 when the login failure suggests
  * missing credentials.
  */
 public int createWsaProject()
  {
   int type = 0;
   getSecurity = false;
   String tmp;

   // Each URL part comes from configuration with a built-in default, so with defaults the login
   // URL is prefix + host + "/SiteAnalyzer/Admin/loginIn.jsp".
   String prefix = sysProps.getWCAcfgPref("WSA.URLPREFIX", "http://");
   String admin  = sysProps.getWCAcfgPref("WSA.ADMIN", "SiteAnalyzer/Admin");
   String login  = sysProps.getWCAcfgPref("WSA.LOGIN", "loginIn.jsp");
   connectSite = prefs.getWsaSiteHost();
   connectFile = admin + "/" + login;


    wsaSite = prefix + prefs.getWsaSiteHost() + "/" + admin + "/";
    driver = sysProps.getWCAcfgPref("WSA.DRIVER", "COM.ibm.db2.jdbc.app.DB2Driver");
    loginIn = wsaSite + login;

   // A null cookie means getCookie already put the failure text in message, except when the
   // response carried no Set-cookie header, in which case message is left as it was.
   tmp = getCookie();
   if(tmp == null)
     {
      type = 1;
      if (getSecurity)
          type=2; //a security message
      return type;
     } //connection to WSA failed

   tmp = extractCookie(tmp);
   if (tmp == null)
    {
     type = 1;
     message = prefs.getWsaSiteHost();
     return type;
    }
   
   // The tracker and report-source steps run only after every project request succeeded; their
   // failures do not change the returned code.
   if(!createProject(tmp))
     {
      type = 1;
      this.message = msgs.getString("twsac.configure.error"); 
    }
    else
     {
      startTracker(tmp);//start the tracker
      createReportDB(tmp);
      if (wrnflag)
          { message = msgs.getString("twsac.configure.wrn"); type=0; }
      else
          { message = msgs.getString("twsac.configure.ok"); type=0; }
     } 

    return type;
   }


 public String getMessage()
  {
   return message;
  }



/*****************************************************************
*  Opens the connection to the loginIn-page of the WSA
*  Returns the cookie when connection was successfull
*  and null otherwise - failure message e.g. 401 will be in the
*  global variable: "message".
******************************************************************/
private String getCookie()
  {

   // On a login failure this returns null and fills message; on success the returned value is the
   // raw Set-cookie header, which can itself be null.
   try
     {
      connection =
      (HttpURLConnection) new URL(loginIn).openConnection();
      alog.traceInfo("connection opened for: " + loginIn);

      // Credentials are sent only when security is already marked enabled; a first 401 marks it
      // enabled so that a later attempt sends them.
      if (prefs.isWasSecurityEnabled())
       {
        securityHeader = getSecurityHeader(prefs.getWsaAdminUser(), prefs.getWsaAdminPswd(), basic);
        connection.setRequestProperty ( "Authorization",securityHeader);
        alog.traceInfo("security enabled");
       }

      connection.connect();
      alog.traceInfo("connected");

      int code = connection.getResponseCode();
      final String errorKey = connection.getHeaderFieldKey(0);
      // Header field 0 holds the status line, whose trimmed text is appended to the generic error
      // message for codes other than 401 and 500.
      final String errorValue = connection.getHeaderField(errorKey).trim();

      if (code != 200) //not ok
       {
        if (code == 401)
          {
           // A 401 flags security as enabled and sets getSecurity, which createWsaProject turns
           // into result code 2.
           prefs.setWasSecurityEnabled("1");
           getSecurity = true;
           message = msgs.getString("twsa.401.error");
           return null;
          }

        if (code == 500)
         {
         message = msgs.getString("twsa.500.error");
          return null;
         }

        message = msgs.getString("twsa.client.error");
        String str[] = {"'" + code + "'"};
        message =  java.text.MessageFormat.format(message, str) + " - " + errorValue;


        return null;
       }//not ok

    }
   catch (MalformedURLException e)
     {
      String str[] = {loginIn};
      String key = "twsa.malformedurl.error";
      message =  java.text.MessageFormat.format(msgs.getString(key), str);
      alog.logError(key, str);

      return null;
     }
   catch (IOException e)
     {
      // An I/O failure while security is still off is handled like a 401, on the assumption that
      // credentials are required; with security on it becomes a logged configuration error.
      if (!prefs.isWasSecurityEnabled())
       {
        prefs.setWasSecurityEnabled("1");
        getSecurity = true;
        message =  msgs.getString("twsa.401.error");
        return null;
       }
      String key =  "twsa.configure.error";
      message =  msgs.getString(key);
      alog.logError(key, " ", e);

      return null;
     }

   return connection.getHeaderField("Set-cookie");

  }


 /**
  * Only the first space-separated token of the scheme string is compared; for "Basic" the result
  * is "Basic " followed by the encoding of "user:password", and for any other scheme the empty
  * string is returned.
  */
 private String getSecurityHeader(String user, String password, String str)
  {
   String header = "";
   String tok = new StringTokenizer(str, " ").nextToken();

   if (tok.compareTo(basic) == 0)
    {
     header = new StringBuffer().append(user).append(":").append(password).toString();
     header = new StringBuffer().append(basic).append(" ").append(encode(header)).toString();
    }
   else  //not implemented
    {
     if (tok.compareTo(digest) == 0 )
      {

      }
    }
   return header;
  }


 /**
  * Base64-style encoding: each three input bytes become four indices of six bits into the table,
  * and one or two leftover bytes are finished with pad bytes of value 61.
  */
 private String encode(String str)
  {
   byte[] base64 = new String("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").getBytes();
   // Bytes come from the platform default charset, so non-ASCII user names or passwords depend on
   // that setting.
   byte[] bytes = str.getBytes();
   // the bytes as unsigned values, so that those above 127 index the table too
   int[] input = new int[bytes.length];
   for (int i=0; i < bytes.length; i++) input[i] = bytes[i] & 0xff;
   // Number of bytes after the last full group of three; the loop below stops before them.
   int rest = input.length%3;
    
   byte[] tmp = new byte[4];
   String str2 = "";

   for (int i=0; i <input.length-rest; i+=3) 
    {
     //  output[3] = (x and 63)
     tmp[3] = base64[input[(i+2)] % 64]; 
     //  output[0] = x>>18
     tmp[0] = base64[input[i] >> 2]; 
     //  output[1] = (x>>12 and 63)
     tmp[1] = (new Integer((input[i] % 4) <<4)).byteValue();
     // Adds the top four bits of the second byte to the low two bits of the first, which were
     // shifted up by four, giving the second six-bit index.
     tmp[1] += input[i+1] >> 4;
     tmp[1] = base64[tmp[1]];
     //  output[2] = (x>>6 and 63)
     tmp[2] = (new Integer((input[(i+1)] % 16) <<2)).byteValue();
     // Dividing by 64 takes the top two bits of the third byte, completing the third six-bit
     // index.
     tmp[2] += input[i+2] / 64;
     tmp[2] = base64[tmp[2]];
     str2 += new String(tmp);
    }

   // With no leftover bytes no padding is needed.
   if (input.length % 3 == 0)
        return str2;

   // One leftover byte gives two real indices and two pad bytes; for input "a" (97) the indices
   // are 97>>2 = 24 and (97%4)<<4 = 16.
   if (input.length % 3 == 1)
    {
      tmp[2] = 61;
      tmp[3] = 61;
      tmp[0] = base64[input[input.length-rest] >> 2];
      tmp[1] = (new Integer((input[input.length-rest] % 4) <<4)).byteValue();
      tmp[1] = base64[tmp[1]] ; 
      str2 += new String(tmp);
     } 

   // Two leftover bytes give three indices and one pad byte; for "ab" (97, 98) the indices are 24,
   // (1<<4)+(98>>4) = 22 and (98%16)<<2 = 8.
   if (input.length % 3 == 2)
    {
      tmp[3] = 61; 
      tmp[0] = base64[input[input.length-rest] >> 2];
      tmp[1] = (new Integer((input[input.length-rest] % 4) <<4)).byteValue();
      tmp[1] += input[(input.length-rest)+1] >> 4;
      tmp[1] = base64[tmp[1]] ; 
      tmp[2] = (new Integer((input[(input.length-rest)+1] % 16) <<2)).byteValue();
      tmp[2] = base64[tmp[2]];

      str2 += new String(tmp);
    } 
   return str2;

    
  }

/**
 * Builds the twelve wizard URLs for a new site entry and sends them in array order with one
 * cookie; the result is true only if all of them succeeded.
 */
private boolean createProject(String cookie)
  {
   String urls[] = new String[12];

   String sitePath = sysProps.getWCAcfgPref("WSA.SITEPATH", "Sites/site");

   String dbName = prefs.getWsaProDbName();
   String user = prefs.getWsaProDbUser();
   String pswd = prefs.getWsaProDbPswd();
   String schema = prefs.getWsaProDbSchema();
   String hostName = prefs.getHostName();
   // The loop keeps only the first dot-separated label of the host name as the short description,
   // so "a.b.c" gives "a"; an empty host name leaves desc empty.
   StringTokenizer tok = new StringTokenizer(hostName, ".");
   String desc = hostName;
   String project = prefs.getWsaProject();
   boolean first = true;
   
   while(tok.hasMoreTokens())
     {
      String str= tok.nextToken();
      if (first)
       {
        first = false;
        desc = str;
       }
     }

   urls[0] = new StringBuffer().append(wsaSite).append(sitePath).append("/addsite.jsp").toString();
   urls[1] = new StringBuffer().append(wsaSite).append(sitePath).append("/addSiteStep1.jsp").toString();
   // User-supplied values, including the database password, are URL-encoded with UTF-8, and each
   // host-name entry in the hidden list ends with the separator %01.
   urls[2] = new StringBuffer().append(wsaSite).append(sitePath)
                    .append("/addSiteStep2.jsp?siteHostNamesHidden=")
                    .append(URLEncoder.encode(desc, StandardCharsets.UTF_8)).append("%01")
                    .append(URLEncoder.encode(hostName, StandardCharsets.UTF_8)).append("%01")
                    .append("&displayName=")
                    .append(URLEncoder.encode(project, StandardCharsets.UTF_8))
                    .append("&hostName=")
                    .append(URLEncoder.encode(hostName, StandardCharsets.UTF_8))
                    .append("&dbURL=jdbc%3Adb2%3A")
                    .append(URLEncoder.encode(dbName, StandardCharsets.UTF_8))
                    .append("&dbUser=")
                    .append(URLEncoder.encode(user, StandardCharsets.UTF_8))
                    .append("&dbPasswd=")
                    .append(URLEncoder.encode(pswd, StandardCharsets.UTF_8))
                    .append("&schema=")
                    .append(URLEncoder.encode(schema, StandardCharsets.UTF_8))
                    .append("&siteDriverID=")
                    .append(driver)
                    .append("&siteOther=").toString();
   urls[3] = new StringBuffer().append(wsaSite).append(sitePath)
                    .append("/addSiteStep3.jsp?pageDirection=")
                    .append("&selectedFilterValues=")
                    .append("&pageViewCustomList=5")
                    .append("&imageCustomList=6").toString();
   urls[4] = new StringBuffer().append(wsaSite).append(sitePath)
                    .append("/addSiteStep4.jsp?webAppParmsScope=1").toString();
   urls[5] = new StringBuffer().append(wsaSite).append(sitePath)
                    .append("/addSiteStep5.jsp?refParmsScope=1").toString();
   urls[6] = new StringBuffer().append(wsaSite).append(sitePath)
                    .append("/addSiteStep6.jsp?cookieKeysScope=1&")
                    .append("newCookieKey=&")
                    .append("cookieKeysListHidden=")
                    .toString();
   urls[7] = new StringBuffer().append(wsaSite).append(sitePath)
                    .append("/addSiteStep7.jsp?key1=&key2=&key31=&")
                    .append("key32=&key41=&key42=&key51=&idOrder=1%01")
                    .toString();
   urls[8] = new StringBuffer().append(wsaSite).append(sitePath)
                    .append("/addSiteStep8.jsp?order=2&id1=on&key1=JSESSIONID&")
                    .append("key2=&key31=&key32=&key41=&key42=&key51=&idOrder=2%011%01")
                    .toString();

   urls[9] = new StringBuffer().append(wsaSite).append(sitePath)
                    .append("/addSiteStep11.jsp?bEnableCorrelation=on")
                    .append("&key1=&key2=&key31=&key32=&key41=&key42=&")
                    .append("key51=&key71=&idOrder=1%01&sidOrder=1%01")
                    .toString();
   urls[10] = new StringBuffer().append(wsaSite).append(sitePath)
                    .append("/addSiteStep10.jsp?key1=&key2=&key31=&key32=&")
                    .append("key41=&key42=&key51=&idOrder=1%01 ")
                    .toString();

   urls[11] = new StringBuffer().append(wsaSite).append(sitePath)
                    .append("/saveSiteSteps.jsp?beginDelimiter=&howToEnd=-1")
                    .toString();

   return getRequest(urls, cookie);
  }

/**
 * Every URL is sent even after an earlier failure, because sendRequest is evaluated before the &&
 * with the running flag; the result is true only if all requests succeeded.
 */
public boolean getRequest(String urls[], String cookie)
 {
  boolean flag = true;
  for (int i=0; i < urls.length; i++)
   {
    flag = sendRequest(urls[i],cookie,"GET") && flag;
   }
  return flag;
 }


public boolean deleteProject(String cookie)
 {
  String url;
  url = new StringBuffer().append(wsaSite)
                    .append("Sites/site/deletesite.jsp?actionCode=2&hiddenlist=1267%01&list=1267")
                    .toString();
   return sendRequest(url,cookie, "GET");
 }

/**
 * Registers a report source through four GET requests and one save request timed at the current
 * hour; failures only set wrnflag and log a hint, so the method returns true in every case.
 */
public boolean createReportDB(String cookie)
 {
   alog.traceInfo("createReportDB");
   String base;

   int startDay=29, startMonth=9, startYear=2002, endDay=29, endMonth=9, endYear=2002;
   int startHour=11, startMinute=10, endHour=11;
   String startStr = "Tue%2C+29+Oct+2002+16";
   String endStr = "Tue%2C+29+Oct+2002+16";

   // The placeholder values above are replaced by the current date and hour from the default
   // calendar; Calendar.MONTH counts from 0, hence the +1, so the first month becomes 1.
   Calendar cal = Calendar.getInstance();
   endYear = startYear = cal.get(cal.YEAR);
   endMonth = startMonth = cal.get(cal.MONTH)+1;
   endDay = startDay = cal.get(cal.DAY_OF_MONTH);
   endHour = startHour = cal.get(cal.HOUR_OF_DAY);
   startMinute = 0;

   int dayInd = 1;
   // Maps the calendar weekday to an index with Monday as 1 and Sunday as 7, which selects the
   // configuration key of the weekday name.
   switch (cal.get(cal.DAY_OF_WEEK))
    {
     case Calendar.SATURDAY:
     dayInd = 6;
     break;
     case Calendar.SUNDAY:
     dayInd = 7;
     break;
     case Calendar.MONDAY:
     dayInd = 1;
     break;
     case Calendar.TUESDAY:
     dayInd = 2;
     break;
     case Calendar.WEDNESDAY:
     dayInd = 3;
     break;
     case Calendar.THURSDAY:
     dayInd = 4;
     break;
     case Calendar.FRIDAY:
     dayInd = 5;
     break;
    } //switch
   String wday = sysProps.getWCAcfgPref("twsac.day." + dayInd, "");
   String month = sysProps.getWCAcfgPref("twsac.month." + endMonth, "");
   // Builds the hidden date text as weekday, comma, day, month name, year and hour, using %2C for
   // the comma and + for spaces as URL encoding requires.
   endStr = startStr = wday + "%2C+" + endDay + "+" + month + "+" + endYear + "+" + endHour;

   base = new StringBuffer().append(wsaSite)
                    .append("Sites/reportSources/").toString();
   String urls[] = new String [4];
   urls[0] = new StringBuffer().append(base).append("addReportSource.jsp").toString();
   urls[1] = new StringBuffer().append(base).append("addReportSourceStep1.jsp").toString();
   urls[2] = new StringBuffer().append(base).append("addReportSourceStep5.jsp?reportSourceName=sar&")
                    .append("dataLocation=0&dataBaseURL=&schema=&userId=&password=&driverId=")
                    .append(driver)
                    .append("&driverIdOther=&sessionization=on&sessionTimeOut=30")
                    .toString();
   urls[3] = new StringBuffer().append(base).append("addReportSourceHeader.jsp?currentSelection=4")
                    .toString();
   String url;
   url = new StringBuffer().append(base).append("saveReportSource.jsp?start")
                    .append("Hidden=").append(startStr).append("%3A11%3A58+UTC")
                    .append("&startHour=")
                    .append("&startMinute=")
                    .append("&endHidden=").append(endStr).append("%3A11%3A58+UTC")
                    .append("&startYear=").append(startYear)
                    .append("&startMonth=").append(startMonth)
                    .append("&startDay=").append(startDay)
                    .append("&startTimeFieldHour=").append(startHour)
                    .append("&startTimeFieldMinute=").append(startMinute)
                    .append("&endRadioButton=0&endYear=").append(endYear)
                    .append("&endMonth=").append(endMonth).append("&endDay=")
                    .append(endDay).append("&frequency=7&makeActive=0&runNow=1")
                    .toString();
   // Both the step requests and the final save are attempted even if the first group fails; each
   // failure logs the same error and to-do hint.
   if (!getRequest(urls, cookie))
    {
     wrnflag = true;
     alog.logError("twsa.reportdb.error", "");
     alog.logInfo(msgs.getString("twsa.todo.info"));
    }
   if (!sendRequest(url, cookie, "POST"))
    {
     wrnflag = true;
     alog.logError("twsa.reportdb.error", "");
     alog.logInfo(msgs.getString("twsa.todo.info"));
    }

   return true;
  }



/**
 * Removes the domain, expires, path and secure attributes and joins the remaining parts with "; ";
 * for example "ID=x; Path=/; Secure" gives "ID=x". Matching ignores case, but kept parts keep
 * their original case.
 */
public String extractCookie(String cookie)
 {
  List parts = split(cookie);
  for (Iterator iter = parts.iterator(); iter.hasNext();)
    {
    String part = ((String) iter.next()).toLowerCase();
    if (part.startsWith("domain="))
       iter.remove();
    else if (part.startsWith("expires="))
       iter.remove();
    else if (part.startsWith("path="))
       iter.remove();
    else if (part.equals("secure"))
       iter.remove();
   }  
  StringBuffer sb = new StringBuffer();
  for (Iterator iter = parts.iterator(); iter.hasNext();) 
   {
    if (sb.length() > 0) 
     {
      sb.append("; ");
     }
    sb.append((String) iter.next());
   } 
  return sb.toString();
 } 




/**
 * Splits on every semicolon and trims each piece; the text after the last semicolon is always
 * added, so the list is never empty, and "a;" gives "a" and an empty string.
 */
private List split(String cookie)
  {
   List parts = new ArrayList();
   int start = 0;
   for (;;)
    {
     int end = cookie.indexOf(';', start);
     if (end < 0)
      {
       parts.add(cookie.substring(start).trim());
       break;
     }
     parts.add(cookie.substring(start, end).trim());
     start = end + 1;
    }
  return parts;
 } 




public boolean sendRequest(String url, String cookie, String req)
  {
   // the query string may carry passwords, so it is kept out of the log
   String logUrl = (url == null || url.indexOf('?') < 0) ? url : url.substring(0, url.indexOf('?'));

   try
      {
       URL urlCon = new URL(url);
       alog.traceInfo("send Request for: " + logUrl);

       // Each request opens a new connection and sends the login cookie, which keeps the requests
       // in the same server session.
       requestConnection = (HttpURLConnection) urlCon.openConnection();
       requestConnection.setRequestProperty("Cookie", cookie);
       if (prefs.isWasSecurityEnabled())
        requestConnection.setRequestProperty ("Authorization",securityHeader);
       // Only POST is set explicitly; otherwise the connection uses its default method, GET.
       // Parameters travel in the query string for both.
       if (req.equals("POST"))
          requestConnection.setRequestMethod(req);

       requestConnection.connect();
       alog.traceInfo("Request code: " + requestConnection.getResponseCode());

       // Reading the response body makes the request complete; HttpURLConnection throws an
       // IOException here for error status codes, which turns them into a false result.
       InputStream responseInputStream = requestConnection.getInputStream();

       PrintStream out = System.out;
       byte bytes[] = new byte[1024];

       int n;
       // The body is read in 1024-byte chunks and discarded; only a successful read to the end
       // counts.
       while((n = responseInputStream.read(bytes)) != -1)
       ;
       return true;

    }
    catch (MalformedURLException e)
     {
      alog.traceInfo("url=" + logUrl);
      String str[] = {req};
      String key = "twsa.request.error";
      message =  java.text.MessageFormat.format(msgs.getString(key), str);
      alog.logError(key, str);
      return false;
    }
    catch (IOException e)
     {
      alog.traceInfo("error for method: " + req + " for url: " + logUrl);
      alog.logError("general.error.prefix"," ", e);

      return false;
    }
 }
/**
 * Opens the tracker page through two GET requests, then starts it with a POST; the result reflects
 * only the POST, while a failure of the GETs just sets wrnflag.
 */
public boolean startTracker(String cookie)
  {

   int index = 0;

   String urls[] = new String[2];

   urls[0] = new StringBuffer().append(wsaSite)
                    .append("Util/singleStep.jsp?headerinfo=")
                    .append("webTracker&titleinfo=webTracker&bodyurl=")
                    .append("../Sites/webTracker.jsp&actionCode=1&itemIndex=1")
                    .toString();
   urls[1] = new StringBuffer().append(wsaSite)
                    .append("Sites/webTracker.jsp?headerinfo=webTracker&")
                    .append("titleinfo=webTracker&bodyurl=../Sites/webTracker.jsp&")
                    .append("actionCode=1&itemIndex=1")
                    .toString();
   if (!getRequest(urls, cookie))
    {
     wrnflag = true;
     alog.logError("twsa.tracker.error", "");
     alog.logInfo(msgs.getString("twsa.todo.info"));
    }
   
   String url;
   url = new StringBuffer().append(wsaSite)
                    .append("Sites/webTracker.jsp?actionCode=2&")
                    .append("emailsHidden=&runNow=1&timezoneOffset=&email=")
                    .toString();
   boolean sucFlag = sendRequest(url,cookie,"POST");
   if (!sucFlag)
    {
     wrnflag = true;
     alog.logError("twsa.tracker.error", "");
     alog.logInfo(msgs.getString("twsa.todo.info"));
    }

   return sucFlag;
  } //proc

}//class
