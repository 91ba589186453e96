/*
 * Collects the server addresses and request paths the app uses as string constants. The paths
 * carry no host and no leading slash, so they fit after HOST_URL, which ends in a slash. Several
 * groups of paths exist side by side under different prefixes, such as Login/, UserCenter/,
 * HomePage/, api/v1/ and mobile/. A few of them end in .html.
 */
package com.qr.yiai.base;

/**
 * Only static constants, so nothing needs an instance.
 */
public class URLs {

    /**
     * Ends in a slash, so joining it with a path such as LOGIN gives the host followed by
     * /Login/login with no doubled or missing separator.
     */
    public final static String HOST_URL = "http://www.appserver.example/";
    /**
     * Has no trailing slash. Image paths appended to it, as MainHomeGoldsListAdapter does, must
     * supply their own leading slash.
     */
    public final static String HOST_URL_Image = "http://www.appserver.example";
    /**
     * WebSocket endpoint with its own host and port, separate from the HTTP paths.
     */
    public final static String HOST_TCP_URL = "ws://iot.appserver.example:8323/status_event";

    /**
     * Already a complete address with a query string, so it is not meant to be joined with
     * HOST_URL.
     */
    public static final String JIFEN_SHOP_H5_URL = "http://m.pointshop.example/faxian/anquanbaozhang?hide=1";

    /***************服务声明相关H5******************/
    // 关于我们
    public static final String COMPANY_INFO = "h5_gsjs";
    // 服务协议
    public static final String COMPANY_FUXIEYI = "h5_fwxy";
    // 优惠券使用规则声明
    public static final String RULE_DECLARATION_COUPON = "yhjgzsm";
    // 根据typeid获取h5（热门话题、服务协议、问题反馈、帮助指南、购物流程等）
    public static final String H5URL = "Find/h5url";
    /**
     * ********************* 登录模块 **************************************
     */
    //登录
    public static final String LOGIN = "Login/login";
    /** 登录获取验证码 */
    public static final String LOGIN_VERIFICATION_CODE = "Login/verificationCode";
    /**
     * One of two verification-code paths under Login/, separate from LOGIN_VERIFICATION_CODE
     * above.
     */
    public static final String GET_VERIFICATION_CODE = "Login/getCodeOne";
    
    /**
     * The second of those two Login/ verification-code paths.
     */
    public static final String GET_VERIFICATION_CODE2 = "Login/getCodeTwo";

    /**
     * Server path for a forgotten pay password; here it is named a trade password.
     */
    public static final String FORGET_TRADE_PASSWORD = "Login/forgetPayPassword";
    /**
     * Reset path for the login password, parallel to the trade password path above.
     */
    public static final String FORGET_LOGIN_PASSWORD = "Login/forgetLoginPassword";

    /**
     * Sets the pay password, named a trade password here; it sits in the same Login/ group as the
     * reset paths.
     */
    public static final  String SET_TRADE_PASSWORD = "Login/setPayPassword";

    /**
     * Bank card binding, also in the Login/ group.
     */
    public static final  String BIND_BANKCARD = "Login/bindBankCode";

    /************************用户中心******************************/
    //个人中心
    public static final String USER_CENTER = "UserCenter/my";
    /**
     * Coupon list path in the UserCenter/ group.
     */
    public static final String COUPON_LIST = "UserCenter/gold_couponList";

    //用户信息
    public static final String USER_INFO = "api/v1/user/getuserinfo";
    //修改绑定手机号
    public static final String MODIFY_PHONE = "UserCenter/editBindMobile";
    //修改头像
    public static final String MODIFY_HEADERIMG = "UserCenter/uploadIcon";

    /**
     * 获取商户信息与保证金
     ***/
    public static final String MERCHANT_INFO = "api/v1/user/getmerchantinfo";
    /**
     * Holds the same path as MERCHANT_INFO, so both constants reach the same endpoint.
     */
    public static final String GETMERCHANTINFO = "api/v1/user/getmerchantinfo";

    /**
     * 周边设备
     ***/
    public static final String DEVICE_LIST = "api/v1/device/getDevlist";

    /**
     * 商城热门产品
     ***/
    public static final String HOT_PRODUCT_LIST = "HomePage/productsRecommendList";

    /**
     * 我的设置
     ***/
    public static final String MY_SETTING = "UserCenter/mySettings";
    /**
     * 充值页面
     * UserCenter/rechargeData
     ***/
    public static final String CHARGE_INFO = "UserCenter/rechargeData";
    /**
     * 充值
     * UserCenter/recharge
     ***/
    public static final String CHARGE = "UserCenter/recharge";

    /**
     * 提现页面
     * UserCenter/extractionData
     ***/
    public static final String TOCASH_INFO = "UserCenter/extractionData";
    /**
     * 提现
     * UserCenter/extraction
     ***/
    public static final String TOCASH = "UserCenter/extraction";

    /***************************采购与设备绑定及管理相关**********************************/
    public static final String REPAIR_ORDER = "mobile/merchants/repair_order";

    /**
     * Sits in the mobile/merchants group, like REPAIR_ORDER above.
     */
    public static final String REFUND_ORDERON = "mobile/merchants/refund_orderon";
    // 设备绑定
    public static final String DEVICE_BIND = "api/v1/device/bind";
    // 填写滤芯参数
    public static final String LXFW_URL = "api/v1/device/upfilter";
    // 获取滤芯参数
    public static final String DEVICE_FILTER = "api/v1/device/getdevicefilter";
    //个人的设备报修和采购订单列表
    public static final String USER_REPAIR_ORDER = "mobile/user/repair_order";
    /*******************以下是关于个人注册申请的相关***************/
    public static final String USERS_ADDRESS = "mobile/user/address";
    // 商家/供应商/代理商
    public static final String BANK = "mobile/merchants/bank";
    // 设备采购下单
    public static final String LEASEADDORDER = "mobile/merchants/leaseaddorder.html";
    // 商家//供应商/代理商/滤芯充值下单
    public static final String TOPUP_ORDER = "mobile/merchants/topup_order.html";
    /************************订单推送*************************************/
    public static final String LEASEADDORDER_STATUS = "mobile/merchants/leaseaddorder/status";

    /*******************以下是关于商家的订单列表的***************/
    public static final String LEAORDER = "mobile/user/leaorder";

    /*********************************获取手机验证码模块******************************/
    //获取验证码
    public static final String getSMSCode = "api/v1/logins/sendcode";
    //修改密码
    public static final String resetPwd = "api/v1/logins/retrievepd_setnewpd";
    //获取省份，城市，地区
    public static final String GETPROVINCE = "api/v1/logins/getprovince";
    /**
     * City lookup. It follows GETPROVINCE in the api/v1/logins/ group.
     */
    public static final String GETCITY = "api/v1/logins/getcity";
    /**
     * Area lookup, the third of the province, city and area paths.
     */
    public static final String GETAREA = "api/v1/logins/getarea";

    //获取用户推广，分销状态
    public static final String MOVE_APPLYWAIT = "mobile/merchants/move_applywait";

    //分销二维码
    public static final String QRCODE = "mobile/merchants/qrcode";

    //注册
    public static final String register = "api/v1/logins/checkRegist";
    //得到验证码
    public static final String getVcode = "api/v1/logins/getvscode";
    //登录
    public static final String login = "api/v1/logins/getlogin";
    //添加收货地址
    public static final String ADDADDRESS = "api/v1/user/addaddress";
    //收获地址列表
    public static final String GETADDRESS_LIST = "api/v1/user/getaddresslist";
    //提升商户等级
    public static final String UPTEL = "mobile/user/uptel";

    //首页banner
    public static final String BANNER = "api/v1/logins/gethomebanner";
    //获取热门品牌
    public static final String HOMEHOTS = "api/v1/logins/gethomehots";
    //修改真实姓名
    public static final String SETREALNAME = "api/v1/user/updatename";
    //图片上传
    public static final String UPLOADING = "api/v1/user/uploadimg";
    //创建订单来源身份
    public static final String SERVICEAPPLY = "mobile/user/serviceApply";
    //生成微信支付订单接口
    public static final String WXPAY_CREATE_ORDER_URL = "mobile/weixin/pay.html";
    //我的积分
    public static final String SCORE_INDEX = "mobile/score/index";
    //判断用户是否有合作过
    public static final String MOVE_APPLYHAS = "mobile/user/move_applyhas";
    //解约
    public static final String LEAORDER_UNSUBSCRIBE = "mobile/user/unsubscribe";
    //充值
    public static final String LEAORDER_RECHARGE = "mobile/user/recharge";
    //充值详情
    public static final String LEAORDER_RECHARGE_DETAIL = "mobile/user/rechargedetail/id";
    //获取我的积分
    public static final String LEAORDER_SCORE = "mobile/user/score";
    //积分
    public static final String SCORE_INTEGRAL = "mobile/user/integral";

    /**************************用量计算*********************************/
    public static final String REPAIR = "mobile/device/repair";
    /**
     * Invoice path in the mobile/ group, next to the usage-calculation paths.
     */
    public static final String INVOICE = "mobile/invoice/index";
    /********************************************************/
    public static final String DELEATEADDRESS = "api/v1/user/deladdress";

    //获取佣金
    public static final String COMMISSION_INDEX = "mobile/commission/index";

     /*************************我的地址模块接口************************************/
    /** 我的地址接口 */
     public static final String ADDRESS_LIST = "UserCenter/myAddressList";
    /**新地址*/
     public static final String ADD_ADDRESS ="UserCenter/addMyAddress";
    /**删除地址*/
    public static final String DELETE_ADDRESS = "UserCenter/delMyAddress";
    /** 设置为默认地址 */
    public static final String SET_DEFAULT_ADDRESS = "UserCenter/defaultMyAddress";
    /** 编辑地址 */
    public static final String EDIT_ADDRESS = "UserCenter/editMyAddress";

    /** 我的消息列表接口 */
    public static final String MESSAGE_LIST = "UserCenter/myMessageList";
    /** 修改登录密码接口 */
    public static final String MODIFY_LOGIN_PASSWORD = "UserCenter/editLoginPassword";
    /** 修改交易密码接口 */
    public static final String MODIFY_TRADE_PASSWORD = "UserCenter/editPayPassword";
    /**上传实名认证图片**/
    public static final String UPLOAD_AUTHENTICATE = "UserCenter/uploadAuthPhotos";
    /** 获取首页banner接口 */
    public static final String HOME_BANNER_LIST = "HomePage/indexBannerList";
    /** 获取首页平台数据 */
    public static final String PLATFORM_DATA = "HomePage/indexPlatformData";
    /*** 提交移机申请*/
    public static final String DEVICE_MOVE = "mobile/device/move";
    /**
     * 滤芯更换
     **/
    public static final String RENEW = "mobile/device/renew";



}
