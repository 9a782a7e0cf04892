package com.dorvolin.sdk.util;

/** PrefStore under the name the template's UserCache uses (same store). */
public class KeyValueStore extends PrefStore {
}
