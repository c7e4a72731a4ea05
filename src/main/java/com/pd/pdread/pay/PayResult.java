package com.pd.pdread.pay;

import android.text.TextUtils;

/**
 * The answer of Alipay's PayTask.pay: "resultStatus={9000};memo={...};result={...}".
 * resultStatus "9000" means paid, "8000" still being processed; any other code is a failure.
 */
public class PayResult {

    /**
     * The openers that may follow a closing "};", used to tell it from a "};" inside a value.
     */
    private static final String[] FIELDS = {"resultStatus={", "memo={", "result={"};

    private final String rawResult;
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        this.rawResult = rawResult;
        parse();
    }

    /** Reads the fields out of the raw answer; a field that is missing reads as null. */
    public void parse() {
        // A null or empty answer leaves both fields null.
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        resultStatus = valueOf("resultStatus={");
        result = valueOf("result={");
    }

    /**
     * The text after field, up to the "}" that closes it: the one before the ";" that starts the
     * next field, or the last one. The value itself may hold ";" and "}".
     */
    private String valueOf(String field) {
        // Example: in "memo={x};result={y}", ";result={" is at 8, so the value starts at 9 + 8 =
        // 17 and ends at the last "}" at 18, giving "y".
        int from = rawResult.startsWith(field) ? 0 : rawResult.indexOf(";" + field) + 1;
        // indexOf's -1 plus 1 gives 0, which marks a missing field unless the text starts with it.
        if (from <= 0 && !rawResult.startsWith(field)) {
            return null;
        }
        from += field.length();
        int end = rawResult.indexOf("};", from);
        // A "};" not followed by a known field belongs to the value, so it is skipped.
        while (end >= 0 && !startsField(end + 2)) {
            end = rawResult.indexOf("};", end + 1);
        }
        if (end < 0) {
            // For the last field, the value ends at the final "}".
            end = rawResult.lastIndexOf('}');
        }
        // A closing brace before the value start means there is no value.
        return end < from ? null : rawResult.substring(from, end);
    }

    private boolean startsField(int at) {
        for (String field : FIELDS) {
            if (rawResult.startsWith(field, at)) {
                return true;
            }
        }
        return false;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
