package com.google.firebase.u;

/**
 * A library's name and version, as d joins them into the user agent.
 */
public final class g {

    private final String a;

    private final String b;

    private g(String name, String version) {
        this.a = name;
        this.b = version;
    }

    public static g a(String name, String version) {
        return new g(name, version);
    }

    public String a() {
        return a;
    }

    public String b() {
        return b;
    }
}
