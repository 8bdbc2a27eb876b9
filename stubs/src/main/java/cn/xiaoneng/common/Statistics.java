/* Stand-in for the XiaoNeng customer-service SDK's usage statistics: records nothing. */
package cn.xiaoneng.common;

public class Statistics {
    public static void record(String key, String value) {
    }
}
