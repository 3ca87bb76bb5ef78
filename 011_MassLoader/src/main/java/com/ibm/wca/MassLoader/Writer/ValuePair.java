package com.ibm.wca.MassLoader.Writer;

// A column name and its value, kept in column order by the OS/390 load writer.
class ValuePair {
  String cName  = null;
  String cValue = null;
}
