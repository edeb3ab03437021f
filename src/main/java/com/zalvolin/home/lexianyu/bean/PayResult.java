/*
 * Splits a raw pay result on ";" and keeps the brace-wrapped values of resultStatus and result;
 * memo and any other parts are ignored. A key that never appears leaves its field null.
 */
package com.zalvolin.home.lexianyu.bean;

/**
 * A pay result string of the form resultStatus={9000};memo={...};result={...}.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String raw) {
        for (String part : raw.split(";")) {
            if (part.startsWith("resultStatus=")) {
                resultStatus = value(part, "resultStatus=");
            } else if (part.startsWith("result=")) {
                result = value(part, "result=");
            }
        }
    }

    /**
     * Skips the key and its "{" and stops at the last "}". For "resultStatus={9000}" that is
     * substring(14, 18), giving "9000". A part with no "}" makes lastIndexOf return -1, and
     * substring then throws.
     */
    private static String value(String part, String key) {
        return part.substring(key.length() + 1, part.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
