// Stand-in for UC Gism ad attribution: one event with its parameters.
package com.gism.sdk;

import org.json.JSONObject;

public class GismEvent {
    final String name;
    final JSONObject params;

    GismEvent(String name, JSONObject params) {
        this.name = name;
        this.params = params;
    }
}
