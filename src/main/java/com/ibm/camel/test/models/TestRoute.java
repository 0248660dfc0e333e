package com.ibm.camel.test.models;

import java.util.List;

/**
 * @description: Test results of one route
 */
public class TestRoute {

    /** Name of the route, and of its test folder
     */
    private String routeName;

    /** Results of the route's test files
     */
    private List<TestResult> testResults;



    public String getRouteName(){
        return this.routeName;
    }

    public void setRouteName(String routeName){
        this.routeName = routeName;
    }

    /**
     * One entry per .in file in the route's folder, e.g. four for Order.
     */
    public List<TestResult> getTestResults(){
        return this.testResults;
    }

    public void setTestResults(List<TestResult> testResults){
        this.testResults = testResults;
    }
}
