// Stand-in for TODO
package io.rong.message;

public class InformationNotificationMessage {
}
