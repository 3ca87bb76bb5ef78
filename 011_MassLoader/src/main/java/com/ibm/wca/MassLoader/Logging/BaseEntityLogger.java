package com.ibm.wca.MassLoader.Logging;

//  -- A handler the Logger hands the entities of one message class to (see Logger.addHandler).
public abstract class BaseEntityLogger
{
  public abstract void msg(LogEntity anEntity);
} //  -- class BaseEntityLogger
