// Stand-in for the account SDK's ResultFuture: the type of a pending result.
package com.zalrelor.uac.android.api;

public interface ResultFuture<T> {
}
