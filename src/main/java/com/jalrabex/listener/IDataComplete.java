/*
 * Receives the outcome of a data request: parse gets the response text, and three errorMsg
 * overloads report failures, each tagged with an int type.
 */
package com.jalrabex.listener;

public interface IDataComplete {
    void parse(String response, int type);
    void onDataLoadCancelleds();
    void errorMsg(String message, String content, int type);
    void errorMsg(Throwable error, String content, int type);
    void errorMsg(Throwable error, String content, int errorCode,int type);
}
