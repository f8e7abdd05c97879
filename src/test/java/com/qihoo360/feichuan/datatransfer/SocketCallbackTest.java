package com.qihoo360.feichuan.datatransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qihoo360.feichuan.engine.UserCenter;
import com.qihoo360.feichuan.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The group owner's socket callback: a member whose connection drops leaves the group.
 */
@RunWith(RobolectricTestRunner.class)
public class SocketCallbackTest {

    /** records the users it is told have left */
    private static class Listener implements DataTransferCallBack {
        final List<User> left = new ArrayList<User>();

        public void onOneClientConnected(User user) {
        }

        public void onOneClientDisConnected(User user) {
            left.add(user);
        }

        public void onConnectedServer(User user) {
        }

        public void onDisConnectedServer() {
        }

        public void onRefuseConnect(User user) {
        }

        public void onGroupAddUser(User user) {
        }

        public void onStartSend() {
        }

        public void onStartDownLoad() {
        }
    }

    @Test
    public void everyScreenListeningHearsThatAMemberLeft() {
        User self = new User();
        self.ipAddr = "192.168.49.1";
        UserCenter.getInstance().setSelf(self);
        User member = new User();
        member.userId = "member";
        member.ipAddr = "192.168.49.5";
        UserCenter.getInstance().userList.add(member);
        DataTransferCenter center = DataTransferCenter.getInstance();
        Listener first = new Listener();
        Listener second = new Listener();
        center.addDataTransferCallBack(first);
        center.addDataTransferCallBack(second);

        new SocketCallback(center).onClientDisConnected("192.168.49.5");

        assertTrue(UserCenter.getInstance().userList.isEmpty());
        assertEquals(1, first.left.size());
        assertEquals(1, second.left.size());
        assertEquals(member, second.left.get(0));
    }
}
