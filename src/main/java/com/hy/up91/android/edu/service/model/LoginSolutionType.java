package com.hy.up91.android.edu.service.model;

/** How the user signed in; its ordinal is what gets stored. */
public enum LoginSolutionType {
    NORMAL_ACCOUNT, E_MAIL, MOBILE, QQ, WEIBO
}
