// Stand-in for TODO
package io.rong.imlib;

public interface IRongCallback {
}
