// Stand-in for TODO
package io.rong.imlib;

public class RongIMClient {
}
