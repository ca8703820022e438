/*
 * Reports the result of a WeChat authorization as a BaseEvent. Every instance carries one of five
 * AuthorizationState values, and may also carry a login code that only the two-argument
 * constructor or the setter supplies. Receivers branch on the state and read the code only where
 * it applies.
 */
package com.prireren.xhxappshop.event;

import com.prireren.xhxappshop.event.base.BaseEvent;

public class WeiXinCodeEvent extends BaseEvent {

    /**
     * The one-argument constructor leaves this at its empty-string initializer, so that path never
     * yields null; the other constructor and the setter store whatever they are given, null
     * included.
     */
    private String loginCode="";
    private AuthorizationState authorizationState;

    public WeiXinCodeEvent(AuthorizationState authorizationState){
        this.authorizationState = authorizationState;
    }

    public WeiXinCodeEvent(AuthorizationState authorizationState, String loginCode) {
        this.authorizationState = authorizationState;
        this.loginCode = loginCode;
    }

    public String getLoginCode() {
        return loginCode;
    }

    public void setLoginCode(String loginCode) {
        this.loginCode = loginCode;
    }

    public AuthorizationState getAuthorizationState() {
        return authorizationState;
    }

    public void setAuthorizationState(AuthorizationState authorizationState) {
        this.authorizationState = authorizationState;
    }

    /**
     * Names the outcomes an event can report: login success, cancel, failure, share success and
     * pay success.
     */
    public enum  AuthorizationState{
        LoginSuccess,
        Cancel,
        Failure,
        ShareSuccess,
        PaySuccess,
    }
}
