/*
 * Builds the "verify_env" report, whose payload holds a single bitmask under "env". Bit 0 marks an
 * emulator, bit 1 a hook framework and bit 2 a debugger. Bits 3, 4, 5 or 7 record the SIM level.
 */
package cn.jiguang.verifysdk.env;

import cn.jiguang.verifysdk.core.ConfigManager;
import cn.jiguang.verifysdk.core.config.AuthConfig;
import cn.jiguang.verifysdk.net.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 如果没有检测到任何不安全的环境，code=0，
 * 检测项依次为模拟器、Hook框架、调试器、sim安全级别
 */
public class EnvReport extends ReportBase {

    /**
     * Starts at 0, meaning nothing was detected. Each setter changes only its own bits.
     */
    private int envCode;

    public EnvReport(long sessionId) {
        super(sessionId);
    }

    @Override
    public String getReportName() {
        return "verify_env";
    }

    public void setSimLevel(int code) {
        // SIM levels 2, 3 and 4 map to 8, 16 and 32, and any other level maps to 128. For example,
        // an emulator with level 3 gives 1 | 16 = 17.
        int sim;
        switch (code) {
            case 2:
                sim = 1 << 3;
                break;
            case 3:
                sim = 1 << 4;
                break;
            case 4:
                sim = 1 << 5;
                break;
            default:
                sim = 1 << 7;
        }
        envCode |= sim;
    }

    public void setEmulatorFlag(boolean isEmulator) {
        if (isEmulator) {
            envCode |= 1;
        } else {
            envCode = envCode & ~1;
        }
    }

    public void setHookFlag(boolean isHooked) {
        if (isHooked) {
            envCode |= 2;
        } else {
            envCode = envCode & ~2;
        }
    }

    public void setDebuggerFlag(boolean isDebug) {
        if (isDebug) {
            envCode |= 4;
        } else {
            envCode = envCode & ~4;
        }
    }

    @Override
    protected boolean isEnabled() {
        // Reporting stays enabled when no config is loaded or authConfig is null. It is disabled
        // only when envSwitch is not 1.
        boolean collectEnv = true;
        if (ConfigManager.getInstance().hasConfig()) {
            AuthConfig authConfig = ConfigManager.getInstance().getConfig().authConfig;
            if (authConfig != null && authConfig.envSwitch != 1) {
                collectEnv = false;
            }
        }
        return collectEnv;
    }

    @Override
    protected JSONObject buildPayload() {
        final JSONObject payload = new JSONObject();
        // On a JSONException the stack trace is printed and the empty object is still returned.
        try {
            payload.put("env", envCode);
            Logger.info("EnvReport", "env code = " + envCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payload;
    }
}
