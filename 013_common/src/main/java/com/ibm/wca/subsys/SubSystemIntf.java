package com.ibm.wca.subsys;

/**
 * A sub system that a request dispatcher can run: execute a request read from an input URI and
 * end the unit of work with commit, rollback or abort.
 */
public interface SubSystemIntf
{
	public boolean abort();

	public boolean commit();

	public boolean rollback();

	public String execute(String anInputURI, String aRequestID);
}
