// Stand-in for TODO
package io.rong.imkit;

public class RongContext {
}
