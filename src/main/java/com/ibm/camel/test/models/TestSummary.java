/*
 * Plain mutable holder for one test run's report: Camel route names, test directories found, start
 * and end times kept as strings, and the processed TestRoute entries. Every field stays null until
 * its setter is called.
 */
package com.ibm.camel.test.models;

import java.util.List;

/**
 * @description: Summary of the test 
 */
public class TestSummary {

    /** All Camel routes in Camel Context
     */
    private List<String> camelRoutes;

    /** Test directories found
     */
    private List<String> testDirectoriesFound;
    
    /** Test start time
     */
    private String testStartTime;
    
    /** Test end time
     */
    private String testEndTime;

    /** List of test routes processed
     */    
    private List<TestRoute> testRoutes;



    /**
     * Returns the stored list itself, so changes a caller makes to it also change this summary.
     */
    public List<String> getCamelRoutes(){
        return this.camelRoutes;
    }

    /**
     * Keeps the passed list reference rather than a copy, so later edits by the caller show up
     * here.
     */
    public void setCamelRoutes(List<String> camelRoutes){
        this.camelRoutes = camelRoutes;
    }

    public List<String> getTestDirectoriesFound(){
        return this.testDirectoriesFound;
    }

    public void setTestDirectoriesFound(List<String> testDirectoriesFound){
        this.testDirectoriesFound = testDirectoriesFound;
    }

    public String getTestStartTime(){
        return this.testStartTime;
    }

    public void setTestStartTime(String testStartTime){
        this.testStartTime = testStartTime;
    }

    public String getTestEndTime(){
        return this.testEndTime;
    }

    public void setTestEndTime(String testEndTime){
        this.testEndTime = testEndTime;
    }

    public List<TestRoute> getTestRoutes(){
        return this.testRoutes;
    }

    public void setTestRoutes(List<TestRoute> testRoutes){
        this.testRoutes = testRoutes;
    }
}
