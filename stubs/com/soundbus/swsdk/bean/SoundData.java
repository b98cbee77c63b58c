/*
 * Stand-in for the sound-code SDK's SoundData: one decoded sound code, or the error code of a
 * failed decode.
 */
package com.soundbus.swsdk.bean;

public class SoundData {

    private final boolean dataError;
    private final int errCode;
    private final String content;

    public SoundData(boolean dataError, int errCode, String content) {
        this.dataError = dataError;
        this.errCode = errCode;
        this.content = content;
    }

    public boolean isDataError() {
        return dataError;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getContent() {
        return content;
    }
}
