/* Stand-in for the XiaoNeng customer-service SDK (not served): a chat member's avatar. */
package cn.xiaoneng.core;

public class UserInfo {
    public String icon;
    public String iconLocal;
}
