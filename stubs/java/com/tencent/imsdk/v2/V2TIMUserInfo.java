// Stand-in for Tencent IM V2TIM: a user of a message (only a parameter type here).
package com.tencent.imsdk.v2;

/**
 * Empty in this stub, unlike the Tencent IM class, which has getters for the user's id, nickname
 * and face URL.
 */
public class V2TIMUserInfo {
}
