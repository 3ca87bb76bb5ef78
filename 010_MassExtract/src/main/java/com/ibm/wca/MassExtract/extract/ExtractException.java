/*
 * Exception for the extraction code that can hold its own message and an underlying exception, and
 * combines both into the text returned by getMessage.
 */
package com.ibm.wca.MassExtract.extract;

public class ExtractException extends Exception {
    
    private Throwable theOriginalException = null;
    
    public ExtractException(String aMessage, Exception aOriginalException) {
        super(aMessage);
        this.theOriginalException = aOriginalException;
    }
    
    public ExtractException(String aMessage)
    {
        super(aMessage);
    }

    public ExtractException(Exception aOriginalException) {
        this.theOriginalException = aOriginalException;
    }

    /**
     * Joins its own message and the wrapped one with no separator, so "Failed: " and "timeout"
     * give "Failed: timeout". When only one is present it returns that one, and it returns null
     * when neither exists.
     */
    public String getMessage() {
        String aMessage = null;
        
        if(super.getMessage() != null)
        {
            aMessage = super.getMessage();
        }
        
        if(this.theOriginalException != null)
        {
            if(aMessage != null)
                aMessage = aMessage + (this.theOriginalException.getMessage() != null ? this.theOriginalException.getMessage() : "");
            else
                aMessage = this.theOriginalException.getMessage();
        }
        return aMessage;
    }
}
