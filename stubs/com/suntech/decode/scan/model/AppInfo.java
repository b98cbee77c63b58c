/*
 * Stand-in for the scanner SDK's AppInfo: what the app tells the scanner about itself.
 */
package com.suntech.decode.scan.model;

public class AppInfo {

    public String lang;
    public String packagename;
    public String sunkey;
    public String userName;
}
