/* Stand-in for Huawei's sign-out result. */
package com.huawei.hms.support.api.hwid;

public class SignOutResult {
}
