/*
 * Holds shared string constants, such as the PASS and FAIL values ExecutableResult records after
 * comparing results.
 */
package com.ibm.camel.test.models;

/**
 * @description: Test Constants
 */
public class TestContants {

    public static final String DIRECT = "direct://";

    public static final String FAIL = "FAIL";

    public static final String PASS = "PASS";

    public static final String IGNORE_FILES = "IgnoreFiles";

    private TestContants(){}
}
