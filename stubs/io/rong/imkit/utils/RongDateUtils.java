// Stand-in for TODO
package io.rong.imkit.utils;

public class RongDateUtils {
}
