/*
 * A formatter that does nothing: it ignores its director, drops every event, and registers no
 * interested or generated event types.
 */
package com.ibm.wca.MassLoader.Formatter;

import com.ibm.wca.MassLoader.Director.MassLoadDirector;
import com.ibm.wca.MassLoader.Events.MassLoaderEvent;

public class DummyFormatter extends Formatter
{
	public void setDirector(MassLoadDirector aDirector)
	{
	}

    public void event(MassLoaderEvent anEvent) {
    }
    protected void addInterestedEvents()
    {
    }

    protected void addGeneratedEvents()
    {
    }
}
