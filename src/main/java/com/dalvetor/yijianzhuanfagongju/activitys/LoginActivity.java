/*
 * Shows a single label, "注册" (register) or "登录" (login), picked from the login_register extra.
 */
package com.dalvetor.yijianzhuanfagongju.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The login / register screen that logged-out taps open; extra login_register ("login") says
 * which of the two to show (its own screen is not part of this program).
 */
public class LoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // Missing extras, or any value other than "register" ("login" included), show the login
        // label.
        String mode = extras == null ? null : extras.getString("login_register");
        TextView title = new TextView(this);
        title.setText("register".equals(mode) ? "注册" : "登录");
        setContentView(title);
    }
}
