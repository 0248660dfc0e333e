package com.ibm.camel.test.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import org.junit.jupiter.api.DynamicTest;

/**
 * @description: Result of one test file
 */
public class TestResult {

    /** Name of the .in test file
     */
    private String testFileName;

    /** Result, PASS or FAIL
     */
    private String result;

    /** Why the test could not be run
     */
    private String failReason;

    /** Dynamic test that JUnit runs, left out of the report
     */
    @JsonIgnore
    private DynamicTest dynamicTest;



    /**
     * The .in file name only, without its route folder, e.g. Order_1.in.
     */
    public String getTestFileName(){
        return this.testFileName;
    }

    public void setTestFileName(String testFileName){
        this.testFileName = testFileName;
    }

    public String getResult(){
        return this.result;
    }

    public void setResult(String result){
        this.result = result;
    }

    public String getFailReason(){
        return this.failReason;
    }

    /**
     * Left null when the test passes, so the JSON report then holds failReason as null.
     */
    public void setFailReason(String failReason){
        this.failReason = failReason;
    }

    public DynamicTest getDynamicTest(){
        return this.dynamicTest;
    }

    public void setDynamicTest(DynamicTest dynamicTest){
        this.dynamicTest = dynamicTest;
    }
}
