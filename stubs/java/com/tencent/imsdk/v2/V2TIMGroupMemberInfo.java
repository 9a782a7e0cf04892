// Stand-in for Tencent IM V2TIM: a member of a group (only a parameter type here).
package com.tencent.imsdk.v2;

/**
 * Empty in this stub, unlike the Tencent IM class, which has getters for the member's user id,
 * nickname and other details.
 */
public class V2TIMGroupMemberInfo {
}
