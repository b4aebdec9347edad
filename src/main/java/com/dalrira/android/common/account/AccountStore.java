/*
 * Defines the storage contract for the current account, user info per pid, and bind data per pid
 * and bind type held as Bundles. Writes report success as a boolean and reads return the stored
 * object. AccountDbHelper implements this contract on SQLite and hands out its single instance
 * typed as this interface.
 */
package com.dalrira.android.common.account;

import android.os.Bundle;

import com.dalrira.android.moving.model.PersonInfo;
import com.dalrira.android.moving.model.QtAccount;

public interface AccountStore {
	/** 加载帐号信息*/
    public QtAccount getAccountInfo();

    /** 更新用户信息*/
    public boolean putUserInfo2(String pid, PersonInfo pi);

    /** 更新应用中的帐号信息，并立刻更新首选项*/
    public boolean putAccountInfo(String type, QtAccount acc);

    /** 更新帐号绑定信息*/
    public boolean putBindInfo(String pid, String bindType, Bundle bundle);

    /** 清除应用中的帐号信息*/
    public boolean clearAccountInfo();

    /** 获取某一帐号对于某一上游的绑定信息*/
    public Bundle getBindInfo(String pid, String bindType);

    /** 删除某一帐号下所有的绑定关系*/
    public boolean delAllBindInfo(String pid);

    /** 删除某一帐号对于某一上游的绑定信息*/
    public boolean delBindInfo(String pid, String bindType);

    /** 拉取用户信息*/
    public PersonInfo getUserInfo(String pid);
    
    /** 清除用户信息*/
    public boolean clearUserInfo();
}
