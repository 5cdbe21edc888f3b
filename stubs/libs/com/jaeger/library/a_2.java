package com.jaeger.library;

/** Small replacement for jaeger StatusBarUtil: its obfuscated name; the static members are inherited. */
public class a_2 extends StatusBarUtil {
}
