package com.web.browser.managers;

import java.util.List;
import java.util.Map;

/**
 * The parts of a problem report mail: the reason's tag, the user's description, the report params
 * and the logs.
 */
public class EmailReportBuilder {
    public static final String LINE_SEPARATOR = "\n";

    public final String reportTag;
    public final String description;
    public final Map<String, String> params;
    public final List<String> logs;

    public EmailReportBuilder(String reasonCode, String description, Map<String, String> params, List<String> logs) {
        this.reportTag = reasonCode;
        this.description = description;
        this.params = params;
        this.logs = logs;
    }

    /**
     * Appends "Params:" and one "key: value" line per param, then an empty line.
     */
    public static void appendParams(StringBuilder body, Map<String, String> params) {
        body.append("Params: ").append(LINE_SEPARATOR);
        for (Map.Entry<String, String> param : params.entrySet()) {
            body.append(param.getKey()).append(": ").append(param.getValue()).append(LINE_SEPARATOR);
        }
        body.append(LINE_SEPARATOR);
    }
}
