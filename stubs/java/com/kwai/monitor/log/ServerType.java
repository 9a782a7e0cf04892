// Stand-in for the Kwai ad monitor SDK: game server kinds.
package com.kwai.monitor.log;

public enum ServerType { DedicatedServer }
