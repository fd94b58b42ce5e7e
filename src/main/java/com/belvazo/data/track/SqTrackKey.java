/*
 * Collects the string keys that callers use in the params and ext maps passed to
 * SqTrackActionManager's track methods. As interface fields they are all implicitly public static
 * final constants.
 */
package com.belvazo.data.track;

public interface SqTrackKey {
    String ball_name = "ball_name";
    String vouchers_id = "vouchers_id";
    String order_id = "order_id";
    String pay_amount = "pay_amount";
    String order_amount = "order_amount";
    String pay_method = "pay_method";
    String content = "content";
    String ball_id = "ball_id";
    String entry_red_dot = "entry_red_dot";
    String ball_red_dot = "ball_red_dot";
    String uid = "uid";
    String view_id = "view_id";
    String logout_type = "logout_type";
    String cp_order_id = "cp_order_id";
    String face_verify_id = "face_verify_id";
    String push_scene_id = "push_scene_id";
    String is_vouchers = "is_vouchers";
   String plug_id="plug_id";
   String plug_type="plug_type";
   String plug_version="plug_version";
   String plug_link="plug_link";
    String plug_current_version="plug_current_version";
    String plug_latest_version="plug_latest_version";
    String btn_id="btn_id";
    String btn_ext="btn_ext";

    String ball_url = "ball_url";
    String dmoney = "dmoney";
    String doid = "doid";
    String dradio = "dradio";
    String dsid = "dsid";
    String drid = "drid";
    String dpt = "dpt";
    String dcn = "dcn";
    String dsname = "dsname";
    String drname = "drname";
    String drlevel = "drlevel";
    String dext = "dext";
    String reason_fail = "reason_fail";
    String update_uurl = "update_uurl";
    /**
     * The constant name differs from its value: events carry "certification_link", so match on
     * that string, not the name, when reading reported data.
     */
    String certification_url="certification_link";


    /**
     * These keys and error_class_name and error_stack_trace below are distinct strings, so data
     * sent under the deprecated_ keys does not appear under the error_ keys.
     */
    String error_type="error_type";//异常类型
    String deprecated_class_name="deprecated_class_name";	//存放异常类名称
    String deprecated_stack_trace="deprecated_stack_trace";	//存放异常堆信息

    String pay_version="pay_version";//支付版本

    String order_type="order_type";//商品类型

    String  view_name="view_name";//页面名称
    String  fail_code="fail_code";//失败错误码
    String  pay_channels="pay_channels";//支付渠道
    String  login_way="login_way";//登录方式
    String  login_type="login_type";  //登录类型
    String  push_link="push_link";  //推送链接
    String  push_id="push_id";  //推送id
    /**
     * This is the only upper-case constant name, but its value is still lower case.
     */
    String  PLUG_CONSUMING_TIME="plug_consuming_time";  //插件配置耗时


    String error_class_name = "error_class_name";//带包名的类名

    String error_stack_trace = "error_stack_trace";//堆栈

}
