package com.draralia.kralspor.data;

import java.util.List;

/**
 * dataList may be null. status is -1 for client-side failures and 0 after parsing.
 */
public interface WebServiceClientListener {
    /**
     * This methot will trigger when webservice client get the data
     * @param dataList this is the model list
     * @param error the message to be shown to the user
     * @param statusCode the statuscode for reason
     */
    public void dataReady(List<?> dataList, String error, double statusCode);
}
