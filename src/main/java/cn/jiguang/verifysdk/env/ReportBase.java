/*
 * Subclasses supply a name and a payload. build wraps the payload in an envelope with type,
 * session_id, itime in whole seconds and content. isEnabled is the only switch, and it is true
 * unless a subclass overrides it.
 */
package cn.jiguang.verifysdk.env;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A report of one verification session: its name, the session and the time, with the payload a
 * subclass builds. A report that is not enabled builds nothing.
 */
public abstract class ReportBase {

    protected final long sessionId;

    public ReportBase(long sessionId) {
        this.sessionId = sessionId;
    }

    public abstract String getReportName();

    protected boolean isEnabled() {
        return true;
    }

    protected abstract JSONObject buildPayload();

    /** The report as sent, or null when it is not enabled. */
    public JSONObject build() {
        if (!isEnabled()) {
            return null;
        }
        JSONObject report = new JSONObject();
        try {
            report.put("type", getReportName());
            report.put("session_id", sessionId);
            // Integer division by 1000 drops the milliseconds; for example, 12345 ms becomes 12.
            report.put("itime", System.currentTimeMillis() / 1000);
            report.put("content", buildPayload());
        } catch (JSONException e) {
            // The checked JSONException is rethrown unchecked, so callers of build need no try
            // block.
            throw new IllegalStateException(e);
        }
        return report;
    }
}
