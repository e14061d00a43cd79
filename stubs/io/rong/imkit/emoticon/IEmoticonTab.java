// Stand-in for TODO
package io.rong.imkit.emoticon;

public interface IEmoticonTab {
}
