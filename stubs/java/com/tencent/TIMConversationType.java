package com.tencent;

/**
 * Stand-in for the Tencent IM SDK's TIMConversationType (chat service, not served).
 */
public enum TIMConversationType {
    Group
}
