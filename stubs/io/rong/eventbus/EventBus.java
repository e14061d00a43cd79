// Stand-in for TODO
package io.rong.eventbus;

public class EventBus {
}
