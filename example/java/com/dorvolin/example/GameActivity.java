package com.dorvolin.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dorvolin.template.SSWLSdkApi;
import com.dorvolin.template.bean.LoginResult;
import com.dorvolin.template.bean.PayParam;
import com.dorvolin.template.bean.RoleParam;
import com.dorvolin.template.callback.ISSWLCallback;

import java.util.ArrayList;
import java.util.List;

/** The example game's screen: one button per SDK call; every answer of the SDK is printed. */
public class GameActivity extends Activity {
    /**
     * Static so the host reads it without the activity; never cleared, so answers from every
     * instance in the process pile up.
     */
    public static final List<String> answers = new ArrayList<>();
    private LinearLayout buttons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout is the content view's only child; ExampleHost.press finds the buttons
        // through it.
        buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.VERTICAL);
        setContentView(buttons);
        addButton("login", new Runnable() { public void run() { SSWLSdkApi.getInstance().login(GameActivity.this); } });
        addButton("createRole", new Runnable() { public void run() { role("createRole"); } });
        addButton("enterServer", new Runnable() { public void run() { role("enterServer"); } });
        addButton("levelUp", new Runnable() { public void run() { role("levelUp"); } });
        addButton("pay", new Runnable() {
            public void run() {
                // cpOrderId takes the current time, so each press sends a new game order id.
                SSWLSdkApi.getInstance().pay(GameActivity.this, new PayParam().setCount(1).setPrice(600).setServerID("1")
                        .setServerName("S1").setRoleID("r1").setRoleName("hero").setRoleLevel(12).setProductId("gem60")
                        .setProductName("60 gems").setProductDesc("60 gems").setCpOrderId("cp" + System.currentTimeMillis()).setExtend("x"));
            }
        });
        addButton("logout", new Runnable() { public void run() { SSWLSdkApi.getInstance().logout(GameActivity.this); } });
        // Records the return value of exit, whether the SDK handled it.
        addButton("exit", new Runnable() { public void run() { answer("exit handled by the SDK: " + SSWLSdkApi.getInstance().exit(GameActivity.this)); } });
        // init comes after the buttons exist; each callback only prints and records its answer.
        SSWLSdkApi.getInstance().init(this, new ISSWLCallback() {
            public void onInitSuccess() { answer("onInitSuccess"); }
            public void onInitFail(String msg) { answer("onInitFail " + msg); }
            public void onLoginSuccess(LoginResult result) { answer("onLoginSuccess " + result); }
            public void onLoginFail(String msg) { answer("onLoginFail " + msg); }
            public void onLogout(boolean autoShowLogin) { answer("onLogout autoShowLogin=" + autoShowLogin); }
            public void onChannelExit() { answer("onChannelExit"); }
            public void onGameExit() { answer("onGameExit"); }
            public void onPaySuccess() { answer("onPaySuccess"); }
            public void onPayFail(String msg) { answer("onPayFail " + msg); }
        });
    }

    private void role(String type) {
        SSWLSdkApi.getInstance().uploadUserData(this, new RoleParam().setType(type).setServerId("1").setServerName("S1")
                .setRoleId("r1").setRoleName("hero").setRoleLevel("levelUp".equals(type) ? 13 : 12).setVipLevel(2).setProfession("mage"));
        // Recorded once uploadUserData returns, not when the server has the data.
        answer("uploadUserData " + type);
    }

    private void addButton(String label, final Runnable action) {
        Button button = new Button(this);
        button.setText(label);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { action.run(); }
        });
        buttons.addView(button);
    }

    private static void answer(String text) {
        System.out.println("[game] " + text);
        answers.add(text);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so results of screens the SDK started from this activity reach the SDK.
        SSWLSdkApi.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the SDK sees answers to permission requests made from this activity.
        SSWLSdkApi.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
