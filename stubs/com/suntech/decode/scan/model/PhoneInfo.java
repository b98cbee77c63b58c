/*
 * Stand-in for the scanner SDK's PhoneInfo: what the app tells the scanner about the device.
 */
package com.suntech.decode.scan.model;

public class PhoneInfo {

    public String imei;
    public String brand;
    public String model;
    public String ostype;
    public String osVersion;
}
