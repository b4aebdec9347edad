/*
 * Factory contract that builds a ThirdPartyAccount implementation from its class.
 */
package com.dalrira.android.common.account;

public interface ThirdPartyCreator {
    <T extends ThirdPartyAccount> T createProvider(Class<T> mClass);
}
