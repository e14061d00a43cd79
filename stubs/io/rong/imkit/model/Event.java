// Stand-in for TODO
package io.rong.imkit.model;

public class Event {
}
