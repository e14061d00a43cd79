// Stand-in for TODO
package io.rong.imkit.manager;

public class SendImageManager {
}
