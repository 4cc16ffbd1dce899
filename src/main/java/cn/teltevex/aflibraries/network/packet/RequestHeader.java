/*
 * Presets a request header with the protocol version, flag 0, the given ids narrowed to short,
 * reserved 48 and the next global sequence number. Length stays 0 until set.
 */
package cn.teltevex.aflibraries.network.packet;

import cn.teltevex.aflibraries.network.protocol.Protocol2;
import cn.teltevex.aflibraries.network.session.SequenceGenerator;

//请求协议头
public class RequestHeader extends PacketHeader {

    public RequestHeader(int service_id, int command_id) {
        this.setVersion((short) Protocol2.VERSION);
        this.setFlag((short) 0);
        this.setServiceId((short) service_id);
        this.setCommandId((short) command_id);

        this.setSeq(SequenceGenerator.getInstance().nextSeq());
        this.setReserved((short) 48);
    }
}
