package com.crashlytics.android.answers;

/** Stand-in for Fabric Answers: a login event; its details are dropped. */
public class LoginEvent {
    public LoginEvent putMethod(String method) {
        return this;
    }

    public LoginEvent putSuccess(boolean success) {
        return this;
    }

    public LoginEvent putCustomAttribute(String key, String value) {
        return this;
    }
}
