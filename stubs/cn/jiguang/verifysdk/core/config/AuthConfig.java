package cn.jiguang.verifysdk.core.config;

/** Stand-in for the JVerification SDK: the verify server's settings (envSwitch 1: collect the environment report). */
public class AuthConfig {
    public int envSwitch = 1;
}
