// Stand-in for Appsee's com.appsee.Appsee: no session recording.
package com.appsee;

public final class Appsee {
    private Appsee() {
    }

    public static void start(String apiKey) {
    }
}
