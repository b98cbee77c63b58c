/*
 * Stand-in for the scanner SDK's ScanResult: the decoded text with the scan type and state the
 * decoder reports.
 */
package com.suntech.decode.scan.result;

public class ScanResult {

    private final String result;
    private final int scanType;
    private final int state;

    public ScanResult(String result, int scanType, int state) {
        this.result = result;
        this.scanType = scanType;
        this.state = state;
    }

    public String getResult() {
        return result;
    }

    public int getScanType() {
        return scanType;
    }

    public int getState() {
        return state;
    }
}
