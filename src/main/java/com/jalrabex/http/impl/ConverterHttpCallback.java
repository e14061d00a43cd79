/*
 * Callback that also receives a view model converted from the parsed result: the response handler
 * takes the Converter from getConveter and calls the five-argument onSuccess. The four-argument
 * onSuccess is final, so that path cannot be overridden.
 */
package com.jalrabex.http.impl;

import com.jalrabex.bll.converter.Converter;
import com.jalrabex.model.ResultModel;

public class ConverterHttpCallback<RESULT extends ResultModel, VIEWMODEL>
        extends DefaultHttpCallback<RESULT> {

    /**
     * @see onSuccess(String responseString, RESULT resultModel, VIEWMODEL
     * viewModel, String url, boolean networkChange)
     */
    @Override
    public final void onSuccess(String responseString, RESULT resultModel,
                                String url, boolean networkChange) {
        super.onSuccess(responseString, resultModel, url, networkChange);

    }

    /**
     * Returning null, as here, makes the response handler report a converter error instead of
     * success.
     */
    public Converter getConveter() {
        return null;
    }

    public void onSuccess(String responseString, RESULT resultModel, VIEWMODEL viewModel, String url, boolean networkChange) {
        super.onSuccess(responseString, resultModel, url, networkChange);
    }
}
