package com.ibm.camel.test.service;

import com.ibm.camel.test.models.TestContants;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.function.Executable;
import org.opentest4j.AssertionFailedError;

/**
 * @description compares the actual result and expected result
 */
public class ExecutableResult implements Executable {

    /**
     * Actual Result
     */
    private String actual;

    /**
     * Expected Result
     */
    private String expected;

    /**
     * Result
     */
    private String testResult;


    /**
     * Empty Constructor
     */
    public ExecutableResult() {}

    /**
     * @param expected the expected result
     * @param actual the actual result
     */
    public ExecutableResult(String expected, String actual) {
        this.expected = expected;
        this.actual = actual;
    }

    /**
     * Compares the results and records PASS or FAIL.
     * @throws AssertionFailedError when the results differ
     */
    @Override
    public void execute() throws AssertionFailedError {
        try {
            // assertEquals treats two nulls as equal and one null as a mismatch.
            Assertions.assertEquals(expected, actual);
            // Reached only when the values match.
            this.setTestResult(TestContants.PASS);
        } catch (AssertionFailedError exception) {
            // Record FAIL before rethrowing, so JUnit still reports the failure and getTestResult
            // reflects it afterward.
            this.setTestResult(TestContants.FAIL);
            throw exception;
        }
    }

    /**
     * @return the result
     */
    public String getTestResult() {
        // Null until execute has run at least once.
        return testResult;
    }

    /**
     * @param testResult the result to set
     */
    public void setTestResult(String testResult) {
        this.testResult = testResult;
    }


}
