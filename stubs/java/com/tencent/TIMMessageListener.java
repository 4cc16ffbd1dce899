package com.tencent;

import java.util.List;

/**
 * Stand-in for the Tencent IM SDK's TIMMessageListener (chat service, not served): answering true
 * keeps the messages from the listeners after it.
 */
public interface TIMMessageListener {

    boolean onNewMessages(List<TIMMessage> msgs);
}
