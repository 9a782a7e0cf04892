package com.dorvolin.sdk.module;

import com.dorvolin.template.bean.LoginResult;
import com.dorvolin.template.callback.ISSWLCallback;

import java.util.ArrayList;
import java.util.List;

/** Test support: the game's side of ISSWLCallback, keeping each answer the SDK gives it in order. */
public class GameAnswers implements ISSWLCallback {
    /**
     * Names are appended in arrival order, so tests can compare the whole sequence.
     */
    public final List<String> got = new ArrayList<>();
    public LoginResult login;

    public void onInitSuccess() { got.add("init"); }
    public void onInitFail(String msg) { got.add("initFail"); }
    public void onLoginFail(String msg) { got.add("loginFail"); }
    public void onPaySuccess() { got.add("paid"); }
    public void onPayFail(String msg) { got.add("payFail"); }
    /**
     * Keeps only the latest result, so a second login overwrites the first.
     */
    public void onLoginSuccess(LoginResult result) { login = result; got.add("login"); }
    public void onLogout(boolean autoShowLogin) { got.add("logout"); }
    public void onChannelExit() { got.add("channelExit"); }
    public void onGameExit() { got.add("gameExit"); }
}
