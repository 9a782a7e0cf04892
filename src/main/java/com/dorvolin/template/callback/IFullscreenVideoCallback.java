package com.dorvolin.template.callback;

/** Handed through to the configured ad class, which calls it. */
public interface IFullscreenVideoCallback {
}
