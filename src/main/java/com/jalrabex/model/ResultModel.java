/*
 * Generic response envelope holding a typed result, a status with code and message strings, and an
 * error with id and text; code() and getMsg() read the status only after HuRunUtils.isNotEmpty
 * checks.
 */
package com.jalrabex.model;

import com.jalrabex.utils.HuRunUtils;

public abstract class ResultModel<Result> {

    public static class StatusModel{
        public String code;
        public String msg;
        @Override
        public String toString() {
            return "StatusModel{" +
                    "code='" + code + '\'' +
                    ", msg='" + msg + '\'' +
                    '}';
        }
    }

    public static class ErrorModel{
        public String id;
        public String text;
        @Override
        public String toString() {
            return "Error{ code=" + id + " , text=" + text + '}';
        }
    }

    public ErrorModel error;
    public Result result;
    public StatusModel status;

    public Result getResult() {
        return result;
    }

    public int code(){
        // Gives -1 when either check fails; otherwise parseInt runs, so code "200" yields 200 and
        // a non-numeric code such as "ok" throws NumberFormatException.
        return HuRunUtils.isNotEmpty(status) && HuRunUtils.isNotEmpty(status.code)
                 ? Integer.parseInt(status.code):-1;
    }

    public String getMsg(){
        return HuRunUtils.isNotEmpty(status) ? status.msg : null;
    }


    @Override
    public String toString() {
        // The error field is not included in this text.
        return "ResultModel{" +
                "result=" + result +
                ", status=" + status +
                '}';
    }
}
