/*
 * Holds a calendar repeat rule (frequency, interval, expiry and day and month lists) and a nested
 * parser that builds one from a JSON string. The parser reads every field as optional, so missing
 * or bad values become null, zero or empty arrays rather than errors; a null string or text that
 * fails as JSON gives a Failure. Numbers are read as doubles and narrowed to short.
 */
package com.draratix.android.ad.config;

import com.draratix.android.sdk.utility.DraraTixLog;
import com.draratix.android.sdk.utility.JsonHelper;
import com.draratix.android.sdk.utility.Result;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RepeatRule {

    /**
     * Static parser instance, reached as RepeatRule.INSTANCE rather than through the nested class.
     */
    public static final RepeatRuleParser INSTANCE = new RepeatRuleParser();
    public final String frequency;
    /**
     * Narrowed from a JSON double: 2.9 becomes 2, and a missing key gives NaN, which casts to 0.
     */
    public final short interval;
    public final String expires;

    /**
     * Never null from the parser: an absent or unreadable list becomes an empty array; the same
     * holds for the other day and month arrays.
     */
    public final short[] daysInWeek;

    public final short[] daysInMonth;

    public final short[] daysInYear;

    public final short[] monthsInYear;

    // exceptionDates and weeksInMonth are accepted but not kept.
    public RepeatRule(
        String frequency,
        short interval,
        String expires,
        String exceptionDates,
        short[] daysInWeek,
        short[] daysInMonth,
        short[] daysInYear,
        short[] weeksInMonth,
        short[] monthsInYear
    ) {
        super();
        this.frequency = frequency;
        this.interval = interval;
        this.expires = expires;
        this.daysInWeek = daysInWeek;
        this.daysInMonth = daysInMonth;
        this.daysInYear = daysInYear;
        this.monthsInYear = monthsInYear;
    }

    public static final class RepeatRuleParser {

        public final Result<RepeatRule> parse(String jsonString) {

            // A null string is a Failure with no cause, kept apart from malformed JSON.
            if (jsonString == null) {
                return new Result.Failure("Calendar repeat rule JSON is null", 0, (Throwable) null);
            } else {
                try {
                    JSONObject json = new JSONObject(jsonString);
                    String frequency = JsonHelper.optNullableString(json, "frequency");
                    // optDouble gives NaN for a missing or non-numeric value; the cast goes
                    // through int, so NaN yields 0 and 70000 wraps to 4464.
                    short interval = (short) json.optDouble("interval");
                    String expires = JsonHelper.optNullableString(json, "expires");
                    String exceptionDates = JsonHelper.optNullableString(json, "exceptionDates");
                    short[] daysInWeek = this.parseShortArray(json.optJSONArray("daysInWeek"));
                    short[] daysInMonth = this.parseShortArray(json.optJSONArray("daysInMonth"));
                    short[] daysInYear = this.parseShortArray(json.optJSONArray("daysInYear"));
                    short[] weeksInMonth = this.parseShortArray(json.optJSONArray("weeksInMonth"));
                    short[] monthsInYear = this.parseShortArray(json.optJSONArray("monthsInYear"));

                    return new Result.Success<>(
                        new RepeatRule(
                            frequency,
                            interval,
                            expires,
                            exceptionDates,
                            daysInWeek,
                            daysInMonth,
                            daysInYear,
                            weeksInMonth,
                            monthsInYear
                        )
                    );
                } catch (JSONException jsonException) {
                    // Reached when, for example, the text is not a valid JSON object.
                    return new Result.Failure("Exception parsing calendar repeat rule.", 0, jsonException);
                }
            }
        }

        /**
         * Converts a JSON array of numbers to shorts one for one; null gives an empty array, and
         * any element that is not a number makes the whole result empty rather than partly filled.
         */
        public final short[] parseShortArray(JSONArray array) {

            if (array == null) {
                return new short[0];
            }

            try {
                short[] newArray = new short[array.length()];
                int i = 0;
                int j = newArray.length;
                // Writes index i, then stops once the next index k reaches the length; for length
                // 3 it fills 0, 1 and 2, and the j > 0 guard keeps an empty array from writing
                // index 0.
                if (j > 0) {
                    while (true) {
                        int k = i + 1;
                        // Each element is truncated like interval: [1.5, 7] gives {1, 7}.
                        newArray[i] = (short) array.getDouble(i);
                        if (k >= j) {
                            break;
                        }
                        i = k;
                    }
                }

                return newArray;
            } catch (JSONException e) {
                DraraTixLog.e("Exception parsing JSON array");
                return new short[0];
            }
        }
    }

}
