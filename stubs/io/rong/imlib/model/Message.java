// Stand-in for TODO
package io.rong.imlib.model;

public class Message {
}
