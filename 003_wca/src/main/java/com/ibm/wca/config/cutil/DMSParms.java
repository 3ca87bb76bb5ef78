/*
 * Holds the settings for one table space and hands them back through plain getters and setters.
 * The no-argument constructor fills in defaults with a marker name. The full constructor stores
 * each value exactly as given, with no checks, so any field may end up null. Sizes for extent and
 * prefetch are kept as strings, while page counts and page size are Integers.
 */
package com.ibm.wca.config.cutil;

public class DMSParms {

    /**
     * Marker name that a default instance carries until setTableSpaceName is called, so callers
     * can tell an unnamed table space apart.
     */
    static public final String NODEF = "%&%&%";
    /**
     * String codes "0", "1" and "2"; the command field itself defaults to the word DMS rather than
     * to one of these codes.
     */
    static public final String DMS = "0";
    static public final String SMS = "1";
    static public final String COM = "2";

    private String tspace;
    private String bufpool;
    private String comment;
    private String command;
    private String extent;
    private String prefetch;
    private Float transfer;
    private Float overhead;
    private Integer pages;
    private Integer pagesize;

    public DMSParms() {
        tspace=NODEF;
        bufpool="WCA_DATA";
        pagesize=new Integer("32");
        extent="32";
        overhead=new Float("24.1");
        prefetch="32";
        transfer=new Float(".9");
        pages=new Integer("512");
        command="DMS";
        comment="";
    }

    // Get some parm's when new
    public DMSParms(String command,
                    String tspace,
                    String bufpool,
                    Integer pagesize,
                    String extent,
                    Float overhead,
                    String prefetch,
                    Integer pages,
                    Float transfer,
                    String comment) {
        this.tspace=tspace;
        this.bufpool=bufpool;
        this.pagesize=pagesize;
        this.extent=extent;
        this.overhead=overhead;
        this.prefetch=prefetch;
        this.pages=pages;
        this.transfer=transfer;
        this.comment=comment;
        this.command=command;
    }

    // Setters
    public void setTableSpaceName(String tspace) { this.tspace=tspace; }
    public void setBufferPool (String bufpool) { this.bufpool=bufpool; }
    public void setExtentSize (String extent) { this.extent=extent; }
    public void setOverhead (Float overhead) { this.overhead=overhead; }
    public void setPrefetchSize (String prefetch) { this.prefetch=prefetch; }
    public void setTransferRate (Float transfer) { this.transfer=transfer; }
    public void setNumberOfPages (Integer pages) { this.pages=pages; }
    public void setPageSize (Integer pagesize) { this.pagesize=pagesize; }
    public void setCommand (String command) { this.command=command; }
    public void setComment (String comment) { this.comment=comment; }

    // Getters
    public String toString() { return tspace; }
    public String getCommand() { return command; }
    public String getTableSpaceName() { return tspace; }
    public String getBufferPool() { return bufpool; }
    public String getExtentSize() { return extent; }
    public Float getOverhead() { return overhead; }
    public Integer getNumberOfPages() { return pages; }

    public String getPrefetchSize() { return prefetch; }
    public Float getTransferRate() { return transfer; }
    public Integer getPageSize() { return pagesize; }
    public String getComment() { return comment; }

}
