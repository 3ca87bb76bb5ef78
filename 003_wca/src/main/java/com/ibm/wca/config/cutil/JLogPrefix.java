/*
 * Prints the text returned by WCALog.createPrefix() to standard output.
 */
package com.ibm.wca.config.cutil;

public class JLogPrefix {
    public static void main (String[] args) {
        System.out.println(WCALog.createPrefix());
	}
}
