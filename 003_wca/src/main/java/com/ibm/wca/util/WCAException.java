/*
 * Unchecked exception carrying a numeric error code, an info text and, optionally, an extension
 * string, a second return code and two further info strings. Constructors that take an extension
 * build the error ID at once by prefixing "IWD" and appending the extension. Those with only a
 * code, or a code and info, leave the ID null. toString and getMessage both render the ID, the
 * info and any nonzero second code.
 */
package com.ibm.wca.util;

/**
 * This exception class is declared to provide WCAMNG specific Error Codes.
 * The error code is retrieved by calling getErrorCode(), the error ID
 * (as IWD$rc) by calling getErrorID() and
 * Error Information is retrieved by calling getMessage().
 */
public class WCAException extends RuntimeException
{
  private String info = null;
  private int error_code;
  /**
   * Zero means no second return code, and the message text then leaves it out.
   */
  private int second_code = 0;
  private String second_info = null;
  private String add_info = null;

  private String ext;
  private String error_num;

  public WCAException(int errnum)
  {
    error_code = errnum;
  }

  /**
   * The ID is never built here, so getMessage and getErrorID see a null ID.
   */
  public WCAException(int errnum, String errinfo)
  {
    error_code = errnum;
    info = errinfo;
  }

  public WCAException(int errnum, String errinfo, String err_ext)
  {
    info = errinfo;
    error_code = errnum;
    ext = err_ext;
    error_num = errorNum(error_code,ext);
  }

  public WCAException(int errnum, String errinfo, String err_ext, int s_code)
  {
    info = errinfo;
    error_code = errnum;
    second_code = s_code;
    ext = err_ext;
    error_num = errorNum(error_code,ext);
  }

  public WCAException(int errnum, String errinfo, String err_ext, String a_info, int s_code)
  {
    info = errinfo;
    error_code = errnum;
    second_code = s_code;
    ext = err_ext;
    add_info = a_info;
    error_num = errorNum(error_code,ext);
  }

  public WCAException(int errnum, String errinfo, String err_ext, String a_info, int s_code, String s_info)
  {
    info = errinfo;
    error_code = errnum;
    second_code = s_code;
    ext = err_ext;
    add_info = a_info;
    error_num = errorNum(error_code,ext);
    second_info = s_info;
  }

  public WCAException(int errnum, String errinfo, String err_ext, String a_info, String s_info)
  {
    info = errinfo;
    error_code = errnum;
    ext = err_ext;
    add_info = a_info;
    error_num = errorNum(error_code,ext);
    second_info = s_info;
  }

  public WCAException(int errnum, String errinfo, String err_ext, int s_code, String s_info)
  {
    info = errinfo;
    error_code = errnum;
    second_code = s_code;
    ext = err_ext;
    error_num = errorNum(error_code,ext);
    second_info = s_info;
  }

  /**
   * Same text as getMessage, wrapped in "WCAMNGException [...]".
   */
  public String toString()
  {
    String err_msg = "WCAMNGException [" + error_num + " " + info + "]";

    if (second_code != 0)
      err_msg += " (2nd RC = " + second_code +")";
    return err_msg;
  }

  public int getErrorCode()
  {
    return error_code;
  }

  /**
   * For code 5000, extension "E", info "bad" and second code 3 this gives "IWD5000E bad (2nd RC =
   * 3)".
   */
  public String getMessage()
  {
    String err_msg = error_num + " " + info;

    if (second_code != 0)
      err_msg += " (2nd RC = " + second_code +")";
    return err_msg;
  }

  public String getInfo()
  {
    return info;
  }


  public int getSecondErrorCode()
  {
    return second_code;
  }

  public String getSecondInfo()
  {
    return second_info;
  }

  public String getAddInfo()
  {
    return add_info;
  }

  /**
   * The result is built from the error_code field, which every constructor sets before calling
   * this. Code 5000 with extension "E" yields "IWD5000E".
   */
  public String errorNum(int errorCode, String ext)
  {
    return "IWD" + error_code + ext;
  }

  public String getErrorID()
  {
    return error_num;
  }
}
