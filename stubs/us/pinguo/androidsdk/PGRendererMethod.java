// Stand-in for TODO
package us.pinguo.androidsdk;

public class PGRendererMethod {
}
