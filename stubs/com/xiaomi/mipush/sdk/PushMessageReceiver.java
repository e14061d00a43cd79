// Stand-in for TODO
package com.xiaomi.mipush.sdk;

public class PushMessageReceiver {
}
