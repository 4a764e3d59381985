/*
 * Declares callbacks for a result code, an HTTP failure with message, or a file.
 */
package com.dravavo.http;

import java.io.File;

public interface HttpCallback {

    void onCode(final int code);

    void onFailure(final int httpCode, final String failMsg);

    void onFile(final File file);

}
