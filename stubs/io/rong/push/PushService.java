// Stand-in for TODO
package io.rong.push;

public class PushService {
}
