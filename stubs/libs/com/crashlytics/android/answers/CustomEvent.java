package com.crashlytics.android.answers;

/** Stand-in for Fabric Answers: a named event; its attributes are dropped. */
public class CustomEvent {
    public CustomEvent(String name) {
    }

    public CustomEvent putCustomAttribute(String key, String value) {
        return this;
    }
}
