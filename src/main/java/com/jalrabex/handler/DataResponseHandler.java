/*
 * Adapts raw HTTP results to one of two consumers: a BaseActivity, which gets a parsed BaseEntity
 * or an error message, or an IDataComplete listener, which gets the raw text to parse itself. Each
 * constructor sets only one of them, and each branch in onSuccess runs only when its consumer is
 * set. A success body is checked for an error field first. Every transport failure reports the
 * same fixed connection-timeout message.
 */
package com.jalrabex.handler;

import com.jalrabex.data.BaseEntity;
import com.jalrabex.data.JsonPaserFactory;
import com.jalrabex.listener.IDataComplete;
import com.jalrabex.utils.HuRunUtils;
import com.panda.net.http.HttpTool;
import com.pyj.activity.BaseActivity;

import org.apache.http.ParseException;

public class DataResponseHandler implements IHupuHttpHandler {

    private IDataComplete dataListener;
    public BaseActivity activity;

    public int pageNo;
    public int pageSize;

    public DataResponseHandler(IDataComplete dataListener) {
        this.dataListener = dataListener;
    }

    public DataResponseHandler(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * The variant carrying a ResponseTool does nothing; only the two-argument success is handled.
     */
    @Override
    public void onSuccess(Object content, int statusCode, HttpTool.ResponseTool responseTool) {
    }

    @Override
    public void onSuccess(Object content, int statusCode) {
        // An activity that is finishing gets no callbacks.
        if (this.activity != null && !this.activity.isFinishing()) {
            String msg = content.toString();
            BaseEntity baseEntity = JsonPaserFactory.paserObj(msg, statusCode);
            if (baseEntity != null && baseEntity.err != null) {
                String errMsg = baseEntity.err;
                // Error code "408" is replaced by the fixed timeout text; any other code is passed
                // on unchanged.
                if (baseEntity.err.equals("408")) {
                    errMsg = "与扑妞建立连接超时";
                }
                this.activity.onErrResponse(null, errMsg, statusCode);
                return;
            }
            // A non-zero pageNo selects the paged onReqResponse with pageNo and pageSize; 0
            // selects the plain one.
            if (pageNo != 0) {
                this.activity.onReqResponse(baseEntity, statusCode, pageNo, pageSize);
            } else {
                this.activity.onReqResponse(baseEntity, statusCode);
            }
        }
        if (dataListener != null) {
            String errors = JsonPaserFactory.getError(content.toString());
            JsonPaserFactory.getCode(content.toString());
            String msg = JsonPaserFactory.getResult(content.toString());
            // With no error field the listener parses the text itself; onDataLoadCancelleds runs
            // after parsing and also when it throws ParseException, so loading ends either way.
            if (HuRunUtils.isEmpty(errors)) {
                try {
                    this.dataListener.parse(content.toString(), statusCode);
                    dataListener.onDataLoadCancelleds();
                } catch (ParseException e) {
                    dataListener.onDataLoadCancelleds();
                    e.printStackTrace();
                }
            } else {
                dataListener.onDataLoadCancelleds();
                // The error goes out as the result text when that is non-empty, otherwise as an
                // empty Throwable.
                if (HuRunUtils.isNotEmpty(msg)) {
                    dataListener.errorMsg(msg, errors, statusCode);
                } else {
                    dataListener.errorMsg(new Throwable(), errors, statusCode);
                }
            }
        }
    }

    @Override
    public void onFailure(Throwable error, int statusCode) {
        if (this.activity != null && !this.activity.isFinishing()) {
            this.activity.onErrResponse(error, "与扑妞建立连接超时", statusCode);
        }
        if (dataListener != null) {
            dataListener.errorMsg(error, "与扑妞建立连接超时", statusCode);
            dataListener.onDataLoadCancelleds();
        }
    }

}
