/*
 * Unchecked exception for test-harness failures, carrying either a message or a wrapped cause.
 */
package com.ibm.camel.exception;

public class CamelUnitTestException  extends RuntimeException{

	public CamelUnitTestException(String message) {
		super(message);
	}

	public CamelUnitTestException(Exception e) {
		super(e);
	}

}
