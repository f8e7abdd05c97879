/*
 * Defines an exception that carries one integer error code, together with named int constants for
 * the codes a caller may compare it against. Client-side codes are negative, most server codes
 * fall in the 31xxx range, and the small codes 3, 4, 5, 110, 111, 112 and 2006 cover API,
 * permission and access-token cases. The constructor only stores the code, so the exception
 * carries no detail message and callers branch on getErrorCode() rather than on the text.
 */
package com.qihoo360.filebrowser.netdisk.exception;

/**
 * 错误码
 */
public class NetDiskErrorCode extends Exception {
    /**
     * Exception is Serializable, so a fixed identifier keeps the serialized form tied to this
     * value rather than to a computed one.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Package-private and not final, so same-package code can change it after construction; its
     * default of 0 matches No_Error.
     */
    int errorCode = 0;

    /**
     * Shares the value 0 with the field default, so reading 0 cannot tell "no error" apart from
     * "never set".
     */
    public static final int No_Error = 0;
    public static final int Error_DefaultError = -1;

    /*
     * 客户端的错误码 Error_Client_开头， 负数
     */
    public static final int Error_Client_Response_Null = -2;
    /**
     * Client codes run from -2 to -7 in order, while Error_DIR_CAN_NOT_MOVE below sits apart at
     * -2001; none of them collides with a positive server code.
     */
    public static final int Error_Client_Mkdir_Too_Long = -3;
    public static final int Error_Client_File_UnExist = -4;
    public static final int Error_Client_NET_NOT_ALLOW = -5;
    public static final int Error_Client_Rename_Too_Long = -6;
    public static final int Error_Client_Rename_the_Sanme = -7;
    public static final int Error_DIR_CAN_NOT_MOVE = -2001;

    /*
     * 服务端的错误码
     */
    public static final int Error_Retry = 31213;
    /**
     * Server constants are not listed in numeric order, so check the whole list for a value before
     * adding a new one.
     */
    public static final int Error_Directory_Null = 31065;
    public static final int Error_File_Not_Authorized = 31064;
    public static final int Error_File_Not_Exist = 31066;
    /**
     * Has the same value 31061 as Error_File_Already_Exist, so a comparison cannot tell them
     * apart, and both cannot appear as case labels in one switch because Java rejects duplicate
     * case values.
     */
    public static final int Error_FILE_HAVE_EXIST = 31061;
    public static final int Error_File_Already_Exist = 31061;
    public static final int Error_File_Name_Invaild = 31062;
    public static final int Error_File_Parent_Path_Not_Exist = 31063;
    /**
     * 31001 to 31003 form the database group, and 31021 to 31025 below form the network, parameter
     * and access group, with 31022 listed before 31021.
     */
    public static final int Error_DB_Query = 31001;
    public static final int Error_DB_Connect = 31002;
    public static final int Error_DB_Result_Set_Empty = 31003;
    public static final int Error_Access_Server = 31022;
    public static final int Error_Network = 31021;
    public static final int Error_Param = 31023;
    public static final int Error_AppId_Empty = 31024;
    public static final int Error_BCS = 31025;
    public static final int Error_Invalid_Bduss = 31041;
    public static final int Error_User_Not_Login = 31042;
    public static final int Error_User_Not_Active = 31043;
    public static final int Error_User_Not_Authorized = 31044;
    public static final int Error_User_Not_Exist = 31045;
    public static final int Error_User_Already_Exist = 31046;
    public static final int Error_Signature = 31201;
    public static final int Error_Object_Not_Exist = 31202;
    public static final int Error_ACL_Put = 31203;
    public static final int Error_ACL_Query = 31204;
    public static final int Error_ACL_Get = 31205;
    public static final int Error_ACL_Not_Exist = 31206;
    public static final int Error_Bucket_Already_Exist = 31207;
    public static final int Error_Bad_Request = 31208;
    public static final int Error_BaiduBS_Internal_Error = 31209;
    public static final int Error_Not_Support = 31210;
    public static final int Error_Access_Denied = 31211;
    public static final int Error_Service_Unavailable = 31212;
    public static final int Error_Put_Object_Data = 31214;
    public static final int Error_Put_Object_Meta = 31215;
    public static final int Error_Get_Object_Data = 31216;
    public static final int Error_Get_Object_Meta = 31217;
    public static final int Error_Storage_Exceed_Limit = 31218;
    public static final int Error_Request_Exceed_Limit = 31219;
    public static final int Error_Transfer_Exceed_Limit = 31220;
    public static final int Error_Access_Token_Null = 39007;

    /**
     * These low values lie outside both the negative client range and the 31xxx server range.
     */
    public static final int Error_Unsupported_API = 3;
    public static final int Error_No_Permission = 4;
    public static final int Error_Unauthorized_IP = 5;

    /*
     * NetDisk 服务端功能的错误码 31101～31120
     */
    public static final int Error_Tag_Internal = 31101;
    /**
     * The quota codes 31110 to 31114 fall inside the 31101 to 31120 block named above, even though
     * 31112 is declared first.
     */
    public static final int Error_Tag_Param = 31102;
    public static final int Error_Tag_Database = 31103;
    public static final int Error_Quota_Exceed = 31112; // NetDisk quota
                                                        // inadequate
    public static final int Error_Set_Quota_Denied = 31110; // Access to set
                                                            // user capacity
    public static final int Error_Quota_Support_2_Level = 31111; // Currently
                                                                 // only
                                                                 // supports
                                                                 // two levels
                                                                 // of
                                                                 // directories
    public static final int Error_Quota_Bigger_Than_ParentDir = 31113; // second
                                                                      // level
                                                                      // catalog
                                                                      // quota
                                                                      // is
                                                                      // larger
                                                                      // than
                                                                      // first
                                                                      // level
                                                                      // catalog
    public static final int Error_Quota_Smaller_Than_SubDir = 31114; // First
                                                                    // level
                                                                    // directory
                                                                    // quota is
                                                                    // smaller
                                                                    // than the
                                                                    // second
                                                                    // level
                                                                    // quota

    public static final int Error_Thumbnail_Failed = 31141;
    /**
     * The file-operation codes 31067 to 31073 are declared out of numeric order; 31072 and 31073
     * belong to move and rename.
     */
    public static final int Error_File_Create_Failed = 31068;
    public static final int Error_File_Deal_Failed = 31067;
    public static final int Error_File_Delete_Failed = 31070;
    public static final int Error_File_Move_Failed = 31072;
    public static final int Error_File_Rename_Failed = 31073;
    public static final int Error_File_Copy_Failed = 31069;
    public static final int Error_Get_File_Meta_Failed = 31071;

    /**
     * A consecutive group from 31081 to 31083, with 31082 meaning an empty block list.
     */
    public static final int Error_SuperFile_Create_Failed = 31081;
    public static final int Error_SuperFile_Block_List_Empty = 31082;
    public static final int Error_SuperFile_Update_Failed = 31083;
    /**
     * 31298 and 31299 are the top of the 31xxx range used here.
     */
    public static final int Error_Response_Key_Illegal = 31298;
    public static final int Error_Response_Key_Not_Exist = 31299;

    /**
     * Equal to ERROR_ACCESS_TOKEN_EXPIRED_110, in the same way that Error_Access_Token_Expired
     * equals ERROR_ACCESS_TOKEN_EXPIRED_111, so each pair names a single code value twice.
     */
    public static final int Error_Invalid_Access_Token = 110;

    public static final int ERROR_ACCESS_TOKEN_EXPIRED_110 = 110; // Access
                                                                 // token
                                                                 // invaild or
                                                                 // no longer
                                                                 // valid
    public static final int ERROR_ACCESS_TOKEN_EXPIRED_111 = 111; // Access
                                                                 // token
                                                                 // invaild or
                                                                 // no longer
                                                                 // valid
    public static final int ERROR_ACCESS_TOKEN_EXPIRED_112 = 112; // Access
                                                                 // token
                                                                 // invaild or
                                                                 // no longer
                                                                 // valid
    public static final int ERROR_ACCESS_TOKEN_EXPIRED_2006 = 2006; // Access
                                                                    // token
                                                                    // has
                                                                    // expired.
    public static final int Error_Access_Token_Expired = 111; // access token
                                                              // has expired.

    public NetDiskErrorCode(int errorCode) {
        // No message is passed up, so the implicit super() call leaves the inherited detail
        // message null.
        this.errorCode = errorCode;
    }

    @Override
    public String getMessage() {
        // Returns null for every instance, because no constructor here sets a message.
        return super.getMessage();
    }

    @Override
    public String toString() {
        // For example, new NetDiskErrorCode(-4).toString() gives "Error code -4content null", with
        // no space before "content" and with the null message printed as text.
        return "Error code " + errorCode + "content " + getMessage();
    }

    /**
     * Returns the raw stored int, which may be any value the constructor received, including one
     * that matches no constant.
     */
    public int getErrorCode() {
        return errorCode;
    }

}
