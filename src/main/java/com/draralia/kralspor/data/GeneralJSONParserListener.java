/*
 * Callback through which the parser returns its list, error and status.
 */
package com.draralia.kralspor.data;

import java.util.List;

public interface GeneralJSONParserListener {
    public void dataReady(List<?> dataList, String error, double status);
}
