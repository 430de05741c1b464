/* Stand-in for Huawei's pay result. */
package com.huawei.hms.support.api.pay;

public class PayResultInfo {
}
