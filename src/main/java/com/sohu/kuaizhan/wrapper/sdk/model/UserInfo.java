/*
 * Gson model whose user id sits inside the nested userDetail object.
 */
package com.sohu.kuaizhan.wrapper.sdk.model;

public class UserInfo {
    public UserDetail userDetail;

    public static class UserDetail {
        public String userId;
    }
}
