/*
 * Describes information a user must supply, and builds the matching kind from one JSON object by
 * its Type field. Every kind reads Title and Name. NaturalNumber adds a hint and numeric bounds,
 * and SingleSelectSet adds label/value choices. Any parse problem comes back as a Failure result
 * rather than a thrown exception.
 */
package com.draratix.android.ad.config;

import java.util.ArrayList;

import com.draratix.android.sdk.utility.Result;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.NoWhenBranchMatchedException;

/**
 * Information that a user has to provide for an ad.
 */
public interface RequiredInfo {
    /**
     * Constant names must match the JSON Type string exactly, case included, because the parser
     * looks them up with valueOf.
     */
    enum RequiredInfoType {
        Date,
        SingleSelectSet,
        NaturalNumber,
    }

    String getTitle();
    String getName();

    final class RequiredInfoParser {

        public static final RequiredInfoParser INSTANCE = new RequiredInfoParser();

        /**
         * Parses a json string into a required info.
         * @param jsonString the json string describing the required info
         * @return a Result containing either the parsed required info or the exception that was encountered while parsing
         */
        public Result<RequiredInfo> parse(String jsonString) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                // An unknown Type throws IllegalArgumentException and a missing one throws
                // JSONException. Both end in the Failure below.
                RequiredInfoType type = RequiredInfoType.valueOf(jsonObject.getString("Type"));
                RequiredInfo requiredInfo;
                switch (type) {
                    case Date: {
                        String title = jsonObject.getString("Title");
                        String name = jsonObject.getString("Name");
                        requiredInfo = new DateRequiredInfo(new BasicRequiredInfo(title, name));
                        break;
                    }
                    case NaturalNumber: {
                        String title = jsonObject.getString("Title");
                        String name = jsonObject.getString("Name");
                        // Only Title and Name are mandatory here. An absent hint, min or max
                        // defaults to "-", 0 or 199.
                        String hint = jsonObject.optString("hint", "-");
                        int min = jsonObject.optInt("min", 0);
                        int max = jsonObject.optInt("max", 199);
                        // The default message uses the final bounds, so {"min":5} without max
                        // gives "Please enter a number between 5 and 199."
                        String invalidAnswerMessage = jsonObject.optString("invalid_answer_message",
                                "Please enter a number between " + min + " and " + max + ".");
                        requiredInfo = new HintedRequiredInfo(new BasicRequiredInfo(title, name), hint, min, max,
                                invalidAnswerMessage);
                        break;
                    }
                    case SingleSelectSet: {
                        String title = jsonObject.getString("Title");
                        String name = jsonObject.getString("Name");
                        ArrayList<SelectValue> values = new ArrayList<>();
                        // A missing Values array yields an empty choice list, not a failure.
                        JSONArray valuesJsonArray = jsonObject.optJSONArray("Values");
                        if (valuesJsonArray != null) {
                            int tmpLength = valuesJsonArray.length();

                            // Loop through selectable values
                            if (tmpLength > 0) {
                                int tmpCounter = 0;
                                do {
                                    // Each element is turned into text and parsed again as an
                                    // object, so it needs Label and Value. One bad element fails
                                    // the whole parse.
                                    String selectValueJsonString = valuesJsonArray.get(tmpCounter).toString();
                                    JSONObject selectValueJson = new JSONObject(selectValueJsonString);
                                    String label = selectValueJson.getString("Label");
                                    String value = selectValueJson.getString("Value");
                                    values.add(new SelectValue(label, value));
                                    ++tmpCounter;
                                } while (tmpCounter < tmpLength);
                            }
                        }
                        requiredInfo = new SelectRequiredInfo(new BasicRequiredInfo(title, name), values);
                        break;
                    }
                    // Reached only if the enum gains a constant with no case here; its exception
                    // is caught below like any other.
                    default:
                        throw new NoWhenBranchMatchedException();
                }
                return new Result.Success<>(requiredInfo);
            } catch (Exception e) {
                // Wraps the caught exception with code 0, so callers inspect the result instead of
                // catching.
                return new Result.Failure("Exception parsing required information.", 0, e);
            }
        }
    }
}
