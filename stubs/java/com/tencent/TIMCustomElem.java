package com.tencent;

/**
 * Stand-in for the Tencent IM SDK's TIMCustomElem (chat service, not served): a part of raw bytes.
 */
public class TIMCustomElem extends TIMElem {

    private byte[] mData = new byte[0];

    public byte[] getData() {
        return mData;
    }

    public void setData(byte[] data) {
        mData = data;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Custom;
    }
}
