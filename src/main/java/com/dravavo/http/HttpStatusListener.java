/*
 * Declares callbacks for a result with its source and HTTP code, or a failure.
 */
package com.dravavo.http;

public interface HttpStatusListener {

    void onResult(int from, int httpCode, String result);

    void onStatusFailure(int httpCode, String message);

}
