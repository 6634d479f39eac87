/*
 * Shared constants: integer request and result codes, and string keys for broadcasts, message
 * attributes and list items. The string values matter only in that sender and reader must match,
 * so change both sides together.
 */
package com.obbero.utils;

public class Constant {
	
	/** Local 定位请求值 **/
	public static final int LOCATION = 2;

	public static final String TEST_DATA_MIINGQI="i2hk1507";
	public static final String TEST_DATA_YOUHUI="7pod16689";
	public static final String TEST_DATA_JINGPIN="wbvr1512";

	public static final String BR_UPDATE_MAIN="br_update_main";
	public static final String BR_UODATE_USERINFO="br_uodate_userinfo";
	public final static String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
	/** account been removed*/
	public static final String ACCOUNT_REMOVED = "account_removed";
	public static final String OWNCONFIGURE = "ownconfigure";
	/*******群聊****************/
    public static final String GROUP_USERNAME = "item_groups";
    
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    

    public static final int CLASSIFYRETURN=3;
    /**
     * The four int codes here are all distinct: LOCATION 2, CLASSIFYRETURN 3, this 0 and
     * SUBITMIT_SUCESS 1. They therefore cannot be confused when checked against the same value.
     */
    public static final int REQUEST_CODE_CAPTURE_CAMEIA	= 0;
    public static final int SUBITMIT_SUCESS=1;
}
