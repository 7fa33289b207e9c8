/*
 * Static sign-in flags that other screens read and tests set.
 */
package com.valmelia.activity;

/**
 * 登录不在本代码内, 这里只保存登录返回后网页读取的标志
 */
public class LoginActivity {
    public static int js_java = 0;
    public static boolean is_login = false;
}
