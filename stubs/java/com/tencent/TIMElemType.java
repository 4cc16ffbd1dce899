package com.tencent;

/**
 * Stand-in for the Tencent IM SDK's TIMElemType (chat service, not served).
 */
public enum TIMElemType {
    Text, Custom
}
