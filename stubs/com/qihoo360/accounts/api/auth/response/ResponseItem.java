// Stand-in for the 360 account SDK's ResponseItem: the type of one item of a list response.
package com.qihoo360.accounts.api.auth.response;

public class ResponseItem {
}
