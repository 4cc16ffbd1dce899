package com.tencent;

/**
 * Stand-in for the Tencent IM SDK's TIMTextElem (chat service, not served): a text part.
 */
public class TIMTextElem extends TIMElem {

    private String mText = "";

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Text;
    }
}
