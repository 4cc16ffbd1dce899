/*
 * Stands in for the live-class chat server (im.chat.example:30080) that the live module's
 * TcpService and IMHelper talk to. Frames both ways: 00 46 98 91 | cmd u16 | len u16 | payload.
 * A request's payload is ChatMsgPackRequest{head, body = command message}; an answer or notice is
 * ChatMsgPackResponse{data = command message}, or empty for the answers the client does not parse
 * (1003, 2003, 2004, 3002, 3003, 3006). Rooms, members, roles, chat bans and each room's status and
 * switches are kept in memory. Alone: java -cp <test class path> stubserver.chat.ChatServer [port]
 */
package stubserver.chat;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pb.ChatSocket;
import pb.ChatSocket.EChatGroupRole;

public class ChatServer {
    private static final byte[] MARKER = {0x00, 0x46, (byte) 0x98, (byte) 0x91};

    private final int port;
    private ServerSocket server;
    private final List<Session> connections = new ArrayList<>();
    private final Map<Long, Session> sessions = new HashMap<>();
    private final Map<Long, Room> rooms = new HashMap<>();
    private final Map<Long, String[]> users = new HashMap<>();

    public ChatServer() {
        this(30080);
    }

    public ChatServer(int port) {
        this.port = port;
    }

    public static void main(String[] args) throws Exception {
        ChatServer chat = new ChatServer(args.length > 0 ? Integer.parseInt(args[0]) : 30080);
        chat.start();
        System.out.println("chat server on 127.0.0.1:" + chat.getPort());
        Thread.currentThread().join();
    }

    public synchronized void start() throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress("127.0.0.1", port));
        daemon(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        final Session s = new Session(server.accept());
                        synchronized (ChatServer.this) {
                            connections.add(s);
                        }
                        daemon(new Runnable() {
                            @Override
                            public void run() {
                                s.read();
                            }
                        });
                    }
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
    }

    public void stop() throws IOException {
        List<Session> open;
        synchronized (this) {
            server.close();
            open = new ArrayList<>(connections);
        }
        for (Session s : open) {
            s.close();
        }
    }

    public int getPort() {
        return server.getLocalPort();
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "chat-server");
        t.setDaemon(true);
        t.start();
    }

    /** Name and avatar the server shows for a user; without one it is "用户<id>". */
    public synchronized void putUser(long userId, String nickname, String avatar) {
        users.put(userId, new String[]{nickname, avatar});
    }

    /** The room's members as the member query answers them; role 0 means every role. */
    public synchronized List<ChatSocket.User> members(long groupId, int role) {
        List<ChatSocket.User> list = new ArrayList<>();
        for (Member m : room(groupId).members.values()) {
            if (role == 0 || m.role.getNumber() == role) {
                list.add(user(m.userId, m.role));
            }
        }
        return list;
    }

    /** 0 not started, 1 live, 2 rest, 3 preparing, 4 finished; members get notice 4012. */
    public synchronized void setGroupStatus(long groupId, int status) {
        Room room = room(groupId);
        room.liveStatus = status;
        broadcast(room, 4012, ChatSocket.ChatCmdOperateGroupStatus.newBuilder().setGroupStatus(status).build(), 0);
    }

    /** Switches the audience's mic and chat; members get notice 4011. */
    public synchronized void setAudienceStatus(long groupId, long byUser, boolean micEnabled, boolean chatEnabled) {
        Room room = room(groupId);
        room.micAllowed = micEnabled;
        room.chatAllowed = chatEnabled;
        broadcast(room, 4011, ChatSocket.ChatCmdOperateAudienceStatus.newBuilder().setUserId(byUser)
                .setOnVideo(micEnabled).setIsAllow(chatEnabled).setMicEnabled(micEnabled).setChatEnabled(chatEnabled).build(), 0);
    }

    /** Sets a member's role; members get notice 4010. */
    public synchronized void changeRole(long groupId, long userId, EChatGroupRole role) {
        Room room = room(groupId);
        Member m = room.members.get(userId);
        if (m != null) {
            m.role = role;
            broadcast(room, 4010, ChatSocket.ChatCmdNotifyChangeRole.newBuilder().setUser(user(userId, role)).build(), 0);
        }
    }

    /** banStatus 1 bans the user's chat in the room, 0 lifts it; the user gets notice 4008. */
    public synchronized void ban(long groupId, long userId, int banStatus) {
        Room room = room(groupId);
        if (banStatus == 0) {
            room.banned.remove(userId);
        } else {
            room.banned.put(userId, banStatus);
        }
        Member m = room.members.get(userId);
        if (m != null) {
            m.session.send(4008, ChatSocket.ChatCmdBanMemberRequest.newBuilder().setGroupId(groupId).setUserId(userId)
                    .setBanStatus(banStatus).setBanType(banStatus == 0 ? 1 : 0).build());
        }
    }

    /** Removes the user from the room: notice 4009 to them, 4004 offline to the others. */
    public synchronized void kick(long groupId, long userId) {
        Room room = room(groupId);
        Member m = room.members.get(userId);
        if (m != null) {
            m.session.send(4009, ChatSocket.ChatCmdKickoutMemberRequest.newBuilder().setGroupId(groupId).setUserId(userId).build());
            leave(room, m);
        }
    }

    private Room room(long groupId) {
        Room room = rooms.get(groupId);
        if (room == null) {
            room = new Room(groupId);
            rooms.put(groupId, room);
        }
        return room;
    }

    private ChatSocket.User user(long userId, EChatGroupRole role) {
        String[] u = users.get(userId);
        return ChatSocket.User.newBuilder().setUserId(userId).setNickname(u == null ? "用户" + userId : u[0])
                .setAvatar(u == null || u[1] == null ? "" : u[1]).setRole(role).build();
    }

    private void broadcast(Room room, int cmd, MessageLite msg, long exceptUser) {
        for (Member m : new ArrayList<>(room.members.values())) {
            if (m.userId != exceptUser) {
                m.session.send(cmd, msg);
            }
        }
    }

    private void leave(Room room, Member m) {
        room.members.remove(m.userId);
        broadcast(room, 4004, ChatSocket.ChatCmdNotifyGroupUserStatus.newBuilder()
                .setUser(user(m.userId, m.role)).setOnline(false).build(), 0);
    }

    private List<Room> roomsOf(Session s) {
        List<Room> list = new ArrayList<>();
        for (Room room : rooms.values()) {
            Member m = room.members.get(s.userId);
            if (m != null && m.session == s) {
                list.add(room);
            }
        }
        return list;
    }

    private Member memberOf(Session s, long groupId) {
        Room room = rooms.get(groupId);
        Member m = room == null ? null : room.members.get(s.userId);
        return m != null && m.session == s ? m : null;
    }

    private static boolean isManager(Member m) {
        return m != null && (m.role == EChatGroupRole.chat_group_role_admin || m.role == EChatGroupRole.chat_group_role_teacher);
    }

    private synchronized void handle(Session s, int cmd, ByteString body) throws IOException {
        if (cmd == 1001) {
            ChatSocket.ChatCmdLoginRequest req = ChatSocket.ChatCmdLoginRequest.parseFrom(body);
            Session old = sessions.get(req.getUserId());
            if (old != null && old != s) {
                // the old connection is told, dropped from its rooms, ignored from now on and ended
                old.send(4003, ChatSocket.ChatCmdNotifyPassiveLogout.newBuilder().setReason("logged in elsewhere").build());
                closed(old);
                old.userId = 0;
                old.end();
            }
            s.userId = req.getUserId();
            sessions.put(s.userId, s);
            s.send(1001, ChatSocket.ChatCmdLoginResponse.getDefaultInstance());
            return;
        }
        if (s.userId == 0) {
            return; // heartbeats and requests before login get no answer
        }
        switch (cmd) {
            case 1002: {
                ChatSocket.ChatCmdJoinGroupRequest req = ChatSocket.ChatCmdJoinGroupRequest.parseFrom(body);
                Room room = room(req.getGroupId());
                Member m = room.members.get(s.userId);
                boolean isNew = m == null || m.session != s;
                room.members.put(s.userId, new Member(s, req.getRole()));
                s.send(1002, ChatSocket.ChatCmdJoinGroupResponse.newBuilder().setGroupInfo(ChatSocket.GroupInfo.newBuilder()
                        .setLiveStatus(room.liveStatus).setChatAllowed(room.chatAllowed && !room.banned.containsKey(s.userId))
                        .setMicAllowed(room.micAllowed)).build());
                if (isNew) {
                    broadcast(room, 4004, ChatSocket.ChatCmdNotifyGroupUserStatus.newBuilder()
                            .setUser(user(s.userId, req.getRole())).setOnline(true).build(), s.userId);
                }
                break;
            }
            case 1003: {
                long groupId = ChatSocket.ChatCmdQuitGroupRequest.parseFrom(body).getGroupId();
                Member m = memberOf(s, groupId);
                if (m != null) {
                    leave(room(groupId), m);
                }
                s.send(1003, null);
                break;
            }
            case 1004: {
                ChatSocket.ChatCmdQueryGroupMemberRequest req = ChatSocket.ChatCmdQueryGroupMemberRequest.parseFrom(body);
                s.send(1004, ChatSocket.ChatCmdQueryGroupMemberResponse.newBuilder()
                        .addAllMember(members(req.getGroupId(), req.getRole())).build());
                break;
            }
            case 2001: {
                ChatSocket.ChatCmdSendGroupMsgRequest req = ChatSocket.ChatCmdSendGroupMsgRequest.parseFrom(body);
                Member m = memberOf(s, req.getGroupId());
                Room room = rooms.get(req.getGroupId());
                if (m != null && !room.banned.containsKey(s.userId) && (room.chatAllowed || isManager(m))) {
                    broadcast(room, 4001, ChatSocket.ChatCmdNotifyGroupMsg.newBuilder()
                            .setSender(user(s.userId, m.role)).setContent(req.getMsg()).build(), 0);
                }
                s.send(2001, ChatSocket.ChatCmdSendGroupMsgResponse.getDefaultInstance());
                break;
            }
            case 2002: {
                ChatSocket.ChatCmdKickoutMemberRequest req = ChatSocket.ChatCmdKickoutMemberRequest.parseFrom(body);
                if (isManager(memberOf(s, req.getGroupId()))) {
                    kick(req.getGroupId(), req.getUserId());
                }
                s.send(2002, ChatSocket.ChatCmdKickoutMemberResponse.getDefaultInstance());
                break;
            }
            case 2003: {
                ChatSocket.ChatCmdBanMemberRequest req = ChatSocket.ChatCmdBanMemberRequest.parseFrom(body);
                if (isManager(memberOf(s, req.getGroupId()))) {
                    ban(req.getGroupId(), req.getUserId(), req.getBanStatus());
                }
                s.send(2003, null);
                break;
            }
            case 2004: {
                ChatSocket.ChatCmdChangeGroupRoleRequest req = ChatSocket.ChatCmdChangeGroupRoleRequest.parseFrom(body);
                Member m = memberOf(s, req.getGroupId());
                if (m != null && (req.getUserId() == s.userId || isManager(m))) {
                    changeRole(req.getGroupId(), req.getUserId(), req.getRole());
                }
                s.send(2004, null);
                break;
            }
            case 3001: {
                ChatSocket.ChatCmdSendCustomMsgRequest req = ChatSocket.ChatCmdSendCustomMsgRequest.parseFrom(body);
                Room room = rooms.get(req.getGroupId());
                if (memberOf(s, req.getGroupId()) != null) {
                    Member to = room.members.get(req.getUserId());
                    if (to != null) {
                        to.session.send(4002, req);
                    } else {
                        broadcast(room, 4002, req, s.userId);
                    }
                }
                s.send(3001, ChatSocket.ChatCmdSendCustomMsgResponse.getDefaultInstance());
                break;
            }
            case 3002:
            case 3003:
                // camera and screen operations go to everyone in the sender's rooms as 4005 / 4006
                MessageLite op = cmd == 3002 ? ChatSocket.ChatCmdOperateCamera.parseFrom(body)
                        : ChatSocket.ChatCmdOperateScreen.parseFrom(body);
                for (Room room : roomsOf(s)) {
                    broadcast(room, cmd + 1003, op, 0);
                }
                s.send(cmd, null);
                break;
            case 3006: {
                ChatSocket.ChatCmdOperateAudienceStatus req = ChatSocket.ChatCmdOperateAudienceStatus.parseFrom(body);
                for (Room room : roomsOf(s)) {
                    if (isManager(room.members.get(s.userId))) {
                        setAudienceStatus(room.id, s.userId, req.getOnVideo(), req.getIsAllow());
                    }
                }
                s.send(3006, null);
                break;
            }
            default:
                break; // 0x0000 heartbeat: the client expects no answer
        }
    }

    /** Drops a closed or replaced connection from the login table and its rooms. */
    private synchronized void closed(Session s) {
        if (sessions.get(s.userId) == s) {
            sessions.remove(s.userId);
        }
        for (Room room : roomsOf(s)) {
            leave(room, room.members.get(s.userId));
        }
    }

    private static class Room {
        final long id;
        int liveStatus = 1;
        boolean chatAllowed = true;
        boolean micAllowed = true;
        final Map<Long, Member> members = new LinkedHashMap<>();
        final Map<Long, Integer> banned = new HashMap<>();

        Room(long id) {
            this.id = id;
        }
    }

    private static class Member {
        final Session session;
        final long userId;
        EChatGroupRole role;

        Member(Session session, EChatGroupRole role) {
            this.session = session;
            this.userId = session.userId;
            this.role = role;
        }
    }

    private class Session {
        final Socket socket;
        long userId;

        Session(Socket socket) {
            this.socket = socket;
        }

        void read() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                byte[] marker = new byte[4];
                while (true) {
                    in.readFully(marker);
                    if (!Arrays.equals(marker, MARKER)) {
                        break;
                    }
                    int cmd = in.readUnsignedShort();
                    byte[] payload = new byte[in.readUnsignedShort()];
                    in.readFully(payload);
                    handle(this, cmd, ChatSocket.ChatMsgPackRequest.parseFrom(payload).getBody());
                }
            } catch (IOException e) {
                // peer gone or bad frame
            }
            synchronized (ChatServer.this) {
                connections.remove(this);
                closed(this);
            }
            close();
        }

        /** One write per frame; msg null sends an empty payload. */
        void send(int cmd, MessageLite msg) {
            byte[] payload = msg == null ? new byte[0]
                    : ChatSocket.ChatMsgPackResponse.newBuilder().setData(msg.toByteString()).build().toByteArray();
            byte[] frame = ByteBuffer.allocate(8 + payload.length).put(MARKER)
                    .putShort((short) cmd).putShort((short) payload.length).put(payload).array();
            synchronized (this) {
                try {
                    OutputStream out = socket.getOutputStream();
                    out.write(frame);
                    out.flush();
                } catch (IOException e) {
                    close();
                }
            }
        }

        /** Ends the output after what was sent, so the peer reads it before the end of stream. */
        void end() {
            try {
                socket.shutdownOutput();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
