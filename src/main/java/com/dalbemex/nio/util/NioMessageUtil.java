/*
 * Builds the protocol's outgoing message objects. Each static factory creates a fresh message,
 * copies its arguments into that message's public fields and returns it. The int constants beside
 * them are the command, message-type and channel-operation codes. The factories keep no state of
 * their own, so the order of calls does not matter. Only the thumbnail factory touches the file
 * system, reading an image file into memory before the message is built.
 */
package com.dalbemex.nio.util;

import com.dalbemex.nearfield.dao.NioUserInfo;
import com.dalbemex.nio.dao.NioFileInfo;
import com.dalbemex.nio.dao.message.NioByteMessage;
import com.dalbemex.nio.dao.message.NioCommandMessage;
import com.dalbemex.nio.dao.message.NioFileCommandMessage;
import com.dalbemex.nio.dao.message.NioFileListMessage;
import com.dalbemex.nio.dao.message.NioFileThumbnailMessage;
import com.dalbemex.nio.dao.message.NioOpTypeMessage;
import com.dalbemex.nio.dao.message.NioRegisterInfoMessage;
import com.dalbemex.nio.dao.message.NioRegisterOKMessage;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;

public class NioMessageUtil {
    public static final int NIO_COMMAND_REQUEST_OPTYPE = 0x1020;
    public static final int NIO_COMMAND_QUIT_NORMAL  = 0x1040;
    public static final int NIO_COMMAND_PROCESSOR_QUIT_NORMAL  = 0x1041;
    public static final int NIO_COMMAND_REQUEST_REGISTER = 0x1030;
    public static final int NIO_COMMAND_QUIT_NORMAL_OK  = 0x1050;
    public static final int NIO_COMMAND_PROCESSOR_QUIT_NORMAL_OK  = 0x1051;

    public static final int NIO_COMMAND_ALIVE  = 0x1010;
    public static final int NIO_COMMAND_ALIVE_OK  = 0x1011;

    public static final int TYPE_MESSAGE_OPTYPE  = 0x0100;
    public static final int TYPE_REGISTER_INFO  = 0x0120;
    public static final int TYPE_REGISTER_OK  = 0x1021;
    public static final int TYPE_MESSAGE_COMMAND = 0x0130;
    public static final int TYPE_MESSAGE_FILE_COMMAND = 0x0140;
    public static final int TYPE_MESSAGE_TEXT  = 0x0150;
    public static final int TYPE_MESSAGE_FILE_THUMBNAIL   = 0x0160;
    public static final int TYPE_MESSAGE_FILE_LIST   = 0x0170;
    public static final int TYPE_MESSAGE_FILE_SEND = 0x0180;
    public static final int TYPE_MESSAGE_BYTE    = 0x0210;
    public static final int NIO_COMMAND_FILE_REQUEST = 0x1103;
    public static final int NIO_COMMAND_FILE_RECEIVE_READY = 0x1106;
    public static final int NIO_COMMAND_FILE_SEND_READY = 0x1105;
    public static final int NIO_COMMAND_FILE_REMOTE_RECEIVE_OK = 0x1107;
    public static final int NIO_COMMAND_FILE_NOT_FOUND = 0x1108;
    public static final int NIO_COMMAND_FILE_INVALID = 0x1109;
    public static final int NIO_COMMAND_FILE_THUMBNAIL_REQUEST = 0x1120;
    public static final int NIO_COMMAND_FILE_THUMBNAIL_NOT_FOUND = 0x1121;
    public static final int NIO_COMMAND_FILE_CANCEL_SEND = 0x1150;
    public static final int NIO_COMMAND_FILE_CANCEL_SEND_ALL = 0x1153;
    public static final int NIO_COMMAND_FILE_CANCEL_SEND_OK = 0x1151;
    public static final int NIO_COMMAND_FILE_CANCEL_SEND_ALL_OK = 0x1154;

    /**
     * The two channel operation kinds are 1 and 2, so their bits do not overlap.
     */
    public static final int CHANNEL_OP_TYPE_MESSAGE  = 0x1;
    public static final int CHANNEL_OP_TYPE_FILE  = 0x2;

    public static final int NIO_COMMAND_FILE_SEND_FAILED  = 0x11051;

    /**
     * The payload array is stored by reference, not copied, so later changes the caller makes to
     * it show up in the message.
     */
    public static NioByteMessage createByteMessage(NioUserInfo fromUser, 
			          NioUserInfo toUser, byte[] messageData){
         NioByteMessage byteMessage = new NioByteMessage();
         byteMessage.fromUser = fromUser;
         byteMessage.messageData = messageData;
         byteMessage.toUser = toUser;
         return byteMessage;
    }

    /**
     * commandType is stored without any check, so any int is accepted, including values not
     * defined above.
     */
    public static NioCommandMessage createCommandMessage(NioUserInfo fromUser, 
			          NioUserInfo toUser, int commandType){
        NioCommandMessage command = new NioCommandMessage();
        command.fromUser = fromUser;
        command.commandType = commandType;
        command.toUser = toUser;
        return command;
    }

    /**
     * Every argument is stored as given; fileinfo may be null as far as this method is concerned,
     * since nothing here reads it.
     */
    public static NioFileCommandMessage createFileCommandMessage(long sessionID, 
                              NioUserInfo fromUser, NioUserInfo toUser, 
                              int commandType, NioFileInfo fileinfo){
         NioFileCommandMessage command = new NioFileCommandMessage();
         command.fromUser = fromUser;
         command.commandType = commandType;
         command.sessionID = sessionID;
         command.fileinfo = fileinfo;
         command.toUser = toUser;
         return command;
    }

    /**
     * Returns null, not an empty message, when no file exists at thumbnailPath, so the result must
     * be checked before it is used.
     */
    public static NioFileThumbnailMessage createFileThumbnailMessage(NioUserInfo fromUser, 
              NioUserInfo toUser, NioFileInfo fileinfo, String thumbnailPath)throws IOException{
         NioFileThumbnailMessage filethumbnail = null;
         File file = new File(thumbnailPath);
         if (file.exists()) {
             filethumbnail = new NioFileThumbnailMessage();
             filethumbnail.fromUser = fromUser;
             // The buffer is sized from the file's length once; readFully must then fill all of it
             // and throws EOFException if the file shrank in between.
             filethumbnail.thumbnailByte = new byte[(int)file.length()];
             RandomAccessFile rafIn = new RandomAccessFile(file, "r");
             try {
                 rafIn.readFully(filethumbnail.thumbnailByte);
             } finally {
                 rafIn.close();
             }
             filethumbnail.fileinfo = fileinfo;
             filethumbnail.toUser = toUser;
         }
         return filethumbnail;
    }

    /**
     * sessionID and optype are stored unchecked, like the other arguments.
     */
    public static NioOpTypeMessage createOpTypeMessage(long sessionID, 
			          NioUserInfo fromUser, NioUserInfo toUser, int optype){
         NioOpTypeMessage opTypeMessage = new NioOpTypeMessage();
         opTypeMessage.fromUser = fromUser;
         opTypeMessage.sessionID = sessionID;
         opTypeMessage.optype = optype;
         opTypeMessage.toUser = toUser;
         return opTypeMessage;
    }
    
    public static NioRegisterInfoMessage createRegisterInfoMessage(NioUserInfo fromUser, 
                        NioUserInfo toUser){
         NioRegisterInfoMessage registerinfo = new NioRegisterInfoMessage();
         registerinfo.fromUser = fromUser;
         registerinfo.toUser = toUser;
         return registerinfo;
    }

    /**
     * The raw List is kept by reference with no element type, so readers must cast its elements,
     * and later changes to the list show in the message.
     */
    public static NioRegisterOKMessage createRegisterOKMessage(NioUserInfo fromUser, 
                        NioUserInfo toUser, List registerinfoList){
         NioRegisterOKMessage registerOK = new NioRegisterOKMessage();
         registerOK.fromUser = fromUser;
         registerOK.toUser = toUser;
         registerOK.registerinfoList = registerinfoList;
         return registerOK;
    }

    /**
     * Same rules as the register-OK factory: the raw list is stored by reference and is never
     * copied or checked.
     */
    public static NioFileListMessage createFileListMessage(NioUserInfo fromUser, 
               NioUserInfo toUser, List fileinfoList){
         NioFileListMessage fileList = new NioFileListMessage();
         fileList.fromUser = fromUser;
         fileList.fileinfoList = fileinfoList;
         fileList.toUser = toUser;
         return fileList;
     }
}
