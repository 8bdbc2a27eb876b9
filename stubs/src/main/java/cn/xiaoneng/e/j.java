/* Stand-in for the XiaoNeng SDK's page-tracking parameters (a title, c order id, d amount, g url): records nothing. */
package cn.xiaoneng.e;

public class j {
    public String a;
    public String c;
    public String d;
    public String g;
}
