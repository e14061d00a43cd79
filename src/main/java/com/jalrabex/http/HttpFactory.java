/*
 * Supplies the full URL for a relative path and the parser that turns response text into a result
 * model.
 */
package com.jalrabex.http;

import com.jalrabex.parser.ParserTool;

public interface HttpFactory {

    String getUrl(String url);

    ParserTool getParserTool();
}
