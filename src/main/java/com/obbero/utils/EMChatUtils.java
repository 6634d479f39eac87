/*
 * Wraps the Easemob chat SDK's singleton managers in static helpers, so the app handles
 * conversations, notification options, contacts and blacklists, groups, command messages and login
 * through one class. Most methods forward one call. Many of them catch EaseMobException, print it
 * and return null or nothing, while others declare it and leave it to the caller. A few helpers
 * combine steps. joinGroup checks the group on the server before it applies or joins. setUserHead
 * and setUserHearder derive an index letter for a contact. deleteUsers removes a contact from the
 * server, the local database and the in-memory contact list on a background thread.
 */
package com.obbero.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.OnMessageNotifyListener;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.HanziToPinyin;
import com.obbero.yitu.MyApplication;
import com.obbero.yitu.chat.util.DemoHXSDKHelper;
import com.obbero.yitu.chat.util.HXSDKHelper;
import com.obbero.yitu.chat.util.InviteMessgeDao;
import com.obbero.yitu.chat.util.User;
import com.obbero.yitu.chat.util.UserDao;

import java.util.Iterator;
import java.util.List;

public class EMChatUtils {

	/**
	 * These are read by the two DAO getters below, which fall back to a new instance whenever the
	 * field is null.
	 */
	private static UserDao userDao;
	private static InviteMessgeDao inviteMessgeDao;

	/**
	 * While userDao is null, each call builds a new UserDao on the given context, so two calls can
	 * return different instances.
	 */
	public static UserDao getUserDao(Context context) {
		return userDao == null ? new UserDao(context) : userDao;
	}

	/**
	 * Uses the same null fallback as getUserDao, here for the invitation message DAO.
	 */
	public static InviteMessgeDao getInviteMessgeDao(Context context) {
		return inviteMessgeDao == null ? new InviteMessgeDao(context)
				: inviteMessgeDao;
	}

	/**
	 * 修改当前用户的昵称
	 * 
	 * @param nickName
	 * @return 成功返回true, 失败返回false
	 */
	public static boolean updateCurrentUserNick(String nickName) {
		// Returns the SDK's own success flag unchanged; no exception handling happens here.
		return EMChatManager.getInstance().updateCurrentUserNick(nickName);
	}

	/**
	 * 初始化
	 */
	public static void initSDK(Context context) {
		// 初始化sdk
		EMChat.getInstance().init(context);
		// Runs after init on the same EMChat instance, and sets debug mode to true on every call,
		// whatever the build.
		EMChat.getInstance().setDebugMode(true);// 在做打包混淆时，关闭debug模式，避免消耗不必要的资源
	}

	/**
	 * 获取一个conversation的未读消息数
	 * 
	 * @param userName或groupId
	 * @return
	 */
	public static int getUnreadMsgCount(String userName) {
		// The same key serves for a user name or a group ID, and the count comes straight from the
		// SDK conversation object.
		EMConversation conversation = EMChatManager.getInstance()
				.getConversation(userName);
		return conversation.getUnreadMsgCount();
	}

	/**
	 * 一个会话中消息的数量
	 * 
	 * @param username
	 * @return
	 */
	public static int getMsgCount(String username) {
		EMConversation conversation = EMChatManager.getInstance()
				.getConversation(username);
		return conversation.getMsgCount();
	}

	/**
	 * 重置一个conversation的未读消息数
	 * 
	 * @param userName
	 */
	public static void resetUnreadMsgCount(String userName) {
		EMConversation conversation = EMChatManager.getInstance()
				.getConversation(userName);
		// Only the unread counter is reset and the messages stay, unlike clearConversation and
		// deleteConversation below.
		conversation.resetUnreadMsgCount();
	}

	/**
	 * 清空会话中的消息
	 * 
	 * @param emMessageId
	 */
	public static void clearConversation(String emMessageId) {
		// The argument is passed to the SDK as the conversation key.
		EMChatManager.getInstance().clearConversation(emMessageId);
	}

	/**
	 * 删除当前记录
	 * 
	 * @param userName
	 */
	public static void deleteConversation(String userName) {
		EMChatManager.getInstance().deleteConversation(userName);
	}

	/**
	 * 删除所有会话和消息。
	 * 
	 * @param userName
	 */
	public static void deleteAllConversation(String userName) {
		// Deletes every conversation; the userName argument takes no part in the call.
		EMChatManager.getInstance().deleteAllConversation();
	}

	/**
	 * 设置 直接返回提醒文字，客户可以自定义文字内容自己定义
	 */
	public static void setNotifyText() {
		// Installs an anonymous listener on the SDK's shared chat options, and its callbacks
		// supply the notification texts.
		EMChatOptions options = EMChatManager.getInstance().getChatOptions();
		options.setNotifyText(new OnMessageNotifyListener() {

			@Override
			public String onSetNotificationTitle(EMMessage message) {
				// 修改标题,这里使用默认
				return null;
			}

			// The sender ID taken from the message is embedded in the status-bar text.
			@Override
			public String onNewMessageNotify(EMMessage message) {
				// 设置状态栏的消息提示，可以根据message的类型做相应提示
				return "你的好基友" + message.getFrom() + "发来了一条消息哦";
			}

			@Override
			public String onLatestMessageNotify(EMMessage message,
					int fromUsersNum, int messageNum) {
				// For example, 3 senders and 7 messages give "3个基友，发来了7条消息".
				return fromUsersNum + "个基友，发来了" + messageNum + "条消息";
			}

			@Override
			public int onSetSmallIcon(EMMessage message) {
				// 设置小图标，这里为默认
				return 0;
			}
		});
	}

	/**
	 * 设置提示音
	 */
	public static void setNotify(Context context) {
		// Every flag below is set on the one options object returned by the SDK, so the changes
		// apply to that shared configuration.
		EMChatOptions chatOptions = EMChatManager.getInstance()
				.getChatOptions();
		// （同手机系统设置的声音）
		chatOptions.setNotifyBySoundAndVibrate(true);
		// sdk新增：同上
		chatOptions.setNoticeBySound(true);
		// 设置震动
		chatOptions.setNoticedByVibrate(true);
		// 扬声器
		chatOptions.setUseSpeaker(true);
		chatOptions.setShowNotificationInBackgroud(true);
		// 加群、加好友是否需要验证
		chatOptions.setAcceptInvitationAlways(false);
	}

	public static void setUseRoster() {
		EMChatOptions chatOptions = EMChatManager.getInstance()
				.getChatOptions();
		// 设置通讯录同步
		chatOptions.setUseRoster(true);
	}

	/**
	 * 获取联系人
	 * 
	 * @return
	 */
	public static List<String> getContactUserNames() {
		// Starts as null, so a failed fetch returns null, and callers must check before iterating.
		List<String> alContact = null;
		try {
			alContact = EMContactManager.getInstance().getContactUserNames();
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
		return alContact;
	}

	/**
	 * 添加联系人
	 * 
	 * @param contactName
	 * @param reason
	 *            申请原因
	 * @throws EaseMobException
	 */
	public static void addContact(String contactName, String reason)
			throws EaseMobException {
		EMContactManager.getInstance().addContact(contactName, reason);
	}

	/**
	 * 删除联系人
	 * 
	 * @param username
	 * @throws EaseMobException
	 */
	public static void deleteContact(String username) throws EaseMobException {
		EMContactManager.getInstance().deleteContact(username);
	}

	/**
	 * 接受对方的邀请
	 * 
	 * @param name
	 */
	public static void acceptInvitation(String name) {
		try {
			// Failures are only printed, so the caller cannot tell an accepted invitation from a
			// failed one; refuseInvitation throws instead.
			EMChatManager.getInstance().acceptInvitation(name);
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 拒绝对方的邀请
	 * 
	 * @param userName
	 * @throws EaseMobException
	 */
	public static void refuseInvitation(String userName)
			throws EaseMobException {
		EMChatManager.getInstance().refuseInvitation(userName);
	}

	/**
	 * 获取黑名单
	 * 
	 * @return
	 */
	public static List<String> getBlackListUsernames() {
		return EMContactManager.getInstance().getBlackListUsernames();
	}

	/**
	 * 添加用户到黑名单
	 * 
	 * @param userName
	 * @param isSend
	 *            是否把名单同步给对方，如果ture，会发送一条cmd消息， 有相关监听的人（对方）会收到
	 */
	public static void addUserToBlackList(String userName, boolean isSend) {
		try {
			// isSend is forwarded unchanged, and any failure is printed and swallowed.
			EMContactManager.getInstance().addUserToBlackList(userName, isSend);
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 把用户从黑名单中移除
	 * 
	 * @param username
	 */
	public static void deleteUserFromBlackList(String username) {
		try {
			EMContactManager.getInstance().deleteUserFromBlackList(username);
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 创建私有群
	 * 
	 * @param groupName
	 * @param desc
	 * @param members
	 * @param isInvite
	 * @param size
	 * @return
	 */
	public static EMGroup createPrivateGroup(String groupName, String desc,
			String[] members, boolean isInvite, int size) {
		// Null marks failure here: the SDK error is printed and the initial null is returned;
		// isInvite and size pass straight through.
		EMGroup group = null;
		try {
			group = EMGroupManager.getInstance().createPrivateGroup(groupName,
					desc, members, isInvite, size);
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
		return group;
	}

	/**
	 * 创建公开群
	 * 
	 * @param groupName
	 * @param desc
	 * @param members
	 * @param needApprovalRequired
	 *            是否需要审批 true：需要 false：不需要
	 * @param size
	 * @return
	 */
	public static EMGroup createPublicGroup(String groupName, String desc,
			String[] members, boolean needApprovalRequired, int size) {
		// Uses the same null-on-failure pattern as createPrivateGroup, with needApprovalRequired
		// forwarded as is.
		EMGroup group = null;
		try {
			group = EMGroupManager.getInstance().createPublicGroup(groupName,
					desc, members, needApprovalRequired, size);
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
		return group;
	}

	/**
	 * 给私有群添加成员
	 * 
	 * @param groupId
	 * @param memebers
	 * @throws EaseMobException
	 */
	public static void addUsersToGroup(String groupId, String[] memebers)
			throws EaseMobException {
		EMGroupManager.getInstance().addUsersToGroup(groupId, memebers);
	}

	/**
	 * 邀请用户（公开群）
	 * 
	 * @param groupId
	 * @param newmembers
	 */
	public static void inviteUser(String groupId, String[] newmembers) {
		try {
			// The third SDK argument is always null, and errors are printed and dropped.
			EMGroupManager.getInstance().inviteUser(groupId, newmembers, null);
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 剔除群成员
	 * 
	 * @param groupId
	 * @param username
	 */
	public static void removeUserFromGroup(String groupId, String username) {
		try {
			EMGroupManager.getInstance().removeUserFromGroup(groupId, username);
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加群
	 * 
	 * @param groupId
	 *            群id
	 * @param reason
	 *            申请理由
	 * @return 群不存在时返回false
	 */
	public static boolean joinGroup(String groupId, String reason)
			throws EaseMobException {
		// True only means the join call or the application returned without error, not that
		// membership is granted, because a members-only group just receives an application. A
		// group the server does not return gives false. Exceptions from any of the SDK calls
		// propagate to the caller.
		boolean success = true;
		EMGroup group = EMGroupManager.getInstance().getGroupFromServer(
				groupId);
		if (group == null) {
			success = false;
		} else {
			// The branch uses the group fetched from the server just above, not local data, so it
			// follows the group's current setting.
			if (group.isMembersOnly()) {
				// 需要审批的群发送申请，否则直接加群
				EMGroupManager.getInstance().applyJoinToGroup(groupId, reason);
			} else {
				EMGroupManager.getInstance().joinGroup(groupId);
			}
		}
		return success;
	}

	/**
	 * 群人员退群
	 * 
	 * @param groupId
	 */
	public static void exitFromGroup(String groupId) {
		try {
			EMGroupManager.getInstance().exitFromGroup(groupId);
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 群主退群
	 * 
	 * @param groupId
	 */
	public static void exitAndDeleteGroup(String groupId) {
		try {
			EMGroupManager.getInstance().exitAndDeleteGroup(groupId);
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取所有的群
	 * 
	 * @return
	 */
	public static List<EMGroup> getAllGroups() {
		return EMGroupManager.getInstance().getAllGroups();
	}

	/**
	 * 改变群名字
	 * 
	 * @param groupId
	 * @param changedGroupName
	 */
	public static void changeGroupName(String groupId, String changedGroupName) {
		try {
			EMGroupManager.getInstance().changeGroupName(groupId,
					changedGroupName);
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 创建一群或者更新
	 * 
	 * @param groupId
	 */
	public static void createOrUpdateLocalGroup(String groupId) {
		try {
			// The server copy is fetched first and then written into the local group store; if the
			// fetch throws, the local copy is left untouched.
			EMGroup returnGroup = EMGroupManager.getInstance()
					.getGroupFromServer(groupId);
			EMGroupManager.getInstance().createOrUpdateLocalGroup(returnGroup);
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
	}

	public static EMGroup getGroup(String groupId) {
		// Reads the SDK's local group data only, with no server call; createOrUpdateLocalGroup
		// refreshes that data.
		return EMGroupManager.getInstance().getGroup(groupId);
	}

	/**
	 * 屏蔽群消息
	 * 
	 * @param groupId
	 */
	public static void blockGroupMessage(String groupId) {
		try {
			EMGroupManager.getInstance().blockGroupMessage(groupId);
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取消屏蔽群消息
	 * 
	 * @param groupId
	 */
	public static void unblockGroupMessage(String groupId) {
		try {
			EMGroupManager.getInstance().unblockGroupMessage(groupId);
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 同步屏蔽群到服务器（groupIds为要屏蔽的所有groupid）
	 * 
	 * @param groupIds
	 */
	public static void setReceiveNotNoifyGroup(List<String> groupIds) {
		// The given list is set as the whole no-notify group setting, so it has to hold every
		// group to mute, as the comment above says.
		EMChatManager.getInstance().getChatOptions()
				.setReceiveNotNoifyGroup(groupIds);
	}

	/**
	 * 同步屏蔽群到服务器（groupIds为要屏蔽的所有groupid）
	 * 
	 * @param groupIds
	 */
	public static void declineApplication(List<String> groupIds) {
		// This overload only sets the no-notify group list, exactly like setReceiveNotNoifyGroup;
		// the three-argument version does the declining.
		EMChatManager.getInstance().getChatOptions()
				.setReceiveNotNoifyGroup(groupIds);
	}

	/**
	 * 拒绝申请
	 * 
	 * @param applyer
	 * @param groupId
	 * @param reason
	 * @throws EaseMobException
	 */
	public static void declineApplication(String applyer, String groupId,
			String reason) throws EaseMobException {
		EMGroupManager.getInstance().declineApplication(applyer, groupId,
				reason);
	}

	/**
	 * 屏蔽群组成员(只有群主可以调)
	 * 
	 * @param groupId
	 * @param username
	 */
	public static void blockUser(String groupId, String username) {
		try {
			EMGroupManager.getInstance().blockUser(groupId, username);
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取消屏蔽群组成员(只有群主可以调)
	 * 
	 * @param groupId
	 * @param username
	 */
	public static void unblockUser(String groupId, String username) {
		try {
			EMGroupManager.getInstance().unblockUser(groupId, username);
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取所有被群主屏蔽的用户
	 * 
	 * @param groupId
	 * @return
	 */
	public static List<String> getBlockedUsers(String groupId) {
		List<String> blockUsers = null;
		try {
			// Returns null on failure, like getContactUserNames, so callers must check before use.
			blockUsers = EMGroupManager.getInstance().getBlockedUsers(groupId);
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
		return blockUsers;
	}

	/**
	 * 导入消息
	 * 
	 * @param msg
	 */
	public static void importMessage(EMMessage msg) {
		// The second SDK argument is fixed to false for every imported message.
		EMChatManager.getInstance().importMessage(msg, false);
	}

	/**
	 * 发送cmd消息
	 */
	public static void sendMessageCMD() {
		// The message is built in order: CMD type, group chat type, receipt, extension attribute,
		// then the body with the action, and only then sent. The action, receiver and attribute
		// are fixed values, so every call sends the same command. Send errors are printed and
		// dropped.
		EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
		cmdMsg.setChatType(EMMessage.ChatType.GroupChat);
		// 支持自定义cmd消息 一个cmd消息对应多个请求动作
		String action = "action1";
		CmdMessageBody cmdBody = new CmdMessageBody(action);
		String toUsername = "test1";
		cmdMsg.setReceipt(toUsername);
		cmdMsg.setAttribute("a", "a");// 透传扩展
		cmdMsg.addBody(cmdBody);
		try {
			EMChatManager.getInstance().sendMessage(cmdMsg);
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置自动登录
	 * 
	 * @param isAutologin
	 */
	public static void setAutoLogin(boolean isAutologin) {
		EMChat.getInstance().setAutoLogin(isAutologin);
	}

	/**
	 * 和环信服务器登录
	 * 
	 * @param userName
	 * @param password
	 * @param callBack
	 */
	public static void loginChat(String userName, String password,
			EMCallBack callBack) {
		// The login outcome reaches the caller through callBack, not through a return value.
		EMChatManager.getInstance().login(userName, password, callBack);
	}

	/**
	 * 新建user，并设置首字母header
	 * 
	 * @param username
	 */
	public static User setUserHead(String username) {
		User user = new User();

		user.setUsername(username);
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNick())) {
			headerName = user.getNick();
		} else {
			headerName = user.getUsername();
		}
		// The rules run in order. The "item_new_friends" entry gets an empty header, and a name
		// that starts with a digit gets "#". Otherwise the first character goes through
		// HanziToPinyin and the first letter of its first token is upper-cased, so "张三" gives "Z"
		// and "3abc" gives "#". username must be non-null and the chosen name non-empty, or equals
		// or charAt throws.
		if (username.equals("item_new_friends")) {
			user.setHeader("");
		} else if (Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			user.setHeader(HanziToPinyin.getInstance()
					.get(headerName.substring(0, 1)).get(0).target
					.substring(0, 1).toUpperCase());
			// Any result that is not a Latin letter after lower-casing is replaced by "#", so
			// every header ends up as "", "#" or A–Z.
			char header = user.getHeader().toLowerCase().charAt(0);
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
		return user;
	}

	/**
	 * Applies the same header rules as setUserHead to an existing user. username is used only for
	 * the "item_new_friends" check; the letter comes from the user's nick or, if that is empty,
	 * its user name.
	 */
	public static void setUserHearder(String username, User user) {
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNick())) {
			headerName = user.getNick();
		} else {
			headerName = user.getUsername();
		}
		if (username.equals("item_new_friends")) {
			user.setHeader("");
		} else if (Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			user.setHeader(HanziToPinyin.getInstance()
					.get(headerName.substring(0, 1)).get(0).target.substring(0,
					1).toUpperCase());
			char header = user.getHeader().toLowerCase().charAt(0);
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
	}

	/**
	 * 根据进程id获取进程名
	 * 
	 * @param pID
	 *            进程id
	 * @return 进程名，找不到时返回null
	 */
	public static String getAppName(Context context, int pID) {
		// Stays null unless a running process with pID is found whose name resolves as an
		// installed application.
		String processName = null;

		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
		Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();
		PackageManager pm = context.getPackageManager();
		while (i.hasNext()) {
			ActivityManager.RunningAppProcessInfo info = i.next();
			try {
				if (info.pid == pID) {
					// The label is fetched and then discarded. The call still matters, because it
					// throws when processName does not resolve to an application. The catch below
					// then skips that match, so the method returns null for such a process.
					pm.getApplicationLabel(pm
							.getApplicationInfo(info.processName,
									PackageManager.GET_META_DATA));
					processName = info.processName;
					break;
				}
			} catch (Exception e) {
			}
		}
		return processName;
	}

	/**
	 * 删除用户
	 * 
	 * @param context
	 * @param username
	 */
	public static void deleteUsers(final Context context,
			final String username, final Runnable r) {
		// The network and database work runs on a new thread. r is posted through
		// MyApplication.handler only after the server, the local DAO and the in-memory contact
		// list have all dropped the user.
		new Thread(new Runnable() {
			public void run() {
				try {
					// Server removal comes first, so if it throws, the local database and the
					// contact list keep the user and only the failure toast appears.
					EMContactManager.getInstance().deleteContact(username);
					EMChatUtils.getUserDao(context).deleteContact(username);
					((DemoHXSDKHelper) HXSDKHelper.getInstance())
							.getContactList().remove(username);
					MyApplication.handler.post(r);
				} catch (final Exception e) {
					// Any exception from the three steps is shown as a short toast with its
					// message, posted through the same handler rather than run on the worker
					// thread.
					MyApplication.handler.post(new Runnable() {
						public void run() {
							ToastUtil.makeShortText(context, "删除失败"
									+ e.getMessage());
						}
					});
				}
			}
		}).start();
		// Runs on the caller's thread right after the worker starts, so the user's invitation
		// messages are deleted even if the contact removal later fails.
		getInviteMessgeDao(context).deleteMessage(username);
	}

	/**
	 * Returns the contact list entry stored under the "item_new_friends" key, the same special
	 * name that gets an empty header above.
	 */
	public static User getUser() {
		return ((DemoHXSDKHelper) HXSDKHelper.getInstance())
				.getContactList().get("item_new_friends");
	}
}
