// Stand-in for TODO
package cn.bingoogolapple.bgaindicator;

public class BGAFixedIndicator {
}
