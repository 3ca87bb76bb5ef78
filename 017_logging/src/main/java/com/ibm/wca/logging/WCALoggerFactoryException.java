/*
 * Checked exception that carries an already-formatted message from the logger factory and its
 * config parser.
 */
package com.ibm.wca.logging;

/**
 * @see WCALoggerFactory
 */
public class WCALoggerFactoryException extends Exception {

    public WCALoggerFactoryException(String msg){
        super(msg);
    }
}
