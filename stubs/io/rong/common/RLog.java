// Stand-in for TODO
package io.rong.common;

public class RLog {
}
