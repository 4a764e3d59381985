/*
 * Parses VAST ad text on a background thread and follows wrapper ads over HTTP until an inline ad
 * is reached, then reports the result on the main thread. Arguments arrive as an untyped array of
 * ad size, response string and AgreementParseListener, in that order; onPostExecute or onCancelled
 * delivers the outcome.
 */
package com.talvirio.sdk.agreement;

import android.os.AsyncTask;

import com.talvirio.sdk.agreement.vast.VastEntity;
import com.talvirio.sdk.agreement.vast.VastParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AgreementTask extends AsyncTask {
    /**
     * Counts fetched wrappers: with 5, a sixth wrapper in a chain ends the task with null,
     * reported as a failed parse.
     */
    private static final int MAX_WRAPPER_DEPTH = 5;
    /**
     * Written in doInBackground and read by the main-thread callbacks that run after it.
     */
    private AgreementParseListener parseListener;

    public AgreementTask() {

    }

    private InputStream getVastFromUrl(URL url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();

        return conn.getInputStream();
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        try {
            AgreementAdSize agreementAdSize = (AgreementAdSize) objects[0];
            String response = (String) objects[1];
            parseListener = (AgreementParseListener) objects[2];
            // onPreExecute ran before the listener was known, so the start is reported from here.
            publishProgress();
            VastParser parser = new VastParser();
            VastEntity vastEntity = null;

            // A null result here makes the loop test throw, which the catch turns into a failed
            // parse.
            vastEntity = parser.parse(agreementAdSize, null, response);

            // Follow wrapper ads until an inline ad is reached, up to MAX_WRAPPER_DEPTH wrappers
            int wrapperDepth = 0;
            while (vastEntity.isWrapperAds()) {
                if (++wrapperDepth > MAX_WRAPPER_DEPTH) {
                    return null;
                }
                String url = vastEntity.getVastAdTagURI();

                InputStream is = getVastFromUrl(new URL(url));
                // The previous entity goes back into the parser together with the fetched stream.
                vastEntity = parser.parse(agreementAdSize, vastEntity, is);

            }
            return vastEntity;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * After a cancel onPostExecute does not run, so this is the only outcome callback.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (null != parseListener) {
            parseListener.onParseCanceled();
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        VastEntity vastEntity = (VastEntity) result;
        if (null != vastEntity) {
            if (null != parseListener) {
                parseListener.onParseSuccess(vastEntity);
            }
        } else {
            if (null != parseListener) {
                parseListener.onParseFailed();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        super.onProgressUpdate(values);
        if (null != parseListener) {
            parseListener.onStartParse();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (null != parseListener) {
            parseListener.onStartParse();
        }
    }
}
