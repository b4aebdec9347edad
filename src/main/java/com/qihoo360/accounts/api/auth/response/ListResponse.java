/*
 * Response with a list of ResponseItem values and an errno set by the constructor; the inherited
 * fromJson does not fill items.
 */
package com.qihoo360.accounts.api.auth.response;

import java.util.List;

public class ListResponse extends BaseResponse {
    public static final int INVALID_VALUE = -1;
    public List<ResponseItem> items;

    public ListResponse(int errno) {
        this.errno = errno;
    }
}
