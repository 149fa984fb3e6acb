package unnamed

class UiStrings {

    /**
     * Entries that are plain vals rather than const cannot be annotation arguments, and Java
     * callers reach them through getters on UiStrings.Companion.
     */
    companion object {

        val packageName = "com.tencent.mm"
        /**
         * The upper-case keys sit apart from the lowercase keys below, so the two groups never
         * share a value.
         */
        val modelKey = "MODEL"
        val replyKey = "REPLY"
        val nameKey = "NAME"

        /**
         * The page keys are tags chosen within this program, not names from the target app. Only
         * their string values are compared, so two keys must never share a value.
         */
        val pageChangeAccount = "page_change_account"  //切换微信帐号
        val pageAddFriend = "page_add_friend"  //添加好友页面
        val pageSendTimeline = "page_send_timeline"  //发表朋友圈页面
        val pageSelectImg = "page_select_img"  //选择图片页面
        val pageBigImg = "page_big_img"  //大图页面
        val pageSearchFriendResult = "page_search_friend_result"   //查找好友结果页面
        val pageSearch = "page_search"   //搜索页面
        val pageEditImg = "page_edit_img"   //图片编辑窗口
        val pageUserInfo = "page_user_info"  //个人信息界面
        val pageSetting = "page_setting"  //设置页面
        val pageCommonSet = "page_common_set"   //通用设置
        /**
         * The value is spelled "auxilary" while the name says "Auxiliary". Anything matching on
         * this key compares against the value exactly as written.
         */
        val pageAuxiliarySet = "page_auxilary_set"   //辅助设置
        val pageNewSendGroup = "page_new_send_group"   //新建群发
        val pageSendGroupSelectContact = "page_sendgroup_select_contact"   //群发选择联系人
        val pageMassSendMsg = "page_mass_sendmsg"   //群发页面
        val pageSelectContact = "page_select_contact"   //选择联系人页面
        val pageVideoSns = "page_video_sns"   //视频和朋友圈
        /**
         * Action strings use a reverse-domain form so they do not collide with actions defined by
         * other apps.
         */
        val actionModeAuxiliary = "com.action.mode.auxiliary"
        val actionAutoNode = "com.action.auto.node"


        /**
         * Each view id has the form "<package>:id/<name>", and its prefix must equal packageName
         * for the lookup to target that app's views.
         */
        val viewIdKz = "com.tencent.mm:id/kz"
        val viewIdRd = "com.tencent.mm:id/rd"
        val viewIdAyb = "com.tencent.mm:id/ayb"
        val viewIdA2e = "com.tencent.mm:id/a2e"
        val viewIdJ9 = "com.tencent.mm:id/j9"
        val viewIdEa4 = "com.tencent.mm:id/ea4"
        val viewIdBlf = "com.tencent.mm:id/blf"
        val viewIdDmi = "com.tencent.mm:id/dmi"
        val viewIdEtu = "com.tencent.mm:id/etu"
        val viewIdEpg = "com.tencent.mm:id/epg"
        val viewIdEod = "com.tencent.mm:id/eod"
        val viewIdEoa = "com.tencent.mm:id/eoa"
        val viewIdEop = "com.tencent.mm:id/eop"
        val viewIdB9i = "com.tencent.mm:id/b9i"
        val viewIdEpj = "com.tencent.mm:id/epj"
        val viewIdLi = "com.tencent.mm:id/li"
        val viewIdB8u = "com.tencent.mm:id/b8u"
        val viewIdB8p = "com.tencent.mm:id/b8p"
        val viewIdEdn = "com.tencent.mm:id/edn"
        /**
         * These two use the "android" prefix because they are framework ids rather than the target
         * app's own.
         */
        val androidListId = "android:id/list"
        val androidText1Id = "android:id/text1"
        val viewIdL0 = "com.tencent.mm:id/l0"
        /**
         * This holds the same string as viewIdLi, and viewIdKz2 and viewIdKz3 repeat viewIdKz.
         * Each is a separate constant, so if the id changes, every copy must be edited.
         */
        val viewIdLi2 = "com.tencent.mm:id/li"
        val viewIdCxo = "com.tencent.mm:id/cxo"
        val viewIdKz2 = "com.tencent.mm:id/kz"
        val viewIdEbk = "com.tencent.mm:id/ebk"
        val viewIdEr5 = "com.tencent.mm:id/er5"
        val viewIdLu = "com.tencent.mm:id/lu"
        val viewIdMv = "com.tencent.mm:id/mv"
        /**
         * This is the same string as viewIdL0, viewIdEa42 repeats viewIdEa4, and viewIdNn2 repeats
         * viewIdNn. Each copy has to be kept in step by hand.
         */
        val viewIdL02 = "com.tencent.mm:id/l0"
        val viewIdBl = "com.tencent.mm:id/bl"
        val viewIdEtx = "com.tencent.mm:id/etx"
        val viewIdEua = "com.tencent.mm:id/eua"
        val viewIdC1 = "com.tencent.mm:id/c1"
        val viewIdQk = "com.tencent.mm:id/qk"
        val viewIdL5 = "com.tencent.mm:id/l5"

        // Not referenced anywhere
        private const val viewIdBtc = "com.tencent.mm:id/btc"
        private const val viewIdF0o = "com.tencent.mm:id/f0o"
        private const val emptyText = ""

        /**
         * These are fully qualified class names of screens inside packageName. A match needs the
         * full dotted name, not just the simple class name.
         */
        val shareToTimeLineUi = "com.tencent.mm.ui.tools.ShareToTimeLineUI" //分享到朋友圈
        val favSelectUi = "com.tencent.mm.plugin.fav.ui.FavSelectUI"
        val chatroomContactUi = "com.tencent.mm.ui.contact.ChatroomContactUI"
        val snsUserUi = "com.tencent.mm.plugin.sns.ui.SnsUserUI"
        val snsGalleryUi = "com.tencent.mm.plugin.sns.ui.SnsGalleryUI"
        val snsCommentDetailUi = "com.tencent.mm.plugin.sns.ui.SnsCommentDetailUI"
        val nearbyFriendsUi = "com.tencent.mm.plugin.nearby.ui.NearbyFriendsUI"
        val contactLabelUi = "com.tencent.mm.plugin.label.ui.ContactLabelUI"
        val modRemarkNameUi = "com.tencent.mm.ui.contact.ModRemarkNameUI"
        val seeRoomMemberUi = "com.tencent.mm.chatroom.ui.SeeRoomMemberUI"
        val chatroomInfoUi = "com.tencent.mm.chatroom.ui.ChatroomInfoUI"
        val snsUploadBrowseUi = "com.tencent.mm.plugin.sns.ui.SnsUploadBrowseUI"

        val viewIdB3o = "com.tencent.mm:id/b3o"
        val viewIdOb = "com.tencent.mm:id/ob"
        val viewIdNn = "com.tencent.mm:id/nn"
        val viewIdNo = "com.tencent.mm:id/no"
        val viewIdKz3 = "com.tencent.mm:id/kz"
        val viewIdDc6 = "com.tencent.mm:id/dc6"
        val viewIdEa42 = "com.tencent.mm:id/ea4"
        val viewIdAe = "com.tencent.mm:id/ae"
        val viewIdAom = "com.tencent.mm:id/aom"
        val viewIdD5a = "com.tencent.mm:id/d5a"
        val viewIdE_x = "com.tencent.mm:id/e_x"
        val viewIdEv0 = "com.tencent.mm:id/ev0"
        val viewIdOz = "com.tencent.mm:id/oz"
        val viewIdOl = "com.tencent.mm:id/ol"
        val viewIdNn2 = "com.tencent.mm:id/nn"
        val viewIdBbh = "com.tencent.mm:id/bbh"
        val viewIdBvj = "com.tencent.mm:id/bvj"
        val viewIdYj = "com.tencent.mm:id/yj"
        val viewIdAos = "com.tencent.mm:id/aos"

        val sayHiUi = "com.tencent.mm.plugin.profile.ui.SayHiWithSnsPermissionUI"  //添加好友的对话框
        val luckyMoneyDetailUi = "com.tencent.mm.plugin.luckymoney.ui.LuckyMoneyDetailUI"  //红包详情
        val fMessageConversationUi = "com.tencent.mm.plugin.subapp.ui.friend.FMessageConversationUI" //加你为朋友界面
        val luckyMoneyNotHookReceiveUi = "com.tencent.mm.plugin.luckymoney.ui.LuckyMoneyNotHookReceiveUI"  //红包
        val remittanceDetailUi = "com.tencent.mm.plugin.remittance.ui.RemittanceDetailUI" //这是转账的界面
        val massSendMsgUi = "com.tencent.mm.plugin.masssend.ui.MassSendMsgUI" //群发页面
        val massSendSelectContactUi = "com.tencent.mm.plugin.masssend.ui.MassSendSelectContactUI" //选择群发好友界面
        val massSendHistoryUi = "com.tencent.mm.plugin.masssend.ui.MassSendHistoryUI" //群发消息记录界面
        val contactInfoUi = "com.tencent.mm.plugin.profile.ui.ContactInfoUI" //联系人信息界面
        val snsTimeLineUi = "com.tencent.mm.plugin.sns.ui.SnsTimeLineUI"  //朋友圈
        val settingsPluginsUi = "com.tencent.mm.plugin.setting.ui.setting.SettingsPluginsUI" //插件
        val settingsAboutSystemUi = "com.tencent.mm.plugin.setting.ui.setting.SettingsAboutSystemUI"  //关于微信
        val snsOnlineVideoActivity = "com.tencent.mm.plugin.sns.ui.SnsOnlineVideoActivity"  //朋友圈视频
        val settingsSwitchAccountUi = "com.tencent.mm.plugin.setting.ui.setting.SettingsSwitchAccountUI"  //切换帐号
        val mobileInputUi = "com.tencent.mm.plugin.account.ui.MobileInputUI"  //输入手机号码界面
        val settingsUi = "com.tencent.mm.plugin.setting.ui.setting.SettingsUI"  //设置界面
        val selectContactUi = "com.tencent.mm.ui.contact.SelectContactUI"  //选择联系人界面
        /**
         * This view id sits among the class names but follows the same "<package>:id/<name>" form
         * as the other view ids.
         */
        val viewIdAxd = "com.tencent.mm:id/axd"
        val ftsMainUi = "com.tencent.mm.plugin.fts.ui.FTSMainUI"  //搜索界面
        val mmRecordUi = "com.tencent.mm.plugin.recordvideo.activity.MMRecordUI"  //视频录制界面
        val mmNewPhotoEditUi = "com.tencent.mm.ui.MMNewPhotoEditUI"  //图片编辑界面
        val albumPreviewUi = "com.tencent.mm.plugin.gallery.ui.AlbumPreviewUI"
        val snsBrowseUi = "com.tencent.mm.plugin.sns.ui.SnsBrowseUI"
        val snsUploadUi = "com.tencent.mm.plugin.sns.ui.SnsUploadUI"
        val ftsAddFriendUi = "com.tencent.mm.plugin.fts.ui.FTSAddFriendUI"
        val launcherUi = "com.tencent.mm.ui.LauncherUI"
        val chattingUi = "com.tencent.mm.ui.chatting.ChattingUI"  //聊天对话框
        val addMoreFriendsUi = "com.tencent.mm.plugin.subapp.ui.pluginapp.AddMoreFriendsUI"  //添加朋友界面


        //下面的是中文的一些映射
        val addFriend = "添加好友"
        val clearFans = "清粉"
        /**
         * This ASCII key pairs with the Chinese label serviceState on the next line. One is the
         * internal key and the other is the displayed text.
         */
        val serviceStatus = "servicestatus"   //服务状态
        val serviceState = "服务状态"
        val addCard = "加名片"
        val pushCard = "推名片"
        val massSend = "群发"
        val massSendAssistant = "群发助手"
        val addPeople = "加人"
        val personalForward = "个人转发"
        val forward = "转发"
        val shareImage = "分享图片"
        val quitGroup = "退群"
        val groupSend = "群发群"
        val nearbyPeople = "附近的人"
        val commentLike = "评论点赞"
        val addGroupFriend = "加群友"
        val transferAccount = "转账"
        val wechatRedPacket = "微信红包"
        val monitorKeyword = "监测关键词"
        val freeQuotaUsedUp="免费次数已经使用完，如果需要无限制使用，请解锁高级版"
        private const val zombieFanNotice = "我在清理僵尸粉，请勿回复，感谢一路有你相伴，打搅你了"






        val pageTimeline = "page_timeline"    //朋友圈页面
        val pageChat = "page_chat"     //消息页面
        val pageHome = "page_home"     //首页
        val pageRemittanceDetail = "page_remittancedetail"  //转账详情
        val pageRedpacketDetail = "page_redpacket_detail"   //红包详情
        val pageSnsFriend = "page_snsfriend"
        val pageSnsDetail = "page_snsdetail" //朋友圈详情
        val fixedCode = "1234050"


        /**
         * These lowercase keys are compared by value. Changing one breaks any match against
         * strings produced with the old value.
         */
        val sendBcardLog = "sendbcardlog"
        val asdf = "asdf"
        val isNotify = "is_notify"
        val password = "password"
        val username = "username"
        private const val currentNameKey = "currentname"
        val exitChatRoom = "exit_chat_room"
        val sendChatRoom = "send_chat_room"
        val useCount = "usecount"
        val nearFriend = "nearfriend"
        val autoMoneyComment = "automoneycomment"
        val upComment = "upcomment"
        val addFriendRoom = "add_friend_room"
        val keyWord = "key_word"
        val wechatInfo = "wechat_info"
        val userInfo = "userinfo"
        val sendBusinessCard = "send_business_card"
        val sendAllFriendsMsg = "send_all_friends_msg"
        val sendGroupMsg = "send_group_msg"
        val searchPhoneAddFriend = "search_phone_add_friend"
        val phoneAddFriend = "phone_add_friend"
        val commonSet = "common_set"
    }
}
