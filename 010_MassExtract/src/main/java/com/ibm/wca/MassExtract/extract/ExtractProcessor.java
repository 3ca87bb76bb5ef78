package com.ibm.wca.MassExtract.extract;

import com.ibm.wca.MassExtract.filter.FilterProcessor;

/**
 * Extracts the rows that the filter's execute elements select into one XML file. All settings
 * are made before process runs.
 */
public interface ExtractProcessor
{
    public void setFilterProcessor( FilterProcessor aFilter );

    public void setDatabase( String aDatabase );

    public void setAS400( String aAS400 );

    public void setUserID( String aUser );

    public void setPassword( String aPWD );

    public void setOutFile( String aFile ) throws ExtractException;

    public void setCustomizerFile( String aCustomizerFile );

    public void setSchemaName( String aSchemaName );

    public void process() throws ExtractException;
}
