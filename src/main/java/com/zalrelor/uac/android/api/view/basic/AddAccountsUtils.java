/*
 * Builds an error message from a dialog type, a result code and a status, and shows it as a long
 * Toast. Title and message are held in static fields that persist between calls.
 */
package com.zalrelor.uac.android.api.view.basic;

import android.content.Context;
import android.widget.Toast;

import android.text.TextUtils;

public class AddAccountsUtils {  

    public static final int VALUE_LOGIN_PWD_ERROR = 5009;
	public static final int VALUE_DIALOG_LOGIN = 1;
    public static final int VALUE_DIALOG_REGISTER = 2;
	
	public static final int VALUE_DIALOG_EMAIL_ACTIVE = 6; 
	
	/**
	 * Each call replaces mMessage. mTitle changes only for the dialog types and statuses handled
	 * below and otherwise keeps its earlier value.
	 */
	private static String mTitle = "";
    private static String mMessage = "";  
	
    //错误信息采用Toast进行提示
    public static void showErrorToast(Context context, int value, int rcode, int status, String info) {
    	initErrorDialogTitleMessage(context, value, rcode, status, info);
        Toast toast = Toast.makeText(context, mMessage, Toast.LENGTH_LONG);
        toast.show();
    }

    
    //根据对话框类型、返回码和状态码设置错误标题与提示信息
    private static void initErrorDialogTitleMessage(Context context, int value, int rcode, int status, String info) {
    	String msg_default = "qihoo_accounts_dialog_error_message_default";
		if(value == VALUE_DIALOG_REGISTER) {
			if(status == 201013 || status == 201012) {
				mTitle = PlugString.getString("qihoo_accounts_dialog_error_reg_title");
			} else if(status == 201014){
				mTitle = PlugString.getString("qihoo_accounts_dialog_error_reg_title");
			}
		} else if(value == VALUE_DIALOG_EMAIL_ACTIVE){
			mTitle = PlugString.getString("qihoo_accounts_dialog_error_active_title");
			// Email activation also switches the fallback text key used when building the message.
			msg_default = "qihoo_accounts_dialog_error_message_active";
		}
    	// Status 20109 sets the login title for any dialog type and overrides the titles set
    	// above.
    	if(status == 20109) {
    		mTitle = PlugString.getString("qihoo_accounts_dialog_error_login_title");
    	}
		// A non-empty info is shown as it is. Otherwise, for example, rcode 10000 with status 5
		// and no info gives "[10000, 5]" followed by the default text.
		if (rcode == 10000) {
			if (!TextUtils.isEmpty(info)) {
				mMessage = info;
			} else {
				mMessage = "[" + rcode + ", " + status + "]";
				mMessage += PlugString
						.getString(msg_default);
			}
		} else if (rcode == 10001
				|| rcode == 10002) {
			// For 10001 and 10002 the status is first mapped to a message, falling back to the
			// bracketed codes when that lookup is empty.
			mMessage = PlugString.getErrorString(status);
			if (TextUtils.isEmpty(mMessage)) {
				mMessage = "[" + rcode + ", " + status + "]";
				mMessage += PlugString
						.getString(msg_default);
			}
		} else {
			mMessage = "[" + rcode + ", " + status + "]";
			mMessage += PlugString
					.getString(msg_default);
		}
	}
}
