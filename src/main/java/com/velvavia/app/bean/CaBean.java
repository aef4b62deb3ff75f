/*
 * Holds one chart point as two strings, the test time and the test result, each null until its
 * setter runs.
 */
package com.velvavia.app.bean;

/**
 * One (test time, result) point of a chart.
 */
public class CaBean {
    private String testResult;
    private String testTime;

    public String getTestResult() {
        return testResult;
    }

    public void setTestResult(String testResult) {
        this.testResult = testResult;
    }

    public String getTestTime() {
        return testTime;
    }

    public void setTestTime(String testTime) {
        this.testTime = testTime;
    }
}
