// Stand-in for Tencent GDT action reporting: the channel kinds.
package com.qq.gdt.action;

public enum ChannelType { CHANNEL_TENCENT }
