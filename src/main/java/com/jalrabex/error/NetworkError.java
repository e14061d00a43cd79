/*
 * A throwable whose default message says the network is currently unavailable; the other
 * constructor takes any message.
 */
package com.jalrabex.error;

/**
 *
 * 网络异常错误
 */
public class NetworkError extends Throwable{
    public NetworkError(){
        super("当前网络不可用");
    }

    public NetworkError(String msg){
        super(msg);
    }
}
