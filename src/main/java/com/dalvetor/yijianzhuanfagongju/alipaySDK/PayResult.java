/*
 * The constructor scans the raw answer once with PART and keeps resultStatus and result; memo is
 * matched but not kept. Null or empty input leaves both getters returning null.
 */
package com.dalvetor.yijianzhuanfagongju.alipaySDK;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Alipay's answer to PayTask.pay, "resultStatus={..};memo={..};result={..}", taken apart.
 */
public class PayResult {
    /**
     * The lazy body and the lookahead let a value contain "}": a part ends only at a "}" followed
     * by ";key={" or by the end of the string.
     */
    private static final Pattern PART = Pattern.compile(
            "(resultStatus|memo|result)=\\{(.*?)\\}(?=;(?:resultStatus|memo|result)=\\{|$)", Pattern.DOTALL);
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        Matcher m = PART.matcher(rawResult);
        while (m.find()) {
            if (m.group(1).equals("resultStatus")) {
                // A key that appears twice keeps its last value.
                resultStatus = m.group(2);
            } else if (m.group(1).equals("result")) {
                result = m.group(2);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
